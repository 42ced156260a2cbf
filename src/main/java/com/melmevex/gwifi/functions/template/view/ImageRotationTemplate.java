/*
 * Builds a looping banner carousel from the "elements" array of a template JSON object. createView
 * turns each element into a SchoolNotifyBanner and collects the icon URLs and titles, adding one
 * dot per element. It then either calls setupPager at once or, if any element has source_type 12,
 * starts a native ad load and leaves setupPager to the ad listener. setupPager installs
 * BannerPagerAdapter, which maps its very large page range onto the banners by modulo, and
 * DotTitleListener, which moves the focused dot and the title. A Handler moves to the next page
 * every 3 seconds. It is restarted by setupPager and on attach, and stopped on detach; the banners
 * list drives the adapter and both scheduling paths.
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
import android.widget.TextView;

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
 * 图片轮播模版
 */
public class ImageRotationTemplate implements TemplateBuilder {
    private Context context;
    private int screenHeight;//屏幕高度
    private int screenWidth;//屏幕宽度
    /**
     * Kept so setupPager can pass it to the adapter, whose click handling and item tags index into
     * it.
     */
    private JSONArray elements;//模版元素
    /**
     * 图片URL地址
     */
    private ArrayList<String> imageUrls;
    /**
     * 图片下面的标题
     */
    private ArrayList<String> titles;
    /**
     * 展示点点点的LinearLayout
     */
    private LinearLayout dotsLayout;
    /**
     * 滚动的ViewPager
     */
    private JazzyViewPager pager;
    /**
     * 标题TextView
     */
    private TextView titleView;
    // 原生广告所需
    private NativeExpressAD nativeAd;
    /**
     * Becomes true once any element with source_type 12 is seen; it decides whether createView
     * builds the pager itself or waits for the ad listener.
     */
    private boolean hasAd;//是否有广告
    private NativeExpressADView adView;
    private String appId = "YOUR_GDT_APP_ID";//自己的app_id
    private String posId = "YOUR_GDT_POS_ID";//自己的广告位id
    /**
     * One entry per element, in JSON order, cleared at the start of each createView; its size sets
     * the page count, the modulo mapping and whether auto-scroll runs (more than one).
     */
    private List<SchoolNotifyBanner> banners = new ArrayList<SchoolNotifyBanner>();
    //自动图片轮播Task
    private Handler autoScrollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    int currentItem = pager.getCurrentItem();
                    // With several banners the count is Integer.MAX_VALUE, so the next page always
                    // exists; moving from page 1000 to 1001 with 3 banners shows banner 1001 % 3 =
                    // 2.
                    pager.setCurrentItem(currentItem + 1); // 切换到下一张（实现了无限循环）
                    autoScrollHandler.sendEmptyMessageDelayed(0, 3000); // 继续延时3秒发消息，形成了周期循环
                    break;
            }
        }
    };
    /**
     * Both outcomes of the ad load end in setupPager: onNoAD builds the pager without ads, and
     * onADLoaded first stores the returned views so the adapter can place them. The remaining
     * callbacks do nothing.
     */
    private NativeExpressAD.NativeExpressADListener adListener = new NativeExpressAD.NativeExpressADListener() {
        @Override
        public void onNoAD(AdError arg0) {
            setupPager();
        }
        @Override
        public void onADLoaded(List<NativeExpressADView> list) {
            if (adView != null) {
                adView.destroy();
            }
            // The list is read by banner index in instantiateItem, so the banner at index i uses
            // the i-th loaded ad view if the list has one.
            adViews = list;
            setupPager();
        }
        @Override
        public void onRenderFail(NativeExpressADView nativeexpressadview) {
        }
        @Override
        public void onRenderSuccess(NativeExpressADView nativeexpressadview) {
        }
        @Override
        public void onADExposure(NativeExpressADView nativeexpressadview) {
        }
        @Override
        public void onADClicked(NativeExpressADView nativeexpressadview) {
        }
        @Override
        public void onADClosed(NativeExpressADView nativeexpressadview) {
        }
        @Override
        public void onADLeftApplication(NativeExpressADView nativeexpressadview) {
        }
        @Override
        public void onADOpenOverlay(NativeExpressADView nativeexpressadview) {
        }
        @Override
        public void onADCloseOverlay(NativeExpressADView nativeexpressadview) {
        }
    };
    /**
     * Empty until onADLoaded fills it; instantiateItem reads it by banner index.
     */
    private List<NativeExpressADView> adViews = new ArrayList<NativeExpressADView>();

    /**
     * Returns null for a null object or an empty array. getJSONArray, getInt and getString throw
     * JSONException if "elements" is missing or an element lacks source_type, icon_url, wap_url or
     * title.
     */
    @Override
    public View createView(Context context, ViewGroup parent, JSONObject jsonObject, FragmentManager fm) throws JSONException {
        this.context = context;
        banners.clear();
        screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        if (jsonObject == null) {
            return null;
        }
        elements = jsonObject.getJSONArray("elements");
        if (elements == null || elements.length() == 0) {
            return null;
        } else {
            if (elements != null && elements.length()>0){
                for(int i=0;i<elements.length();i++){
                    JSONObject jsonObject1 = elements.getJSONObject(i);
                    //12:广告
                    int sourceType = jsonObject1.getInt("source_type");
                    //广告图特殊处理
                    if(12 == sourceType){
                        hasAd = true;
                        ADSize adSize = new ADSize(400, 200);
                        if (nativeAd == null) {
                            nativeAd = new NativeExpressAD(parent.getContext(), adSize, appId, posId, adListener);
                        }
                        nativeAd.loadAD(10);
                    }
                    SchoolNotifyBanner banner = new SchoolNotifyBanner();
                    String url = jsonObject1.getString("icon_url");
                    String wap = jsonObject1.getString("wap_url");
                    banner.setImgUrl(url);
                    banner.setSource_type(sourceType);
                    banner.setWapUrl(wap);
                    banners.add(banner);
                }
            }
            screenHeight = context.getResources().getDisplayMetrics().heightPixels;
            screenWidth = context.getResources().getDisplayMetrics().widthPixels;
            // Inflated without a parent, so the caller must attach the returned view.
            View view = GBApplication.instance().getInflater().inflate(R.layout.tp_image_rotation_with_title, null);
            dotsLayout = (LinearLayout) view.findViewById(R.id.dot_ll);
            imageUrls = new ArrayList<>(elements.length());
            titleView = (TextView) view.findViewById(R.id.title);
            titles = new ArrayList<>(elements.length());
            final ArrayList<String> bigPicUrls = new ArrayList<String>(elements.length());
            for (int i = 0; i < elements.length(); i++) {
                imageUrls.add(elements.getJSONObject(i).getString("icon_url"));
                titles.add(elements.getJSONObject(i).getString("title"));
                // attachToRoot is true, so the dot at child index i belongs to element i;
                // DotTitleListener relies on this order.
                GBApplication.instance().getInflater().inflate(R.layout.dot, dotsLayout, true);
            }
            // 第一章图片下显示的文字默认为第一个图片说明文字
            if (titles.size() > 0)
                titleView.setText(titles.get(0));
            pager = (JazzyViewPager) view.findViewById(R.id.jazzy_pager);
            // When the pager is re-attached, the timer restarts only if an adapter is already set
            // and there is more than one banner. On detach all pending messages are dropped, so a
            // pager off-screen is not advanced.
            pager.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    autoScrollHandler.removeCallbacksAndMessages(null);
                    if (((ViewPager) v).getAdapter() != null && banners.size() > 1) {
                        autoScrollHandler.sendEmptyMessageDelayed(0, 3000);
                    }
                }
                @Override
                public void onViewDetachedFromWindow(View v) {
                    autoScrollHandler.removeCallbacksAndMessages(null);
                }
            });
            // With an ad, the pager has no adapter until a listener callback calls setupPager; the
            // attach listener's adapter check keeps auto-scroll off until then.
            if(hasAd){
                //有广告则不渲染(等广告加载完成返回)
            }else{
                setupPager();
            }
            return view;
        }
    }
    /**
     * Needs pager, dotsLayout, titles, context and elements, which createView assigns first. Each
     * call installs a new adapter and a new listener.
     */
    public void setupPager() {
        // 设置页面切换的动画效果
        pager.setTransitionEffect(JazzyViewPager.PageTransition.Accordion);
        BannerPagerAdapter adapter = new BannerPagerAdapter();
        adapter.setPager(pager);
        adapter.setContext(context);
        adapter.setElements(elements);
        pager.setAdapter(adapter);
        // Starting far from zero allows swiping left straight away. Page 1000 shows banner 1000 %
        // n (banner 1 when n = 3). With one banner the count is 1, and ViewPager clamps the item
        // to 0.
        int startPosition = 1000;
        pager.setCurrentItem(startPosition);
        // 自定义的页面改变的监听器。用来更新标题以及底部小点的信息
        DotTitleListener dotTitleListener = new DotTitleListener();
        dotTitleListener.setDotsLayout(dotsLayout);
        dotTitleListener.setTitles(titles);
        dotTitleListener.setTitleView(titleView);
        // Set after the jump to the start position, so that jump does not reach this listener.
        pager.setOnPageChangeListener(dotTitleListener);
        // 为图片之间添加空白的地方，这样看起来不至于显示得很紧密
        pager.setPageMargin(30);
        //调整轮播图片的高度
        int screeWidth = ScreenUtil.getScreenWidth(GBApplication.instance());
        // The height is 43% of the screen width: a screen 1080 px wide gives 1080*43/100 = 464 px.
        pager.getLayoutParams().height=screeWidth*43/100;
        if (autoScrollHandler!=null){
            autoScrollHandler.removeCallbacksAndMessages(null);
        }
        // 开始轮播效果
        if(banners.size()>1){
            autoScrollHandler.sendEmptyMessageDelayed(0, 3000);
        }
    }
    // 自定义的页面改变的监听器。用来更新标题以及底部小点的信息
    class DotTitleListener implements ViewPager.OnPageChangeListener {
        // 用来显示点的
        private LinearLayout dotsLayout;
        // 当前页的位置
        private int currentPosition = 0;
        // 标题TextView
        private TextView titleView;
        private List<String> titles;

        public void setDotsLayout(LinearLayout dotsLayout) {
            this.dotsLayout = dotsLayout;
        }

        public void setTitleView(TextView titleView) {
            this.titleView = titleView;
        }

        public void setTitles(List<String> titles) {
            this.titles = titles;
        }

        @Override
        public void onPageSelected(int position) {
            // With one title there is only one dot and nothing to move. Otherwise realPosition is
            // the element index, e.g. page 1001 with 3 titles gives 2.
            if (titles.size() == 1)
                return;
            int realPosition = position % titles.size();
            // 对应位置的点不存在时什么都不做
            if (dotsLayout.getChildAt(currentPosition) == null || dotsLayout.getChildAt(realPosition) == null)
                return;

            // 将当前正在显示的点改成普通的点
            dotsLayout.getChildAt(currentPosition).setBackgroundResource(R.drawable.dot_normal);
            // 将当前位置的点改为焦点位置
            dotsLayout.getChildAt(realPosition).setBackgroundResource(R.drawable.dot_focused);
            // 更新当前显示的标题
            titleView.setText(titles.get(realPosition));
            // Stored so the next selection resets this dot back to normal.
            currentPosition = realPosition;
        }
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }
        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }
    // 显示图片的pagerAdapter
    class BannerPagerAdapter extends PagerAdapter {
        private JazzyViewPager pager;
        private Context context;
        private JSONArray elements;
        /**
         * Reads the element index that instantiateItem stored in the tag and passes that JSON
         * element to SingleItemSource. A JSONException is printed and the click is dropped.
         */
        private View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = (Integer) view.getTag();
                try {
                    View.OnClickListener clickListener = new SingleItemSource(context, (JSONObject) elements.getJSONObject(position));
                    clickListener.onClick(view);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        public void setContext(Context context) {
            this.context = context;
        }
        public void setElements(JSONArray elements) {
            this.elements = elements;
        }
        public void setPager(JazzyViewPager pager) {
            this.pager = pager;
        }
        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View itemView = null;
            // Page position to banner index, e.g. page 1002 with 3 banners gives banner 0.
            int start = position % banners.size();
            SchoolNotifyBanner banner = banners.get(start);
            if(banner.getSource_type() == 12){//广告
                // If fewer ad views were loaded than this index needs, itemView stays null and the
                // method returns null.
                NativeExpressADView current = start < adViews.size() ? adViews.get(start) : null;
                if (current != null) {
                    // A View can have only one parent, so the ad view is removed from any earlier
                    // page before it is added here.
                    if (current.getParent() != null) {
                        ((ViewGroup) current.getParent()).removeView(current);
                    }
                    itemView = current;
                    container.addView(current);
                    current.render();
                    // Returning true consumes every touch event on the ad view.
                    current.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            return true;
                        }
                    });
                }
            }else{
                itemView = new ImageView(GBApplication.instance());
                int screeWidth = ScreenUtil.getScreenWidth(GBApplication.instance());
                // 显示单个图片的view
                ImageView imgView = (ImageView) itemView;
                imgView.setScaleType(ImageView.ScaleType.FIT_XY);
                // 设置tag，为了区分点击的是哪一个，这里设置的是元素的位置
                int index = position %  elements.length();
                itemView.setTag(index);
                // 统一的点击监听
                itemView.setOnClickListener(clickListener);
                // 使用ImageLoader显示图片
                ImageLoader.getInstance().displayImage(banner.getImgUrl(), imgView, GBApplication.instance().displayImageOptions);
                // 添加到父布局中
                container.addView(itemView, LinearLayout.LayoutParams.MATCH_PARENT, screeWidth);
                // 记录该位置对应的view
                pager.setObjectForPosition(itemView, position);
            }
            return itemView;
        }
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View layout = (View) object;
            container.removeView((View) object);
        }
        @Override
        public int getCount() {
            // 返回图片很多张，让其可以无限的左右滑动
            return banners.size()==1?1:(banners.size()==0?0:Integer.MAX_VALUE);
        }
        @Override
        public boolean isViewFromObject(View view, Object obj) {
            // A page may be wrapped in a OutlineContainer; the object returned by instantiateItem is
            // then compared with its first child.
            if (view instanceof OutlineContainer)
                return ((OutlineContainer) view).getChildAt(0) == obj;
            else
                return view == obj;
        }
    }
}
