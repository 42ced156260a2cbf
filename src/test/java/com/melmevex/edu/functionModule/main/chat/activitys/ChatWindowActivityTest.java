/*
 * Drives ChatWindowActivity under Robolectric against a local StubServer for HTTP and an
 * EduImServer for IM, with a second EduImServer.Client logged in as the peer account. setUp starts
 * both servers and signs the app in before every test. Each test opens a chat with open(), polls
 * private fields of the activity with await() until server-driven state arrives, and types and
 * sends with send() or direct view clicks. It reads what the peer got with content() and checks
 * incoming messages through the static GlobalParams.mDatas list that the chat fills. Refusals are
 * read from the newest dialog's text.
 */
package com.melmevex.edu.functionModule.main.chat.activitys;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melmevex.edu.EduTestSupport;
import com.melmevex.edu.R;
import com.melmevex.edu.functionModule.main.activity.MainActivity2;
import com.melmevex.edu.functionModule.main.chat.adapter.ContactListAdapter;
import com.melmevex.edu.functionModule.main.chat.bean.MyOrgBean;
import com.melmevex.edu.functionModule.main.chat.GlobalParams;
import com.melmevex.edu.functionModule.main.chat.bean.MessageListBean;
import com.melmevex.edu.functionModule.main.chat.controls.AudioRecorderButton;
import com.melmevex.edu.functionModule.main.chat.util.FileUtils;
import com.melmevex.edu.functionModule.main.chat.util.SmileUtils;
import com.melmevex.edu.util.AppConstants;
import com.melmevex.stub.EduImServer;
import com.melmevex.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;

import static com.melmevex.stub.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatWindowActivityTest {

	/**
	 * HTTP stub whose seed("edu") JSON is live data: tests add to it or edit it so that the app's
	 * next fetch sees the change (follows, group members, the banned flag).
	 */
	private StubServer server;
	private EduImServer im;

	@Before
	public void setUp() throws Exception {
		server = StubServer.start();
		// The IM server is built on the HTTP stub, so it must start after it; the SDK login on the
		// next line needs both running.
		im = EduTestSupport.startIm(server);
		// The SDK login must yield exactly one result code, 200; the whole test class relies on
		// the app being signed in as the account that the seeded follows call uid 1001.
		assertEquals(Collections.singletonList(200), EduTestSupport.loginThroughSdk("13800000001", "123456"));
	}

	/** The chat with a user (type 1, uid) or a group (type 2). */
	private static ActivityController<ChatWindowActivity> open(int type, String name, String trueName, int uid) {
		// Type 1 with the peer's uid opens a private chat; the group tests pass type 2, the group
		// id as name and uid 0.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatWindowActivity.class)
				.putExtra(AppConstants.TYPE_EXTRA_KEY, type).putExtra(AppConstants.NAME_EXTRA_KEY, name)
				.putExtra(AppConstants.IM_TRUE_NAME_KEY, trueName).putExtra(AppConstants.IM_UID_KEY, uid);
		// setup() runs the activity through create, start, resume and visible, so its views can be
		// found and clicked at once.
		return Robolectric.buildActivity(ChatWindowActivity.class, intent).setup();
	}

	/** Waits until the chat's field (set from the stand-in's answers) has the value. */
	private static void await(final ChatWindowActivity chat, String name, final Object value) throws Exception {
		// The name must match a declared field of ChatWindowActivity exactly, otherwise
		// getDeclaredField throws NoSuchFieldException.
		final Field field = ChatWindowActivity.class.getDeclaredField(name);
		field.setAccessible(true);
		// value.equals is called on the expected value, so it must be non-null; primitive fields
		// come back boxed from Field.get, so an Integer 3 matches an int field holding 3.
		waitFor(() -> value.equals(field.get(chat)));
		// Reads the field again after the wait, so a value that never arrives fails with both the
		// expected and the actual value shown.
		assertEquals(value, field.get(chat));
	}

	/** Types the text and taps send. */
	private static void send(ChatWindowActivity chat, String text) {
		((EditText) chat.findViewById(R.id.send_msg_et)).setText(text);
		chat.findViewById(R.id.send_msg_btn).performClick();
	}

	/** The stand-in's object in the seed list whose field has the value. */
	private JsonObject seed(String list, String field, String value) {
		// Each element must have the field, otherwise get returns null and getAsString throws.
		for (JsonElement element : server.seed("edu").getAsJsonArray(list)) {
			if (element.getAsJsonObject().get(field).getAsString().equals(value)) {
				return element.getAsJsonObject();
			}
		}
		// Null when no object in the seed list matches.
		return null;
	}

	private static String refusal() {
		// Reads the text view of the most recently shown dialog, so a dialog must have appeared
		// since the action under test; older dialogs are ignored.
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tv)).getText().toString();
	}

	private static JsonObject content(JsonObject datagram) {
		// dataContent holds the message as a JSON string inside the datagram, so it is parsed a
		// second time to reach content, data_type and file fields.
		return JsonParser.parseString(datagram.get("dataContent").getAsString()).getAsJsonObject();
	}

	private static boolean shows(String content) {
		// mDatas is the static list behind the chat's message list, so these checks see what the
		// screen would show.
		for (MessageListBean message : GlobalParams.mDatas) {
			if (content.equals(message.getContent())) {
				return true;
			}
		}
		return false;
	}

	/** The position in the chat's list of the received message of the data type, or -1. */
	private static int received(int dataType) {
		for (int i = 0; i < GlobalParams.mDatas.size(); i++) {
			// Direct equal to FLAG_ZERO marks a message received rather than sent; the first match
			// is returned, so with two received images the earlier position wins.
			if (GlobalParams.mDatas.get(i).getDataType() == dataType && GlobalParams.mDatas.get(i).getDirect() == AppConstants.FLAG_ZERO) {
				return i;
			}
		}
		return -1;
	}

	@Test
	public void twoAccountsExchangeTextWithEmojiAndAnImageWhoseOriginalOpens() throws Exception {
		// try-with-resources closes the peer's socket even when an assertion fails.
		try (EduImServer.Client other = new EduImServer.Client(im.port())) {
			assertEquals(0, other.login("13800000002", "654321"));
			// they follow each other, so no private-chat quota applies
			JsonArray follows = new JsonArray();
			follows.add(JsonParser.parseString("{\"uid\": 1001, \"follow_id\": 1002}"));
			follows.add(JsonParser.parseString("{\"uid\": 1002, \"follow_id\": 1001}"));
			// The follows are seeded before the chat opens, because the chat reads the relation
			// when it loads; the await below holds until that answer has set chatUserStatus.
			server.seed("edu").add("follows", follows);
			ChatWindowActivity chat = open(1, "13800000002", "李华", 1002).get();
			await(chat, "chatUserStatus", AppConstants.CHANNEL_THREE);

			((EditText) chat.findViewById(R.id.send_msg_et)).setText("下午见");
			chat.findViewById(R.id.emoticons_normal_btn).performClick();
			// Runs the posted work from the emoticon click so the face grid is shown and filled
			// before item 0 is tapped.
			ShadowLooper.idleMainLooper();
			((GridView) chat.findViewById(R.id.face_gridview)).performItemClick(null, 0, 0);
			// Item 0 appended SmileUtils.im_static_00 to the typed text, so the peer receives the
			// text followed by that emoji code, as asserted below.
			chat.findViewById(R.id.send_msg_btn).performClick();
			JsonObject text = content(other.receive());
			assertEquals("下午见" + SmileUtils.im_static_00, text.get("content").getAsString());
			assertEquals(1001, text.get("data_type").getAsInt());

			// Copies the sent payload, then overwrites the sender fields so the message arrives as
			// coming from uid 1002 and addressed to the signed-in account; CODE_2001 is the code
			// these tests use for chat messages.
			JsonObject answer = text.deepCopy();
			answer.addProperty("msg_id", 900002);
			answer.addProperty("uid", 1002);
			answer.addProperty("username", "13800000002");
			answer.addProperty("user_name", "李华");
			answer.addProperty("talker", "13800000001");
			answer.addProperty("content", "好的");
			other.send("13800000001", AppConstants.CODE_2001, answer);
			waitFor(() -> shows("好的"));
			assertTrue(shows("好的"));

			// voice: held to talk, the microphone records into the button's file, let go after a second
			chat.findViewById(R.id.set_mode_keyboard_btn).performClick();
			// The keyboard/voice toggle above switches the input to voice mode, showing this
			// hold-to-talk button.
			AudioRecorderButton talk = (AudioRecorderButton) chat.findViewById(R.id.send_recorder_btn);
			talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
			// mFilePath is only set once ACTION_DOWN has started a recording, so it is read after
			// the press.
			Field recording = AudioRecorderButton.class.getDeclaredField("mFilePath");
			recording.setAccessible(true);
			byte[] sound = "#!AMR\n voice".getBytes("UTF-8");
			Files.write(Paths.get((String) recording.get(talk)), sound);
			// Sleeping 1100 ms keeps the press just over one second before release.
			Thread.sleep(1100);
			talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
			JsonObject voice = content(other.receive());
			assertEquals(1002, voice.get("data_type").getAsInt());
			// file_size travels as a decimal string of the byte count: the 12 bytes of the sound
			// give "12".
			assertEquals(String.valueOf(sound.length), voice.get("file_size").getAsString());

			File photo = new File(chat.getCacheDir(), "photo.png");
			try (FileOutputStream out = new FileOutputStream(photo)) {
				// A 600x400 PNG; its width of 600 later identifies the original image in the
				// big-image screen.
				Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			// Read-storage permission is granted first so the photo button goes on to start the
			// picker.
			shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
			chat.findViewById(R.id.view_photo).performClick();
			Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
			// Answers the captured pick request with the file's Uri, as a gallery would, which
			// makes the chat upload and send the image.
			shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
			JsonObject image = content(other.receive());
			assertEquals(1003, image.get("data_type").getAsInt());

			// the other account sends the image back: the chat shows its thumbnail, which opens the original
			image.addProperty("msg_id", 900003);
			image.addProperty("uid", 1002);
			image.addProperty("username", "13800000002");
			image.addProperty("user_name", "李华");
			image.addProperty("talker", "13800000001");
			other.send("13800000001", AppConstants.CODE_2001, image);
			// The chat stores the received image's thumbnail in IMAGES_DIR as "thumb_" plus the
			// file name taken from file_path.
			File thumb = new File(FileUtils.getSDPath(chat, AppConstants.IMAGES_DIR),
					"thumb_" + FileUtils.getFileName(image.get("file_path").getAsString()));
			// Waits for both the thumbnail file and the received row, since the thumbnail download
			// and the list update can finish in either order.
			waitFor(() -> thumb.exists() && received(1003) >= 0);
			ListView list = ((PullToRefreshListView) chat.findViewById(R.id.im_chat_talk_list)).getRefreshableView();
			// getView builds the row for the received position without laying out the list;
			// tapping its picture starts ShowBigImageActivity.
			list.getAdapter().getView(received(1003), null, list).findViewById(R.id.sendPicture_iv).performClick();
			Intent big = shadowOf(chat).getNextStartedActivity();
			// Robolectric does not launch started activities, so the captured intent is used to
			// build the big-image screen by hand.
			final ImageView shown = (ImageView) Robolectric.buildActivity(ShowBigImageActivity.class, big).setup().get()
					.findViewById(R.id.show_img);
			// The original image loads asynchronously; a width of 600 shows the full picture was
			// decoded.
			waitFor(() -> ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth() == 600);
			assertEquals(600, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());
		}
	}

	/** A chat opened from a contact's chat icon, a profile's 发消息 or the organisation list is given the user's id (quota). */
	@Test
	public void chatsOpenedFromContactsProfileAndOrganisationCarryTheUsersId() throws Exception {
		MainActivity2 main = Robolectric.buildActivity(MainActivity2.class).setup().get();
		final RecyclerView contacts = (RecyclerView) main.findViewById(R.id.contact_recycler_view);
		// The contact list's adapter is set only after the contacts load, so the test waits before
		// reading rows.
		waitFor(() -> contacts.getAdapter() != null);
		int row = 0;
		// Scans the static ContactListAdapter.resultList for the named contact; if the name is
		// missing, get runs past the end and throws.
		while (!"王芳".equals(ContactListAdapter.resultList.get(row).getmName())) {
			row++;
		}
		// Creating and binding a holder by hand gives that row's view even though the list is
		// never laid out.
		RecyclerView.ViewHolder holder = contacts.getAdapter().createViewHolder(contacts, contacts.getAdapter().getItemViewType(row));
		contacts.getAdapter().bindViewHolder(holder, row);
		holder.itemView.findViewById(R.id.to_chat_iv).performClick();
		// 0 is getIntExtra's default, so 1003 proves the extra was actually put on the chat
		// intent.
		assertEquals(1003, shadowOf(main).getNextStartedActivity().getIntExtra(AppConstants.IM_UID_KEY, 0));

		// The profile screen takes uid as a String extra, unlike the chat's int IM_UID_KEY.
		UserDetailActivity profile = Robolectric.buildActivity(UserDetailActivity.class,
				new Intent().putExtra("uid", "1003").putExtra("username", "13800000003")).setup().get();
		profile.findViewById(R.id.stu_detail_addfriend_btn).performClick();
		assertEquals(1003, shadowOf(profile).getNextStartedActivity().getIntExtra(AppConstants.IM_UID_KEY, 0));

		MyFriendActivity organisation = Robolectric.buildActivity(MyFriendActivity.class).setup().get();
		final ExpandableListView groups = (ExpandableListView) organisation.findViewById(R.id.my_org_listview);
		waitFor(() -> groups.getExpandableListAdapter() != null);
		ExpandableListAdapter adapter = groups.getExpandableListAdapter();
		int group = 0;
		while (!"外国语学院".equals(((MyOrgBean) adapter.getGroup(group)).getOrgGroupName())) {
			group++;
		}
		// A click on a group row expands it through ExpandableListView's own group-click handling.
		groups.performItemClick(null, group, 0);
		// Copied to a final local so the lambda can use it.
		final int expanded = group;
		waitFor(() -> groups.isGroupExpanded(expanded));
		// getChildView builds child 0's view directly; its chat icon starts the chat.
		adapter.getChildView(group, 0, true, null, groups).findViewById(R.id.go_chat_iv).performClick();
		assertEquals(1003, shadowOf(organisation).getNextStartedActivity().getIntExtra(AppConstants.IM_UID_KEY, 0));
	}

	@Test
	public void groupTextReachesTheOtherMembersUntilTheUserIsNoLongerInTheGroup() throws Exception {
		try (EduImServer.Client other = new EduImServer.Client(im.port())) {
			assertEquals(0, other.login("13800000002", "654321"));
			// Groups pass uid 0; the group id "2001" goes in the name extra.
			ChatWindowActivity chat = open(2, "2001", "软件1班", 0).get();
			send(chat, "今晚班会");
			JsonObject text = content(other.receive());
			assertEquals("今晚班会", text.get("content").getAsString());
			// The group's display name, passed as the true-name extra, travels as groupName.
			assertEquals("软件1班", text.get("groupName").getAsString());

			// Removes the signed-in account from the group's members on the server; a freshly
			// opened chat then loads inGroup false.
			seed("groups", "groupId", "2001").getAsJsonArray("members").remove(new JsonPrimitive("13800000001"));
			chat = open(2, "2001", "软件1班", 0).get();
			await(chat, "inGroup", false);
			send(chat, "还在吗");
			// The send is refused with a dialog instead of reaching the peer.
			assertEquals(chat.getString(R.string.im_chat_group_detail_no_group_user_tips), refusal());
		}
	}

	@Test
	public void privateChatWithoutMutualFollowStopsAtTheQuotaAndABannedUserCannotSend() throws Exception {
		try (EduImServer.Client other = new EduImServer.Client(im.port())) {
			assertEquals(0, other.login("13800000003", "111111"));
			ChatWindowActivity chat = open(1, "13800000003", "王芳", 1003).get();
			// Without mutual follows the server grants a quota of 3; each of the three sends below
			// must arrive at the peer, and the count drops 3, 2, 1, 0.
			await(chat, "privateChatNum", 3);
			for (String text : new String[]{"老师好", "请问作业", "什么时候交"}) {
				send(chat, text);
				assertEquals(text, content(other.receive()).get("content").getAsString());
			}
			await(chat, "privateChatNum", 0);
			// With the quota at 0 the fourth text is stopped with the private-chat dialog.
			send(chat, "谢谢");
			assertEquals(chat.getString(R.string.im_chat_private_dialog_tips), refusal());

			// is_banned is stored as the string "1"; the chat is reopened so it fetches the
			// account again and sets isBanned.
			seed("accounts", "username", "13800000001").addProperty("is_banned", "1");
			chat = open(1, "13800000003", "王芳", 1003).get();
			await(chat, "isBanned", true);
			send(chat, "在吗");
			assertEquals(chat.getString(R.string.banned_tips), refusal());
		}
	}

	/** A file message from the other account is listed like a text row, with its time. */
	@Test
	public void aReceivedFileMessageIsListedWithItsTime() throws Exception {
		try (EduImServer.Client other = new EduImServer.Client(im.port())) {
			assertEquals(0, other.login("13800000002", "654321"));
			ChatWindowActivity chat = open(1, "13800000002", "李华", 1002).get();
			// Builds a received file message by hand, sent by uid 1002 to the signed-in account,
			// with data_type 1004 and a file path.
			JsonObject file = new JsonObject();
			file.addProperty("msg_id", 900010);
			file.addProperty("uid", 1002);
			file.addProperty("username", "13800000002");
			file.addProperty("user_name", "李华");
			file.addProperty("orgId", 1);
			file.addProperty("type", 1);
			file.addProperty("data_type", 1004);
			file.addProperty("talker", "13800000001");
			file.addProperty("content", "课表.xls");
			file.addProperty("file_path", "/upload/file/课表.xls");
			file.addProperty("file_size", "2048");
			file.addProperty("file_time", 0);
			// create_time is seconds since the epoch as a string, so the message has a current
			// timestamp.
			file.addProperty("create_time", String.valueOf(System.currentTimeMillis() / 1000));
			other.send("13800000001", AppConstants.CODE_2001, file);
			// Waits for a received row of type 1004 in the shared message list.
			waitFor(() -> received(1004) >= 0);
			ListView list = ((PullToRefreshListView) chat.findViewById(R.id.im_chat_talk_list)).getRefreshableView();
			View row = list.getAdapter().getView(received(1004), null, list);
			// The row is built for that position through the adapter; its timestamp view must be
			// visible.
			assertEquals(View.VISIBLE, row.findViewById(R.id.timestamp).getVisibility());
		}
	}
}
