/*
 * Exercises MainActivity's tabs, its exit notice, push handling and the rows of its 我的 tab, with a
 * stub server started before each test. Tabs are switched through getTabHost, and the looper is
 * idled so the fragment added under the tab's tag is in place before it is read. Pushes enter
 * three ways: the push agent's click handler, an Intent with notification and UMessage extras, or
 * GBApplication.handleNotify while the activity is up. Each path is expected to end in a started
 * MainActivity or a shown dialog. Started screens are read from shadows and, where needed, built
 * from the captured Intent.
 */
package com.melmevex.gwifi.functions.loading;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melmevex.gwifi.R;
import com.melmevex.gwifi.base.app.GBApplication;
import com.melmevex.gwifi.domain.NotifyWhenAppExit;
import com.melmevex.gwifi.functions.home.AppListFragment;
import com.melmevex.gwifi.functions.home.AttentionActivity;
import com.melmevex.gwifi.functions.home.AttentionGridView;
import com.melmevex.gwifi.functions.home.AttentionListView;
import com.melmevex.gwifi.functions.suggest.SuggestActivity;
import com.melmevex.gwifi.functions.temp.DeviceTestActivity;
import com.melmevex.gwifi.functions.temp.DownedTvActivity;
import com.melmevex.gwifi.functions.temp.PlayHistoryActivity;
import com.melmevex.gwifi.functions.temp.ProtocolActivity;
import com.melmevex.gwifi.functions.temp.SpeedTestActivity;
import com.melmevex.gwifi.functions.temp.UserLevelActivity;
import com.melmevex.gwifi.functions.webview.WebViewActivity;
import com.melmevex.gwifi.util.AppPreferences;
import com.melmevex.stub.StubServer;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Before
	public void setUp() throws Exception {
		StubServer.start();
	}

	@Test
	public void tabsShowAndSwitch() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		TextView title = (TextView) activity.findViewById(R.id.title_main_tv);

		// The first tab is current on start, so the title reads 连接.
		assertEquals("连接", title.getText().toString());

		// Index 2 is the tab tagged 应用; idling lets the title change and the fragment be added
		// under that tag.
		activity.getTabHost().setCurrentTab(2);
		ShadowLooper.idleMainLooper();

		assertEquals("应用", activity.getTabHost().getCurrentTabTag());
		assertEquals("应用", title.getText().toString());
		assertTrue(activity.getSupportFragmentManager().findFragmentByTag("应用") instanceof AppListFragment);
	}

	@Test
	public void exitNoticeConfirmOpensItsPage() {
		NotifyWhenAppExit notice = new NotifyWhenAppExit();
		notice.setTitle("温馨提示");
		notice.setReminder("离开前领取本周免费时长");
		notice.setWapUrl("http://login.wifiportal.example/static/ad/detail.html");
		// A notice must be stored before the activity is built. Its reminder is what the back
		// press shows, and its wapUrl is the page the confirm button opens.
		AppPreferences.getInstance().setOutlineNotify(notice);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

		// Back is sent straight to onKeyDown; with a notice stored it opens promptDialog instead
		// of leaving.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

		assertTrue(activity.promptDialog.isShowing());
		assertEquals("离开前领取本周免费时长",
				((TextView) activity.promptDialog.findViewById(R.id.content)).getText().toString());
		activity.promptDialog.findViewById(R.id.add_bt).performClick();
		// The start is looked up on the application's shadow rather than the activity's.
		Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(notice.getWapUrl(), page.getStringExtra("url"));
		assertTrue(!activity.promptDialog.isShowing());
	}

	@Test
	public void pushClickOpensMainScreenWithTheMessage() throws Exception {
		String custom = new JSONObject().put("title", "通知").put("content", "今晚维护").toString();
		// The body asks for a custom action whose custom field is itself a JSON string. The click
		// handler must forward that string as the UMessage extra of a MainActivity Intent with
		// notification set to true.
		UMessage message = new UMessage(new JSONObject().put("msg_id", "m2").put("body",
				new JSONObject().put("after_open", "go_custom").put("custom", custom)));
		GBApplication app = GBApplication.getInstance();

		PushAgent.getInstance(app).getNotificationClickHandler().handleMessage(app, message);

		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
		assertTrue(started.getBooleanExtra("notification", false));
		assertEquals("今晚维护", new JSONObject(started.getStringExtra("UMessage")).getString("content"));
	}

	@Test
	public void textOnlyPushShowsItsText() throws Exception {
		String custom = new JSONObject().put("title", "通知").put("content", "今晚维护").toString();
		// These are the extras the click handler produces, so the custom message's content field
		// must end up in the dialog's content view.
		Robolectric.buildActivity(MainActivity.class,
				new Intent().putExtra("notification", true).putExtra("UMessage", custom)).setup();

		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("今晚维护", ((TextView) dialog.findViewById(R.id.content)).getText().toString());
	}

	@Test
	public void foregroundPushShowsTitleAndTextWithAWordOnItsButton() {
		// A phone is stored before the activity is built. handleNotify's work is then run by
		// idling the looper, so the dialog exists before it is read.
		AppPreferences.getInstance().setPhone("13800000000");
		Robolectric.buildActivity(MainActivity.class).setup();

		// Of these arguments, the third shows as the dialog content and the fifth as its title;
		// the button reads 确定.
		GBApplication.getInstance().handleNotify(1, 1, "今晚维护", null, "校园网通知", null, null, null, null);
		ShadowLooper.idleMainLooper();

		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("校园网通知", ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
		assertEquals("今晚维护", ((TextView) dialog.findViewById(R.id.content)).getText().toString());
		assertEquals("确定", ((TextView) dialog.findViewById(R.id.add_bt)).getText().toString());
	}

	@Test
	public void mineRowsOpenTheirScreens() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Index 3 is the 我的 tab; the children of its fragment's root view after the first are the
		// rows clicked below.
		activity.getTabHost().setCurrentTab(3);
		ShadowLooper.idleMainLooper();
		ViewGroup mine = (ViewGroup) activity.getSupportFragmentManager().findFragmentByTag("我的").getView();

		List<Intent> opened = new ArrayList<Intent>();
		List<String> screens = new ArrayList<String>();
		// Each click's Intent is popped at once, and child i pairs with opened index i - 1, so
		// child 1 gives opened[0]. The eight rows must open the eight screens in the listed order.
		for (int i = 1; i < mine.getChildCount(); i++) {
			mine.getChildAt(i).performClick();
			opened.add(shadowOf(activity).getNextStartedActivity());
			screens.add(opened.get(i - 1).getComponent().getClassName());
		}
		assertEquals(Arrays.asList(AttentionActivity.class.getName(), DownedTvActivity.class.getName(),
				PlayHistoryActivity.class.getName(), SuggestActivity.class.getName(), DeviceTestActivity.class.getName(),
				SpeedTestActivity.class.getName(), UserLevelActivity.class.getName(), ProtocolActivity.class.getName()),
				screens);
		// The first opened Intent is built into AttentionActivity to check that it holds the
		// custom list and grid views.
		AttentionActivity attention = Robolectric.buildActivity(AttentionActivity.class, opened.get(0)).setup().get();
		assertTrue(attention.findViewById(R.id.video_attention_lv) instanceof AttentionListView);
		assertTrue(attention.findViewById(R.id.app_attention_lv) instanceof AttentionGridView);
	}
}
