/*
 * Robolectric tests of CircleUserDetailActivity, the user profile page. The first test follows
 * user 1003, then logs in as that user and checks the fan count and the FollowActivity list built
 * from the next started intent. The second test picks a photo through PictureSelectorActivity and
 * then deletes it, checking both the album tiles and the seeded account's "album" array on the
 * StubServer. The third sends a friend request and reads it off a second IM client. The tile and
 * names helpers force a RecyclerView layout before reading rows, and account finds an account in
 * the server's seed data.
 */
package com.melmevex.edu.functionModule.main.circle.activitys;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.luck.picture.lib.PictureSelectorActivity;
import com.melmevex.edu.EduTestSupport;
import com.melmevex.edu.R;
import com.melmevex.edu.util.AppConstants;
import com.melmevex.stub.EduImServer;
import com.melmevex.stub.StubServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import static com.melmevex.stub.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CircleUserDetailActivityTest {

	@Test
	public void followingAUserPutsYouInTheirFansList() throws Exception {
		// 张明 (1001) follows 王芳 (1003) from her page
		final StubServer server = EduTestSupport.logIn("13800000001", "123456");
		// Opening the page with a userId shows another user's profile.
		CircleUserDetailActivity her = Robolectric.buildActivity(CircleUserDetailActivity.class,
				new Intent().putExtra("userId", 1003)).setup().get();
		// The follow button is only pressed after the follow-status query has gone out, so its
		// state is known.
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return server.last("/GIeduIM/followStatus") != null;
			}
		});
		her.findViewById(R.id.user_follow_btn).performClick();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The test only proceeds once the follow request has reached the server.
				return server.last("/GIeduIM/follow") != null;
			}
		});

		// 王芳's own page counts one fan, and her fans list shows him
		assertEquals(Collections.singletonList(200), EduTestSupport.loginThroughSdk("13800000003", "111111"));
		// userId 0 with userName "me" opens the logged-in user's own profile.
		final CircleUserDetailActivity mine = Robolectric.buildActivity(CircleUserDetailActivity.class,
				new Intent().putExtra("userId", 0).putExtra("userName", "me")).setup().get();
		final TextView fans = (TextView) mine.findViewById(R.id.total_fans_count);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// One fan is the follower from the first half of the test.
				return "1".equals(fans.getText().toString());
			}
		});
		mine.findViewById(R.id.fans_layout).performClick();
		// The fans list is built from the intent the profile recorded, carrying its extras.
		FollowActivity list = Robolectric.buildActivity(FollowActivity.class, shadowOf(mine).getNextStartedActivity()).setup().get();
		final RecyclerView users = (RecyclerView) list.findViewById(R.id.data_recycler);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// An empty list means rows are not bound yet, so polling continues until names
				// appear.
				return !names(users).isEmpty();
			}
		});
		assertEquals(Collections.singletonList("张明"), names(users));
	}

	@Test
	public void anAlbumPhotoFromTheGalleryIsKeptAndCanBeDeleted() throws Exception {
		final StubServer server = EduTestSupport.logIn("13800000001", "123456");
		// Granted permissions let the album's add tile open the picker without a permission
		// prompt.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		File photo = File.createTempFile("album", ".png");
		// The file holds only the four-byte PNG signature; it is picked by path, not decoded.
		Files.write(photo.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
		// The picker will offer this single file as the device's images.
		PictureSelectorActivity.setDeviceImages(photo.getPath());
		// The array is fetched before the profile opens, so the later size checks read the same
		// seeded account.
		final JsonArray album = account(server, "13800000001").getAsJsonArray("album");
		CircleUserDetailActivity mine = Robolectric.buildActivity(CircleUserDetailActivity.class,
				new Intent().putExtra("userId", 0).putExtra("userName", "me")).setup().get();
		final RecyclerView tiles = (RecyclerView) mine.findViewById(R.id.img_recycler);
		// the add tile comes with the profile's answer
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return tiles.getAdapter().getItemCount() == 1;
			}
		});
		// One tile, the add tile, is the only item until a photo exists; tapping it launches the
		// picker for a result.
		tile(tiles, 0).performClick();
		Intent pick = shadowOf(mine).getNextStartedActivityForResult().intent;
		Activity gallery = Robolectric.buildActivity(PictureSelectorActivity.class, pick).setup().get();
		// The picker's result code and data are delivered back to the profile as the result of its
		// launch.
		shadowOf(mine).receiveResult(pick, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return tiles.getAdapter().getItemCount() == 2;
			}
		});
		// The new tile and one album entry on the server show the upload was stored.
		assertEquals(1, album.size());

		tile(tiles, 1).performClick();
		// Tapping a photo tile shows a popup window; its delete item removes the photo.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_delete).performClick();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return tiles.getAdapter().getItemCount() == 1;
			}
		});
		// Removal empties the server's album, leaving only the add tile.
		assertEquals(0, album.size());
	}

	@Test
	public void addingAFriendAsksThemOverIm() throws Exception {
		EduImServer im = EduTestSupport.startIm(StubServer.start());
		assertEquals(Collections.singletonList(200), EduTestSupport.loginThroughSdk("13800000002", "654321"));
		try (EduImServer.Client other = new EduImServer.Client(im.port())) {
			// The second client logs in as the request's recipient; 0 is the expected login
			// result.
			assertEquals(0, other.login("13800000003", "111111"));
			final CircleUserDetailActivity her = Robolectric.buildActivity(CircleUserDetailActivity.class,
					new Intent().putExtra("userId", 1003)).setup().get();
			// The add-friend button is pressed only after the profile's name has loaded.
			waitFor(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return "王芳".equals(((TextView) her.findViewById(R.id.user_truename)).getText().toString());
				}
			});
			her.findViewById(R.id.user_add_friend_btn).performClick();
			AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
			((EditText) ask.findViewById(R.id.circle_add_frend_et)).setText("我是李华");
			ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// Idling the looper runs the dialog's send work before the other client reads.
			ShadowLooper.idleMainLooper();
			JsonObject request = other.receive();
			assertEquals(AppConstants.CODE_2002, request.get("typeu").getAsInt());
			// The request payload is a JSON string nested in dataContent, holding both usernames
			// and the typed message.
			JSONObject asked = new JSONObject(request.get("dataContent").getAsString());
			assertEquals(Arrays.asList("13800000002", "13800000003", "我是李华"), Arrays.asList(asked.getString("username"),
					asked.getString("friend_username"), asked.getString("friend_content")));
		}
	}

	/** The album's tile at the position, once laid out. */
	private static View tile(RecyclerView tiles, int position) {
		// MeasureSpec value 0 is UNSPECIFIED with size 0; the fixed 480×400 layout then attaches
		// the tiles.
		tiles.measure(0, 0);
		tiles.layout(0, 0, 480, 400);
		return tiles.getChildAt(position);
	}

	/**
	 * Returns the seeded account with this username, or null when none matches.
	 */
	private static JsonObject account(StubServer server, String username) {
		for (JsonElement element : server.seed("edu").getAsJsonArray("accounts")) {
			if (element.getAsJsonObject().get("username").getAsString().equals(username)) {
				// Adding an empty album when missing means the caller always gets an array; Gson
				// returns the stored array itself, so later size reads see writes to this entry.
				if (!element.getAsJsonObject().has("album")) {
					element.getAsJsonObject().add("album", new JsonArray());
				}
				return element.getAsJsonObject();
			}
		}
		// Null is returned only when no seeded account has the username.
		return null;
	}

	/** The names on the list's rows, once laid out. */
	static List<String> names(RecyclerView list) {
		// Lays the list out 480×1600 so enough rows attach before they are read.
		list.measure(0, 0);
		list.layout(0, 0, 480, 1600);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView name = (TextView) list.getChildAt(i).findViewById(R.id.item_name_tv);
			// Rows without a visible, non-empty name view are skipped, so headers or placeholders
			// never count as names.
			if (name != null && name.isShown() && name.getText().length() > 0) {
				names.add(name.getText().toString());
			}
		}
		return names;
	}
}
