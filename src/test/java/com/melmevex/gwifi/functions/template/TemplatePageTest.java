/*
 * Exercises template pages built from JSON layouts. TemplateFactory2 picks a TemplateBuilder by
 * layout id and template type, and the view tree it creates is inspected through texts, which
 * collects every TextView's text. The tests cover the seeded home layout and its taps,
 * GiMainActivity's home tab, rotation and notice banners whose ad slot gets no ad, a tap on a
 * rotation ad, and web blocks. The web-block tests drive the JavaScript bridge and the
 * WebViewClient directly. callBridge invokes the bridge from its own thread, as a page script
 * would, then drains the main looper so what the bridge posted has run.
 */
package com.melmevex.gwifi.functions.template;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melmevex.gwifi.R;
import com.melmevex.gwifi.functions.loading.GiMainActivity;
import com.melmevex.gwifi.functions.loading.MainTabFragment;
import com.melmevex.gwifi.functions.temp.GameActivity;
import com.melmevex.gwifi.functions.template.click.SingleItemSource;
import com.melmevex.gwifi.functions.template.fragment.HomeFragment;
import com.melmevex.gwifi.functions.template.view.ImageRotationTemplate;
import com.melmevex.gwifi.functions.template.view.RotationTemplate;
import com.melmevex.gwifi.functions.template.view.TemplateBuilder;
import com.melmevex.gwifi.functions.template.view.TemplateFactory2;
import com.melmevex.gwifi.widget.LoadingView;
import com.melmevex.stub.StubServer;
import com.melmevex.stub.TestSupport;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.FutureTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TemplatePageTest {

	private static final String PAGE = "http://login.wifiportal.example/page/help.html";
	/**
	 * The item model for the 2032 web view block: one news entry with an empty channel whose
	 * news_url is PAGE.
	 */
	private static final String NEWS_PAGE = "{\"news_list\":[{\"channel\":\"\",\"news_url\":\"" + PAGE + "\"}]}";

	/**
	 * Walks the tree depth first, adding each TextView's text in tree order; other views add
	 * nothing, but their children are still searched.
	 */
	private static void texts(View view, List<String> into) {
		if (view instanceof TextView) {
			into.add(((TextView) view).getText().toString());
		}
		if (view instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				texts(((android.view.ViewGroup) view).getChildAt(i), into);
			}
		}
	}

	@Test
	public void layoutJsonRendersEachBlockAndTapsOpenTheirScreens() throws Exception {
		StubServer server = StubServer.start();
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// Layout "1" of the seeded template data is passed through its string form into an
		// org.json JSONObject, the type the builders take.
		JSONObject layout = new JSONObject(server.seed("template").getAsJsonObject("layouts").get("1").toString());

		TemplateBuilder page = TemplateFactory2.create(layout.getString("layout_id"), HomeFragment.TEMPLATE_TYPE);
		// The block is created under a detached FrameLayout, with the activity's fragment manager
		// passed in.
		View view = page.createView(activity, new FrameLayout(activity), layout, activity.getSupportFragmentManager());

		List<String> shown = new ArrayList<String>();
		texts(view, shown);
		assertTrue(shown.toString(), shown.contains("游戏"));
		assertTrue(shown.toString(), shown.contains("本周六图书馆闭馆"));
		assertTrue(shown.toString(), shown.contains("课表"));

		((LinearLayout) view.findViewById(R.id.two_layout)).performClick();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(GameActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(12, started.getIntExtra("productId", 0));

		// The first element of the second child gets source_type 99, a type the click handler does
		// not map; it must answer with the upgrade toast rather than start a screen.
		JSONObject unknown = layout.getJSONArray("children").getJSONObject(1).getJSONArray("elements").getJSONObject(0);
		unknown.put("source_type", 99);
		new SingleItemSource(activity, unknown).onClick(view);
		assertEquals("请升级app体验最新内容...", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void giMainTabsShowTheTemplatePage() throws Exception {
		StubServer.start();
		GiMainActivity activity = Robolectric.buildActivity(GiMainActivity.class).setup().get();
		final List<String> shown = new ArrayList<String>();
		// The tab fills in after network responses, so each poll clears and re-collects the texts,
		// keeping text from earlier polls out of the result.
		TestSupport.waitFor(() -> {
			shown.clear();
			texts(activity.findViewById(R.id.content), shown);
			return shown.contains("课表");
		});

		assertTrue(shown.toString(), shown.contains("本周六图书馆闭馆"));
		// The home tab's content must sit in fl_main as a MainTabFragment.
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fl_main) instanceof MainTabFragment);
	}

	@Test
	public void rotationBannersShowWhenTheAdSlotGetsNoAd() throws Exception {
		StubServer.start();
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// One element has source_type 12 and no image, the other is a banner with an image; for
		// either template, the pager must end up with pages even though no ad arrives.
		JSONObject model = new JSONObject("{\"elements\":["
				+ "{\"source_type\":12,\"title\":\"推广\",\"icon_url\":\"\",\"wap_url\":\"\"},"
				+ "{\"source_type\":0,\"title\":\"开学典礼\",\"icon_url\":\"http://img.wifiportal.example/banner/1.png\",\"wap_url\":\"\"}]}");

		// Both rotation templates get the same model, each under a fresh root, so views from the
		// previous round do not count.
		for (TemplateBuilder template : new TemplateBuilder[] { new ImageRotationTemplate(), new RotationTemplate() }) {
			FrameLayout root = new FrameLayout(activity);
			activity.setContentView(root);
			root.addView(template.createView(activity, root, model, activity.getSupportFragmentManager()));
			ShadowLooper.idleMainLooper();
			// Measuring with unspecified specs and then laying out at 1080x1920 gives the pager a
			// measure and layout pass, where ViewPager adds its page views.
			root.measure(0, 0);
			root.layout(0, 0, 1080, 1920);
			ViewPager pager = (ViewPager) root.findViewById(R.id.jazzy_pager);
			assertTrue(template.getClass().getSimpleName(), pager.getChildCount() > 0);
		}
	}

	@Test
	public void aTapOnTheRotationAdReachesTheAd() throws Exception {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		FrameLayout root = new FrameLayout(activity);
		activity.setContentView(root);
		RotationTemplate template = new RotationTemplate();
		root.addView(template.createView(activity, root, new JSONObject(
				"{\"elements\":[{\"source_type\":12,\"icon_url\":\"\",\"wap_url\":\"\"}]}"), null));
		ShadowLooper.idleMainLooper();
		NativeExpressADView ad = new NativeExpressADView(activity);
		final List<View> taps = new ArrayList<View>();
		ad.setOnClickListener(taps::add);
		// The listener is read by reflection and handed one NativeExpressADView, the way a loaded
		// ad would be delivered to the template.
		Field listener = RotationTemplate.class.getDeclaredField("adListener"); // the stand-in SDK never loads an ad
		listener.setAccessible(true);
		((NativeExpressAD.NativeExpressADListener) listener.get(template)).onADLoaded(Collections.singletonList(ad));
		root.measure(0, 0);
		root.layout(0, 0, 1080, 1920);

		// A down and an up at the same point and time make one tap; exactly one click must reach
		// the ad's own listener, so the template must let the touch through to the ad.
		long now = SystemClock.uptimeMillis();
		ad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		ad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
		ShadowLooper.idleMainLooper();
		assertEquals(1, taps.size());
	}

	@Test
	public void schoolNotifyBannersShowWhenTheAdGetsNoFill() throws Exception {
		StubServer.start();
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// Layout 2025 gets one banner with an image and page link, plus a source_type 12 element
		// with no image.
		JSONObject config = new JSONObject("{\"elements\": ["
				+ "{\"source_type\": 2, \"icon_url\": \"http://img.wifiportal.example/banner1.png\","
				+ " \"wap_url\": \"http://login.wifiportal.example/page/notice.html\"},"
				+ "{\"source_type\": 12, \"icon_url\": \"\", \"wap_url\": \"\"}]}");
		FrameLayout parent = new FrameLayout(activity);
		activity.setContentView(parent);

		TemplateBuilder page = TemplateFactory2.create("2025", HomeFragment.TEMPLATE_TYPE);
		View view = page.createView(activity, parent, config, activity.getSupportFragmentManager());
		parent.addView(view);
		final ViewPager pager = (ViewPager) view.findViewById(R.id.viewpager);
		// The adapter is set asynchronously, so the test waits for it, then measures and lays the
		// pager out at exactly 1080x464 so its pages are created.
		TestSupport.waitFor(() -> pager.getAdapter() != null);
		pager.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(464, View.MeasureSpec.EXACTLY));
		pager.layout(0, 0, 1080, 464);

		assertNotNull(pager.getAdapter());
		assertTrue(pager.getChildCount() > 0);
	}

	/** Calls the page's auth_obj bridge method on a thread of its own, as WebView does, then runs what it posted. */
	private static void callBridge(View block, String method) throws Exception {
		Object bridge = shadowOf((WebView) block.findViewById(R.id.webview)).getJavascriptInterface("auth_obj");
		// getMethod finds public methods only, which is how the bridge's a and authLoad are
		// reached by name.
		Method m = bridge.getClass().getMethod(method);
		m.setAccessible(true);
		// FutureTask runs the reflective call on a new thread; get() waits for it and rethrows any
		// failure, wrapped in ExecutionException, so a crash on that thread fails the test.
		FutureTask<Object> call = new FutureTask<Object>(() -> m.invoke(bridge));
		new Thread(call).start();
		call.get();
		ShadowLooper.idleMainLooper();
	}

	/** Builds the web block of the given layout id into a shown screen. */
	private static View webBlock(String layoutId, String item) throws Exception {
		// Each block gets a fresh activity whose content view is the root, so the block is
		// attached to a shown window.
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		FrameLayout root = new FrameLayout(activity);
		activity.setContentView(root);
		View block = TemplateFactory2.create(layoutId, HomeFragment.TEMPLATE_TYPE).createView(activity, root,
				new JSONObject(item), null);
		root.addView(block);
		return block;
	}

	@Test
	public void webBlockShowsItsErrorWhenThePageScriptAsksFromItsOwnThread() throws Exception {
		View block = webBlock("2031", "{\"layout_wap_url\":\"" + PAGE + "\"}");

		// Calling a on the 2031 block must leave its loading view showing the retry button.
		callBridge(block, "a");
		assertTrue(((LoadingView) block.findViewById(R.id.loading_view)).isRetryButtonVisible());
	}

	@Test
	public void webViewBlockStopsLoadingWhenThePageScriptSaysItLoadedFromItsOwnThread() throws Exception {
		View block = webBlock("2032", NEWS_PAGE);

		callBridge(block, "authLoad");
		// Calling authLoad on the 2032 block must leave the loading view with no error animation
		// running.
		assertFalse(((LoadingView) block.findViewById(R.id.loading_view)).isErrorAnimating());
	}

	@Test
	public void webViewBlockHandsAPhoneLinkToTheDialer() throws Exception {
		WebView webView = (WebView) webBlock("2032", NEWS_PAGE).findViewById(R.id.webview);

		// The client must claim the tel: URL by returning true and start an activity carrying that
		// URI, which is read from the application's list of started activities.
		assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "tel:10086"));
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("tel:10086", started.getDataString());
	}
}
