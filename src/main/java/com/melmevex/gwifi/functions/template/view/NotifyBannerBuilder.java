/*
 * Builds a notice banner from a template item: an auto-scrolling image carousel over the item's
 * "elements", plus one or two notice titles filled in from a network reply. createView inflates
 * the layout, sets up the pager adapter and stores the title views and context in fields, and only
 * then sends the notice-list request. noticeCallback reads those fields when the reply arrives and
 * drops any reply that is not for the latest request. When the reply has notices, it may also open
 * a full-screen popup for the first notice, limited by a counter and a timestamp kept in
 * AppPreferences. showPopup creates one PopupWindow, reuses it on later calls and anchors it under
 * a view of the running MainActivity.
 */
package com.melmevex.gwifi.functions.template.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melmevex.gwifi.R;
import com.melmevex.gwifi.base.activity.BaseActivity2;
import com.melmevex.gwifi.base.app.GBApplication;
import com.melmevex.gwifi.domain.NotifyBean;
import com.melmevex.gwifi.functions.loading.MainActivity;
import com.melmevex.gwifi.functions.temp.SchoolNotifyActivity;
import com.melmevex.gwifi.functions.template.click.SingleItemSource;
import com.melmevex.gwifi.http.ResponseCallback;
import com.melmevex.gwifi.util.AppPreferences;
import com.melmevex.gwifi.util.GsonHolder;
import com.melmevex.gwifi.util.HttpRequester;
import com.melmevex.gwifi.util.ScreenUtil;
import com.melmevex.gwifi.widget.JazzyViewPager;
import com.melmevex.gwifi.widget.OutlineContainer;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Request;

public class NotifyBannerBuilder implements TemplateBuilder {

    /**
     * The adapter receives this same list instance, so createView clears it instead of replacing
     * it.
     */
    private List<String> iconUrls = new ArrayList<>();
    private View bannerView;
    private TextView latestTitleView;
    private TextView secondTitleView;
    /**
     * Holds the most recent request; the callback compares replies with this field by identity.
     */
    private Request request;
    private Gson gson;
    private View contentView;
    private Context context;
    /**
     * Created on the first showPopup call and reused on every later call.
     */
    private PopupWindow popupWindow;
    ResponseCallback<String> noticeCallback = new ResponseCallback<String>() {
        @Override
        public void onSuccess(Request call, String text) {
            // A reply to an older request, left over from an earlier createView call, fails this
            // identity check and is ignored.
            if (NotifyBannerBuilder.this.request == call) {
                try {
                    JSONObject obj = new JSONObject(text);
                    int status = obj.getInt("resultCode");
                    // Any resultCode other than 0 leaves every view as it was inflated.
                    if (status == 0) {
                        NotifyBean bean = gson.fromJson(text, NotifyBean.class);
                        List<NotifyBean.DataBean.NotifyListBean> notifyList = bean.getData().getNotify_list();

                        // The banner becomes visible only when at least one notice arrives;
                        // otherwise it keeps the visibility set in the layout.
                        if (notifyList.size() != 0) {
                            bannerView.setVisibility(View.VISIBLE);
                        }

                        if (notifyList.size()>0) {
                            if (contentView!=null) {
                                contentView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        context.startActivity(new Intent(context,SchoolNotifyActivity.class));
                                    }
                                });
                            }

                        }

                        // With two or more notices, the first two titles fill the two text views.
                        // With exactly one notice, only the latest title is set, and the second
                        // view keeps its layout text.
                        if (notifyList.size() > 1) {
                            String latestTitle = notifyList.get(0).getTitle();
                            latestTitleView.setText(latestTitle);

                            String secondTitle = notifyList.get(1).getTitle();
                            secondTitleView.setText(secondTitle);
                        }

                        if (notifyList.size()>0 && notifyList.size()<2) {
                            String latestTitle = notifyList.get(0).getTitle();
                            latestTitleView.setText(latestTitle);
                        }

                        if (notifyList.size()>0) {
                            // The first notice's limit_num caps how many times its popup may be
                            // shown.
                            int limit_num = notifyList.get(0).getLimit_num();

                            //校园动态弹窗
                            long time = AppPreferences.getInstance().getSchoolNotifyTime();
                            long nowtime = System.currentTimeMillis();

                            //距上次弹窗超过一天则重置弹窗次数
                            if ((nowtime - time) >=86400000) {
                                AppPreferences.getInstance().setSchoolNotifyNum(0);
                            }

                            // A new first-notice title resets the stored count and time. The local
                            // time was already read above, so the 100-minute check below still
                            // measures from the previous popup.
                            String title = notifyList.get(0).getTitle();
                            String spTitle = AppPreferences.getInstance().getNotifyTitle();
                            if (TextUtils.equals(title,spTitle) == false) {
                                AppPreferences.getInstance().setNotifyTitle(title);
                                AppPreferences.getInstance().setSchoolNotifyNum(0);
                                AppPreferences.getInstance().setSchoolNotifyTime(0);
                            }

                            //弹窗次数未达上限且距上次弹窗超过100分钟
                            int num = AppPreferences.getInstance().getSchoolNotifyNum();
                            // For example, with limit_num 2 and num 1, and the last popup shown
                            // two hours ago (7,200,000 ms ≥ 6,000,000), the popup shows and
                            // showPopup stores 2. After that, 2 < 2 fails until the one-day reset.
                            if (num < limit_num && System.currentTimeMillis()-time >= 6000000) {
                                showPopup(notifyList.get(0),num);
                            }

                        }

                    }
                } catch (Exception e) {
                    // Parse errors and view errors are logged, and the reply is dropped.
                    e.printStackTrace();
                }
            }

        }

        @Override
        public void onProgress(Request call, long itemsSize, long currentSize) {

        }

        @Override
        public void onStart(Request call) {

        }

        @Override
        public void onFailure(Request call, Exception error) {

        }
    };

    /**
     * Returns null for a null item. A missing "elements" array, or an entry without "icon_url",
     * throws JSONException before any request is sent.
     */
    @Override
    public View createView(Context context, ViewGroup parent, JSONObject item, FragmentManager fragmentManager) throws JSONException {
        iconUrls.clear();
        if (item == null) return null;
        JSONArray elements = item.getJSONArray("elements");
        // The view is inflated without a parent, so the caller must attach it.
        bannerView = GBApplication.getInstance().getInflater().inflate(R.layout.layout_notify_banner_builder, null);
        JazzyViewPager bannerPager = (JazzyViewPager) bannerView.findViewById(R.id.jazzy_pager);
        bannerPager.setTransitionEffect(JazzyViewPager.PageTransition.Accordion);
        List<String> pics = new ArrayList<>(elements.length());
        for (int i = 0; i < elements.length(); i++) {
            iconUrls.add(elements.getJSONObject(i).getString("icon_url"));
        }
        if (pics.size() < 3 && pics.size() != 1) {
            for (int i = 0; i < elements.length(); i++) {
                iconUrls.add(elements.getJSONObject(i).getString("icon_url"));
            }
        }
        BannerPagerAdapter adapter = new BannerPagerAdapter();
        adapter.setPager(bannerPager);
        adapter.setIconUrls(iconUrls);
        adapter.setContext(context);
        adapter.setElements(elements);
        bannerPager.setAdapter(adapter);
        bannerPager.setPageMargin(30);
        int width = ScreenUtil.getScreenWidth(GBApplication.getInstance());
        // The pager height is 43% of the screen width; a 1080-pixel-wide screen gives 1080 * 43 /
        // 100 = 464.
        bannerPager.getLayoutParams().height = width * 43 / 100;
        // getCount returns Integer.MAX_VALUE for two or more elements, so starting far from zero
        // lets the user swipe backwards. The start is a multiple of the element count, so it maps
        // to the first element; with 3 elements it is 3000, and 3000 % 3 = 0.
        bannerPager.setCurrentItem(elements.length() * 1000);
        // Auto-scroll runs only with more than one element. It is tied to window attachment, so
        // scrolling stops while the pager is off screen.
        if (elements.length() > 1) {
            bannerPager.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    JazzyViewPager pager = (JazzyViewPager) v;
                    pager.startAutoScroll();
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    JazzyViewPager pager = (JazzyViewPager) v;
                    pager.stopAutoScroll();
                }
            });
        }
        if (gson == null){
            gson = GsonHolder.getGson();
        }

        this.context = context;
        latestTitleView = (TextView) bannerView.findViewById(R.id.notify_latest);
        secondTitleView = (TextView) bannerView.findViewById(R.id.tv_notify);
        contentView = bannerView.findViewById(R.id.ll_content);

        // The request is sent last because noticeCallback uses the views and context stored just
        // above.
        request = HttpRequester.requestNotifyList(0, noticeCallback, "",context);
        return bannerView;
    }

    /**
     * Serves the pager an endless run of image pages. Each page position is mapped onto the URL
     * list and the element array with a modulo.
     */
    class BannerPagerAdapter extends PagerAdapter {

        private JazzyViewPager pager;
        private List<String> iconUrls;
        private JSONArray elements;
        private Context context;

        public void setContext(Context context) {
            this.context = context;
        }

        private View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag holds the element index stored in instantiateItem, and that element's
                // JSON drives SingleItemSource.
                int pos = (int) v.getTag();
                try {
                    new SingleItemSource(context, elements.getJSONObject(pos)).onClick(v);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };

        public void setPager(JazzyViewPager pager) {
            this.pager = pager;
        }

        public void setIconUrls(List<String> iconUrls) {
            this.iconUrls = iconUrls;
        }

        public void setElements(JSONArray elements) {
            this.elements = elements;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            // The position wraps around the URL list; with 3 URLs, position 3001 shows URL 1.
            ImageLoader.getInstance().displayImage(iconUrls.get(position % iconUrls.size()), imageView, GBApplication.getInstance().bannerOptions);
            int width = ScreenUtil.getScreenWidth(GBApplication.getInstance());
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // The tag wraps by the element count, so a click always resolves to an index inside
            // elements.
            imageView.setTag(position % elements.length());
            imageView.setOnClickListener(clickListener);
            // The page is added with a height equal to the screen width; the pager's own height
            // was fixed in createView.
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, width);
            // The view is registered by position so that destroyItem can look it up through
            // findViewFromObject and remove it.
            pager.setObjectForPosition(imageView, position);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = pager.findViewFromObject(position);
            container.removeView(view);
            pager.removeObjectForPosition(position);
        }

        @Override
        public int getCount() {
            // One element gives a single static page and none gives an empty pager; any larger
            // count gives Integer.MAX_VALUE for endless paging.
            if (elements.length() == 1) {
                return 1;
            } else if (elements.length() == 0) {
                return 0;
            } else {
                return Integer.MAX_VALUE;
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Item views may be wrapped in a OutlineContainer, in which case its first child is the
            // page object.
            if (view instanceof OutlineContainer) {
                return ((OutlineContainer) view).getChildAt(0) == object;
            } else {
                return view == object;
            }
        }
    }

    /**
     * num is the count read by the caller. After the popup actually shows, num + 1 and the current
     * time are stored.
     */
    private void showPopup(final NotifyBean.DataBean.NotifyListBean notify, int num){

        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_schoolnotify,null);

        Button btnAll = (Button) contentView.findViewById(R.id.btn_all);
        btnAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (popupWindow!=null) {
                    popupWindow.dismiss();
                }

                // Opening the link stores limit_num as the count, which blocks further popups
                // until the one-day reset or a title change.
                if (!TextUtils.isEmpty(notify.getWap_url())) {
                    BaseActivity2.openWebPage(notify.getWap_url(), "");
                    AppPreferences.getInstance().setSchoolNotifyNum(notify.getLimit_num());
                }

            }
        });

        contentView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow!=null){
                    popupWindow.dismiss();
                }
            }
        });

        if (popupWindow == null) {
            popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT,true);
        }
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        String digest = notify.getDigest();

        // The loop keeps the last MainActivity in the application's activity list.
        List<BaseActivity2> baseActivity2List = GBApplication.getInstance().getActivityList();
        MainActivity mainActivity = null;
        for (int i = 0; i < baseActivity2List.size(); i++) {
            if (baseActivity2List.get(i) instanceof MainActivity) {
                mainActivity = (MainActivity) baseActivity2List.get(i);
            }
        }

        // The popup shows when the digest is non-empty, or else when the title is non-empty, and
        // in both cases only if MainActivity has no popup showing. The count and the time are
        // stored only when it actually shows.
        if (!TextUtils.isEmpty(digest)) {

            if (mainActivity.isPopupShowing() == false) {
                popupWindow.showAsDropDown(mainActivity.findViewById(R.id.include));

                AppPreferences.getInstance().setSchoolNotifyNum(num + 1);
                AppPreferences.getInstance().setSchoolNotifyTime(System.currentTimeMillis());
            }

        } else {
            if (!TextUtils.isEmpty(notify.getTitle())){

                if (mainActivity.isPopupShowing()==false) {
                    popupWindow.showAsDropDown(mainActivity.findViewById(R.id.include));

                    AppPreferences.getInstance().setSchoolNotifyNum(num + 1);
                    AppPreferences.getInstance().setSchoolNotifyTime(System.currentTimeMillis());
                }

            }
        }

        // The text is read from the popup's own content view, which is the view that was passed
        // when the popup was created.
        TextView tvContent = (TextView) popupWindow.getContentView().findViewById(R.id.tv_content);
        tvContent.setText(digest+"...");
    }

}
