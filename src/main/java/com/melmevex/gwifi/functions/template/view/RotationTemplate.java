/*
 * Builds an auto-rotating banner carousel from the model's "elements". Each element becomes a
 * SchoolNotifyBanner, shown by a JazzyViewPager through BannerAdapter over a near-endless page
 * count, with a dot row tracking the current banner. If any element has source_type 12, an ad load
 * is started and setupPager waits for the ad listener to report loaded or no ad; otherwise
 * setupPager runs at once. A Handler advances one page every 3 seconds while the pager is attached
 * and more than one banner exists. The pager, elements, banners and ad views are instance state
 * shared by createView, setupPager, the listener and both inner classes, and each createView call
 * replaces it.
 */
package com.melmevex.gwifi.functions.template.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melmevex.gwifi.R;
import com.melmevex.gwifi.base.app.GBApplication;
import com.melmevex.gwifi.domain.SchoolNotifyBanner;
import com.melmevex.gwifi.functions.template.click.SingleItemSource;
import com.melmevex.gwifi.util.ScreenUtil;
import com.melmevex.gwifi.widget.JazzyViewPager;
import com.melmevex.gwifi.widget.OutlineContainer;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 轮播海报模板构建器
 */
public class RotationTemplate implements TemplateBuilder {

	private JazzyViewPager pager;
	private LinearLayout dotLayout;
	private JSONArray elements;
	private Context context;
	/**
	 * Holds one icon URL per element. DotPageListener uses only its size, to map pager positions
	 * onto dots.
	 */
	private ArrayList<String> imageUrls;
	private String adAppId = "YOUR_GDT_APP_ID";
	private String adPosId = "YOUR_GDT_POS_ID";
	private NativeExpressAD adLoader;
	/**
	 * When true, createView leaves pager setup to the ad listener callbacks instead of calling
	 * setupPager directly.
	 */
	private boolean hasAdBanner;
	/**
	 * Cleared on each createView and filled in element order, so index i matches element i. Its
	 * size decides the adapter count and whether rotation starts.
	 */
	private List<SchoolNotifyBanner> banners = new ArrayList<SchoolNotifyBanner>();
	private NativeExpressADView currentAdView;
	// Handler for rotate the image
	private Handler rotationHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// move to next item
				int currentItem = pager.getCurrentItem();
				pager.setCurrentItem(currentItem + 1);
				// Message 0 reschedules itself, so rotation continues until
				// removeCallbacksAndMessages clears the queue.
				sendEmptyMessageDelayed(0, 3000);
				break;
			}
		}
	};
	private int screenHeight;
	private int screenWidth;

	@Override
	public View createView(Context context, ViewGroup container,
			JSONObject model, FragmentManager fm) throws JSONException {
		this.context = context;
		banners.clear();
		screenHeight = context.getResources().getDisplayMetrics().heightPixels;
		screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		// The display metrics are read before this check, so a null model still updates the screen
		// size fields.
		if (null == model) {
			return null;
		}
		elements = model.getJSONArray("elements");
		if(elements == null || elements.length() == 0){
			return null;
		}
		if (elements != null && elements.length() > 0) {
			for (int i = 0; i < elements.length(); i++) {
				JSONObject item = elements.getJSONObject(i);
				// getInt throws JSONException if source_type is missing, aborting the whole
				// carousel.
				int source_type = item.getInt("source_type");
				// 12: 推广位（腾讯广告）
				if (12 == source_type) {
					hasAdBanner = true;
					ADSize adSize = new ADSize(400, 200);
					// One loader is created per builder instance and reused. Each ad element calls
					// loadAD(10) again, and every resulting callback runs setupPager.
					if (adLoader == null) {
						adLoader = new NativeExpressAD(container.getContext(),
								adSize, adAppId, adPosId, adListener);
					}
					adLoader.loadAD(10);
				}
				SchoolNotifyBanner banner = new SchoolNotifyBanner();
				String iconUrl = item.getString("icon_url");
				String wap_url = item.getString("wap_url");
				banner.setImgUrl(iconUrl);
				banner.setSource_type(source_type);
				banner.setWapUrl(wap_url);
				// Banners are added for ad elements too, so banner positions stay aligned with
				// element positions.
				banners.add(banner);
			}
		}
		screenHeight = context.getResources().getDisplayMetrics().heightPixels;
		screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		View page = GBApplication.getInstance().getLayoutInflater()
				.inflate(R.layout.tp_image_rotation_no_title, null);
		dotLayout = (LinearLayout) page.findViewById(R.id.dot_ll);

		imageUrls = new ArrayList<String>(elements.length());

		List<View> dots = new ArrayList<View>(elements.length());
		// Each pass inflates one dot straight into dotLayout, so the dot count equals the element
		// count.
		for (int i = 0; i < elements.length(); i++) {
			JSONObject item = elements.getJSONObject(i);
			imageUrls.add(item.getString("icon_url"));
			// Create dot
			GBApplication.getInstance().getLayoutInflater().inflate(R.layout.dot, dotLayout, true);
		}
		pager = (JazzyViewPager) page.findViewById(R.id.jazzy_pager);
		pager.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public void onViewAttachedToWindow(View v) {
				// Clearing first prevents a second self-rescheduling loop when the view is
				// reattached. The adapter check keeps rotation off until setupPager has run, for
				// example while an ad is still loading.
				rotationHandler.removeCallbacksAndMessages(null);
				if (pager.getAdapter() != null && banners.size() > 1) {
					rotationHandler.sendEmptyMessageDelayed(0, 3000);
				}
			}

			@Override
			public void onViewDetachedFromWindow(View v) {
				// Stopping on detach keeps the handler from driving a pager that is off screen.
				rotationHandler.removeCallbacksAndMessages(null);
			}
		});
		if (!hasAdBanner) {
			setupPager();
		}
		return page;
	}

	/**
	 * Called from createView or from the ad listener. It relies on pager, elements, imageUrls and
	 * dotLayout having been set by createView first.
	 */
	public void setupPager() {
		pager.setTransitionEffect(JazzyViewPager.PageTransition.Accordion);
		// Create a View Adapter for the pager
		BannerAdapter adapter = new BannerAdapter();
		adapter.setPager(pager);
		adapter.setContext(context);
		adapter.setElements(elements);
		pager.setAdapter(adapter);

		DotPageListener dotPageListener = new DotPageListener();
		dotPageListener.setDotContainer(dotLayout);
		dotPageListener.setImageUrls(imageUrls);
		// The listener is set before setCurrentItem(1000), so that initial jump already triggers
		// onPageSelected and highlights the matching dot.
		pager.setOnPageChangeListener(dotPageListener);
		// Starting at 1000 within the Integer.MAX_VALUE count lets the user swipe backwards as
		// well. With 3 banners, 1000 % 3 = 1, so the second banner shows first.
		pager.setCurrentItem(1000);
		pager.setPageMargin(30);
		int screen_width = ScreenUtil.getScreenWidth(GBApplication.getInstance());
		// The pager height is 43% of the screen width. For example, 1080 * 43 / 100 = 464 px.
		pager.getLayoutParams().height = screen_width * 43 / 100;

		if (rotationHandler != null)
			rotationHandler.removeCallbacksAndMessages(null);
		// With a single banner the count is 1, so rotating would have nowhere to go.
		if (banners.size() > 1) {
			rotationHandler.sendEmptyMessageDelayed(0, 3000);
		}
	}

	// ==========广点通（广告）start==========
	private List<NativeExpressADView> adViews = new ArrayList<NativeExpressADView>();

	private NativeExpressAD.NativeExpressADListener adListener = new NativeExpressAD.NativeExpressADListener() {
		@Override
		public void onNoAD(AdError error) {
			// With no ad, the carousel is still built, and ad positions show empty pages.
			setupPager();
		}

		@Override
		public void onADLoaded(List<NativeExpressADView> adViewList) {
			if (currentAdView != null) {
				currentAdView.destroy();
			}
			// The returned list replaces adViews, and BannerAdapter indexes it by element
			// position.
			adViews = adViewList;
			setupPager();
		}

		@Override
		public void onRenderFail(NativeExpressADView adView) {
		}

		@Override
		public void onRenderSuccess(NativeExpressADView adView) {

		}

		@Override
		public void onADExposure(NativeExpressADView adView) {

		}

		@Override
		public void onADClicked(NativeExpressADView adView) {
		}

		@Override
		public void onADClosed(NativeExpressADView adView) {
		}

		@Override
		public void onADLeftApplication(NativeExpressADView adView) {

		}

		@Override
		public void onADOpenOverlay(NativeExpressADView adView) {

		}

		@Override
		public void onADCloseOverlay(NativeExpressADView adView) {
		}

	};

	// ==========广点通（广告）end==========

	class DotPageListener implements ViewPager.OnPageChangeListener {

		private LinearLayout dotContainer;
		private int currentIndex;
		private List<String> imageUrls;

		public DotPageListener() {
			currentIndex = 0;
		}

		public void setDotContainer(LinearLayout dotContainer) {
			this.dotContainer = dotContainer;
		}

		public void setImageUrls(List<String> imageUrls) {
			this.imageUrls = imageUrls;
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			// With one image there is nothing to switch, and the modulo below would always give 0.
			if (imageUrls.size() == 1)
				return;

			// Maps the endless pager position onto a dot index. For example, position 1001 with 3
			// images gives 2.
			position %= imageUrls.size();

			// Skips the update if either dot is missing, for example when the dot count differs
			// from the image count.
			if (dotContainer.getChildAt(currentIndex) == null
					|| dotContainer.getChildAt(position) == null)
				return;

			dotContainer.getChildAt(currentIndex).setBackgroundResource(
					R.drawable.dot_normal);
			dotContainer.getChildAt(position).setBackgroundResource(
					R.drawable.dot_focused);
			currentIndex = position;
		}
	}

	class BannerAdapter extends PagerAdapter {

		private JazzyViewPager pager;
		private Context context;
		private JSONArray elements;
		private List<View> views;

		public void setContext(Context context) {
			this.context = context;
		}

		public void setElements(JSONArray elements) {
			this.elements = elements;
		}

		public void setViews(List<View> views) {
			this.views = views;
		}

		public void setPager(JazzyViewPager pager) {
			this.pager = pager;
		}

		@Override
		public int getCount() {
			// Any count above one becomes Integer.MAX_VALUE so the pager appears to loop
			// endlessly. Zero banners give an empty pager, so instantiateItem never divides by
			// zero.
			return banners.size() == 1 ? 1 : banners.size() == 0 ? 0
					: Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View view, Object o) {
			if (view instanceof OutlineContainer) {
				// When the page view is a OutlineContainer, the object returned by instantiateItem
				// is its first child.
				return ((OutlineContainer) view).getChildAt(0) == o;
			} else {
				return view == o;
			}
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Every pager position wraps onto a banner. For example, position 1004 with 3 banners
			// uses banner 2.
			int actualIndex = position % banners.size();
			SchoolNotifyBanner banner = banners.get(actualIndex);
			// 推广位（腾讯广告）
			int source_type = banner.getSource_type();
			if (12 == source_type) {
				// The ad list is indexed by element position; a missing view leaves the page
				// empty.
				NativeExpressADView adView = actualIndex < adViews.size() ? adViews.get(actualIndex) : null;
				if (adView != null) {
					// The same ad view can serve several pager positions that map to one banner,
					// so it is detached from any earlier page before being added here.
					if (adView.getParent() != null) {
						((ViewGroup) adView.getParent()).removeView(adView);
					}
					container.addView(adView);
					adView.render();// 调用render方法后sdk才会开始展示广告
					// Returning false leaves every touch to the ad view, so a tap reaches the ad's click handling.
					adView.setOnTouchListener(new View.OnTouchListener() {

						@Override
						public boolean onTouch(View v, MotionEvent event) {
							return false;
						}
					});
					return adView;
				}
				// Returning null leaves the page empty when no ad view exists for this index.
				return null;
			} else {
				// Create imageview for the page
				String imgUrl = banner.getImgUrl();
				ImageView imageView = new ImageView(GBApplication.getInstance());
				int screenWidth = ScreenUtil.getScreenWidth(GBApplication.getInstance());
				imageView
						.setScaleType(android.widget.ImageView.ScaleType.FIT_XY);
				// The tag stores the element index, for example 1000 % 3 = 1, which the click
				// listener uses to pick the element to open.
				imageView.setTag(position % RotationTemplate.this.elements.length());
				imageView.setOnClickListener(itemClickListener);

				// Load image
				ImageLoader.getInstance().displayImage(imgUrl, imageView,
						GBApplication.getInstance().defaultImageOptions);
				// The image is added at full width with a height equal to the screen width, and
				// FIT_XY stretches it to fill.
				container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT,
						screenWidth);
				// Registers the page view with JazzyViewPager for the position, which the pager
				// can then look up for its transition effect.
				pager.setObjectForPosition(imageView, position);
				return imageView;
			}
		}

		@Override
		public void destroyItem(ViewGroup container, int position,
				Object object) {
			View view = (View) object;
			System.out.println(view);
			// Removes whichever view instantiateItem returned for this position, whether an ad or
			// an image.
			container.removeView((View) object);
		}

		private View.OnClickListener itemClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads the element index stored by instantiateItem and opens that element from
				// the array passed in through setElements.
				int index = (Integer) v.getTag();
				try {
					new SingleItemSource(context, elements
							.getJSONObject(index)).onClick(v);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	}

}
