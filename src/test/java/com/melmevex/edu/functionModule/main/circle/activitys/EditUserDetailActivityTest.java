/*
 * These tests drive the profile editor end to end against a stub server. Each test changes an
 * account in the stub's "edu" seed, logs in, opens EditUserDetailActivity for user 1001, and waits
 * for the loaded nickname to appear before acting. Picker dialogs go through pick, which finds the
 * newest AlertDialog holding NumberPicker wheels, sets each wheel, fires its change listener and
 * confirms. The results are checked in three places: in the seed account the stub now holds, on
 * the data tab of the user's own page, and in the put-profile request the stub recorded.
 */
package com.melmevex.edu.functionModule.main.circle.activitys;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.melmevex.edu.EduTestSupport;
import com.melmevex.edu.R;
import com.melmevex.edu.functionModule.main.chat.bean.GroupListBean;
import com.melmevex.edu.functionModule.main.chat.db.GroupDao;
import com.melmevex.edu.functionModule.main.circle.article.UserDetailFragment;
import com.melmevex.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import static com.melmevex.stub.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditUserDetailActivityTest {

	@Test
	public void aProfileEditWithThePickersSavesAndShowsOnTheProfile() throws Exception {
		final StubServer server = StubServer.start();
		EduTestSupport.startIm(server);
		// account returns the seed's own JsonObject, so this edit changes what the stub serves at
		// login. An avatar is set here because a profile without one is not saved, as the second
		// test shows.
		JsonObject account = account(server, "13800000001");
		account.addProperty("headimage", "http://203.0.113.10:8080/GIeduIM/userimg/zhangming.png");
		assertEquals(Collections.singletonList(200), EduTestSupport.loginThroughSdk("13800000001", "123456"));
		// The extra is put as an int. FellowActivityTest expects this same id when FellowActivity
		// opens this screen for the same account.
		final EditUserDetailActivity edit = Robolectric.buildActivity(EditUserDetailActivity.class,
				new Intent().putExtra("userId", 1001)).setup().get();
		final TextView nickname = (TextView) edit.findViewById(R.id.nickname_tv);
		// The form fills in after a server reply, so the seeded nickname appearing marks that the
		// profile has been applied before any picker is opened.
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "张明".equals(nickname.getText().toString());
			}
		});

		edit.findViewById(R.id.sex_tv).performClick();
		// Each call passes the dialog just confirmed, so pick waits for a newer one and does not
		// reuse it. The sex picker is the first one opened, so there is nothing to skip.
		Dialog picker = pick(null, "女");
		edit.findViewById(R.id.birth_layout).performClick();
		// The wheels are set in the order given, so these values map to year, month and day and
		// come back joined as "2000-05-20".
		picker = pick(picker, "2000", "05", "20");
		edit.findViewById(R.id.home_layout).performClick();
		// pick sets and notifies the wheels one at a time, so the city and district are looked up
		// only after the province wheel has changed.
		picker = pick(picker, "湖南", "长沙", "岳麓区");
		edit.findViewById(R.id.city_layout).performClick();
		pick(picker, "广东", "深圳", "南山区");
		// The right title action saves. The activity finishes only once the save has gone through,
		// so isFinishing serves as the completion signal.
		edit.findViewById(R.id.txt_right_title).performClick();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return edit.isFinishing();
			}
		});
		// Sex is stored as a code: the choice "女" is saved as "2", the same coding
		// FellowActivityTest seeds. Home and city are saved as their three wheel items joined by
		// "-".
		assertEquals(Arrays.asList("2", "2000-05-20", "湖南-长沙-岳麓区", "广东-深圳-南山区"), Arrays.asList(
				account.get("sex").getAsString(), account.get("birthday").getAsString(),
				account.get("user_hometown").getAsString(), account.get("user_city").getAsString()));

		// the new home and city put him in the fellow groups of 湖南 and 长沙 people living in 广东
		EduTestSupport.runStartedServices();
		final GroupDao groups = new GroupDao(RuntimeEnvironment.getApplication());
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The poll ends once a group stored under this key has a positive id.
				return groups.getFellowGroupInfo("44004301").getGroupID() > 0;
			}
		});
		GroupListBean cityGroup = groups.getFellowGroupInfo("44004301");
		// Each group name pairs the current province with the home city (this group) or the home
		// province (the next one).
		assertEquals("广东-长沙老乡群", cityGroup.getGroupName());
		assertEquals("广东-湖南老乡群", groups.getFellowGroupInfo("44004300").getGroupName());

		// his page's data tab shows the edit
		final CircleUserDetailActivity page = Robolectric.buildActivity(CircleUserDetailActivity.class,
				new Intent().putExtra("userId", 0).putExtra("userName", "me")).setup().get();
		// dataTab returns null until the UserDetailFragment has built its view, so this polls for
		// it.
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return dataTab(page) != null;
			}
		});
		View data = dataTab(page);
		// The page shows the sex as text ("女"), not the stored code "2", and shows home and city
		// exactly as saved.
		assertEquals(Arrays.asList("女", "2000-05-20", "湖南-长沙-岳麓区", "广东-深圳-南山区"), Arrays.asList(
				text(data, R.id.sex_tv), text(data, R.id.birth_tv), text(data, R.id.home_tv), text(data, R.id.city_tv)));
	}

	@Test
	public void aProfileWithoutAnAvatarIsNotSaved() throws Exception {
		// logIn uses the seeded account as it stands, which has no avatar, so the save must be
		// refused before any request is sent.
		final StubServer server = EduTestSupport.logIn("13800000001", "123456");
		final EditUserDetailActivity edit = Robolectric.buildActivity(EditUserDetailActivity.class,
				new Intent().putExtra("userId", 1001)).setup().get();
		final TextView nickname = (TextView) edit.findViewById(R.id.nickname_tv);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "张明".equals(nickname.getText().toString());
			}
		});
		edit.findViewById(R.id.txt_right_title).performClick();
		// Idling the main looper lets the posted toast show. The next lines confirm that no
		// put-profile request was recorded and that the screen stays open.
		ShadowLooper.idleMainLooper();
		assertEquals(edit.getString(R.string.user_info_avatar_empty), ShadowToast.getTextOfLatestToast());
		assertNull(server.last("/user/putProfile"));
		assertFalse(edit.isFinishing());
	}

	@Test
	public void aHometownStoredWithoutItsDistrictShowsAsStored() throws Exception {
		StubServer server = StubServer.start();
		EduTestSupport.startIm(server);
		// The hometown holds only two parts. The form must show it as stored, without padding it
		// or dropping it.
		account(server, "13800000001").addProperty("user_hometown", "上海-上海");
		assertEquals(Collections.singletonList(200), EduTestSupport.loginThroughSdk("13800000001", "123456"));
		EditUserDetailActivity edit = Robolectric.buildActivity(EditUserDetailActivity.class,
				new Intent().putExtra("userId", 1001)).setup().get();
		TextView nickname = (TextView) edit.findViewById(R.id.nickname_tv);
		waitFor(() -> "张明".equals(nickname.getText().toString()));
		assertEquals("上海-上海", ((TextView) edit.findViewById(R.id.home_tv)).getText().toString());
	}

	@Test
	public void removingEveryTagSavesAProfileWithoutTags() throws Exception {
		StubServer server = StubServer.start();
		EduTestSupport.startIm(server);
		JsonObject account = account(server, "13800000001");
		account.addProperty("headimage", "http://203.0.113.10:8080/GIeduIM/userimg/zhangming.png");
		// Tags are stored as one comma-separated string.
		account.addProperty("tags", "摄影,旅行");
		assertEquals(Collections.singletonList(200), EduTestSupport.loginThroughSdk("13800000001", "123456"));
		EditUserDetailActivity edit = Robolectric.buildActivity(EditUserDetailActivity.class,
				new Intent().putExtra("userId", 1001)).setup().get();
		TextView tagText = (TextView) edit.findViewById(R.id.tag_tv);
		waitFor(() -> "摄影,旅行".equals(tagText.getText().toString()));

		// the tag screen: both tags tapped away, then saved
		tagText.performClick();
		// The tag screen is opened for a result. The test builds it from the captured intent and
		// later hands its result back with receiveResult, because Robolectric does not run the two
		// screens together.
		ShadowActivity.IntentForResult opened = shadowOf(edit).getNextStartedActivityForResult();
		UserTagActivity tags = Robolectric.buildActivity(UserTagActivity.class, opened.intent).setup().get();
		GridView chosen = (GridView) tags.findViewById(R.id.select_tag_gv);
		// Tapping a chosen tag removes it from the grid. The remaining tag then sits at position
		// 0, so both taps use position 0.
		waitFor(() -> chosen.getChildCount() == 2);
		chosen.performItemClick(chosen.getChildAt(0), 0, 0);
		waitFor(() -> chosen.getChildCount() == 1);
		chosen.performItemClick(chosen.getChildAt(0), 0, 0);
		tags.findViewById(R.id.txt_right_title).performClick();
		shadowOf(edit).receiveResult(opened.intent, shadowOf(tags).getResultCode(), shadowOf(tags).getResultIntent());
		// With no tags, the field shows a placeholder string. The save below still sends an empty
		// tags value, not the placeholder.
		assertEquals(edit.getString(R.string.user_info_no_tag), tagText.getText().toString());

		edit.findViewById(R.id.txt_right_title).performClick();
		waitFor(edit::isFinishing);
		// The empty value must reach both the request and the stored account.
		assertEquals("", server.last("/user/putProfile").param("tags"));
		assertEquals("", account.get("tags").getAsString());
	}

	/**
	 * Turns the wheels of the picker that shows after the last one (given) to the items, as a finger would, and
	 * confirms; returns its dialog.
	 */
	private static Dialog pick(final Dialog last, String... items) throws Exception {
		// A dialog qualifies only if it differs from last, is an AlertDialog, is showing and
		// contains at least one NumberPicker. Until the new picker is built, the old dialog can
		// still be the latest.
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Dialog latest = ShadowAlertDialog.getLatestDialog();
				return latest != last && latest instanceof AlertDialog && latest.isShowing()
						&& !wheels(latest.getWindow().getDecorView(), new ArrayList<NumberPicker>()).isEmpty();
			}
		});
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		List<NumberPicker> wheels = wheels(dialog.getWindow().getDecorView(), new ArrayList<NumberPicker>());
		// NumberPicker.setValue does not notify OnValueChangeListener, so the private listener
		// field is read by reflection and called with the old and new value, as a scroll would do.
		Field listener = NumberPicker.class.getDeclaredField("mOnValueChangeListener");
		listener.setAccessible(true);
		for (int i = 0; i < items.length; i++) {
			NumberPicker wheel = wheels.get(i);
			int old = wheel.getValue();
			// The wanted item is found by its index among the displayed values. An item that is
			// not shown gives -1.
			wheel.setValue(Arrays.asList(wheel.getDisplayedValues()).indexOf(items[i]));
			if (listener.get(wheel) != null) {
				((NumberPicker.OnValueChangeListener) listener.get(wheel)).onValueChange(wheel, old, wheel.getValue());
			}
		}
		// The positive button confirms the choice. Idling runs the work it posts, so the form
		// field is updated before the next picker is opened.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		return dialog;
	}

	/**
	 * Collects the pickers depth-first in layout order, so the i-th item passed to pick goes to
	 * the i-th wheel found. Views that are neither pickers nor groups are skipped.
	 */
	private static List<NumberPicker> wheels(View view, List<NumberPicker> into) {
		if (view instanceof NumberPicker) {
			into.add((NumberPicker) view);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				wheels(((ViewGroup) view).getChildAt(i), into);
			}
		}
		return into;
	}

	/** The view of the page's data tab, once made. */
	private static View dataTab(CircleUserDetailActivity page) {
		// Returns the first UserDetailFragment that already has a view, or null so the caller can
		// keep polling.
		for (Fragment tab : page.getSupportFragmentManager().getFragments()) {
			if (tab instanceof UserDetailFragment && tab.getView() != null) {
				return tab.getView();
			}
		}
		return null;
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * Returns the first seed account whose username matches, or null if none does. The object is
	 * the one inside the seed array, so changes to it are what the stub serves.
	 */
	private static JsonObject account(StubServer server, String username) {
		for (JsonElement element : server.seed("edu").getAsJsonArray("accounts")) {
			if (element.getAsJsonObject().get("username").getAsString().equals(username)) {
				return element.getAsJsonObject();
			}
		}
		return null;
	}
}
