/*
 * Hosts HomePostFragment in a minimal activity registered as GBApplication's main activity, and
 * checks the home screen it builds from StubServer's home data. setUp starts the server and sets
 * the user level to 0, a non-member. It then waits until the module container has children,
 * because the data arrives off the main thread. The tests check the order and kinds of the
 * modules, the banner title and its dots, and how taps on the two live channels depend on the
 * stored user level.
 */
package com.melmevex.gwifi.functions.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melmevex.gwifi.R;
import com.melmevex.gwifi.base.activity.BaseActivity;
import com.melmevex.gwifi.base.app.GBApplication;
import com.melmevex.gwifi.functions.temp.TVActivity;
import com.melmevex.gwifi.util.AppPreferences;
import com.melmevex.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static com.melmevex.stub.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomePostFragmentTest {

	/** Hosts the home tab as the main screen does: it is the app's main activity. */
	public static class Host extends BaseActivity {
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Registered before the fragment is added, so it is already set when commitNow runs
			// the fragment's start-up below.
			GBApplication.getInstance().setMainActivity(this);
			FrameLayout content = new FrameLayout(this);
			// The container gets the id that the transaction adds the fragment into.
			content.setId(R.id.content);
			setContentView(content);
			// commitNow runs the fragment transaction at once rather than queueing it, so the
			// fragment's views exist when setup() returns.
			getSupportFragmentManager().beginTransaction().add(R.id.content, new HomePostFragment()).commitNow();
		}
	}

	private StubServer server;
	private Host main;

	@Before
	public void setUp() throws Exception {
		server = StubServer.start();
		// Set to level 0 before the activity is built; memberOpensAMemberChannel raises it to 1
		// only after the home data has loaded.
		AppPreferences.getInstance().setUserLevel(0);
		main = Robolectric.buildActivity(Host.class).setup().get();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				View modules = main.findViewById(R.id.home_module_layout);
				return modules != null && ((LinearLayout) modules).getChildCount() > 0;
			}
		});
	}

	private String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void homeShowsServerModulesAndBanners() {
		assertNotNull(server.last("/home/data"));
		// Modules in the server's order (largest sort first); the empty cartoon list adds none.
		LinearLayout modules = (LinearLayout) main.findViewById(R.id.home_module_layout);
		assertEquals(5, modules.getChildCount());
		assertEquals("热播电视剧", text(modules.getChildAt(0), R.id.tv_name));
		assertEquals("热门电影", text(modules.getChildAt(1), R.id.movie_name));
		assertEquals("综艺节目", text(modules.getChildAt(2), R.id.variety_name));
		assertNotNull(modules.getChildAt(3).findViewById(R.id.game_ll));
		assertEquals("应用1", text(modules.getChildAt(4), R.id.app_title));
		// Banners: the first one's title, one dot per banner the server sent.
		assertEquals(View.VISIBLE, main.findViewById(R.id.image_news).getVisibility());
		assertEquals("精品应用推荐", text(main.getWindow().getDecorView(), R.id.image_news_title));
		// One dot per banner, so two dots mean the server sent two banners.
		assertEquals(2, ((LinearLayout) main.findViewById(R.id.dot_ll)).getChildCount());
		assertEquals("体育频道", text(main.getWindow().getDecorView(), R.id.hot_live2_title));
		// hot_live2 is the member-only channel, marked by a visible vip badge; hot_live1 is the
		// free one used below.
		assertEquals(View.VISIBLE, main.findViewById(R.id.hot_live2_vip).getVisibility());
	}

	@Test
	public void nonMemberIsRefusedAMemberChannel() {
		main.findViewById(R.id.hot_live2_layout).performClick();
		assertEquals("该电视源仅开放给会员用户，请充值开通正式会员", ShadowToast.getTextOfLatestToast());
		// A refused tap only shows the toast; no activity is started.
		assertNull(shadowOf(main).getNextStartedActivity());

		// A free channel opens the player with its live URLs.
		main.findViewById(R.id.hot_live1_layout).performClick();
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(TVActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("http://live.wifiportal.example/1.m3u8", started.getStringArrayExtra("urls")[0]);
	}

	@Test
	public void memberOpensAMemberChannel() {
		// The level is read when the channel is tapped, so raising it after the screen has loaded
		// is enough for the tap to open the player.
		AppPreferences.getInstance().setUserLevel(1);
		main.findViewById(R.id.hot_live2_layout).performClick();
		Intent started = shadowOf(main).getNextStartedActivity();
		assertTrue(started != null && started.getStringExtra("title").equals("体育频道"));
	}
}
