/*
 * Paged app list. loadNextPage requests pages of 10 products of type "03" for the catId argument,
 * and isLoading lets only one request run at a time; ProductListCallback handles the replies.
 * Scrolling the last row into view and the retry button both call loadNextPage. Each row's
 * download buttons are drawn by DownloadRows, which also listens for download broadcasts between
 * onViewCreated and onDestroyView and redraws the list on each one. The click hooks here pass the
 * App taken from the clicked view's tag to DownloadRows.
 */
package com.melmevex.gwifi.functions.home;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melmevex.gwifi.R;
import com.melmevex.gwifi.base.activity.BaseActivity;
import com.melmevex.gwifi.base.app.GBApplication;
import com.melmevex.gwifi.domain.App;
import com.melmevex.gwifi.util.AccountRequests;
import com.melmevex.gwifi.util.StringUtil;
import com.melmevex.gwifi.widget.LoadingView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

/**
 * 应用列表: 每页10个, 滑到底部加载下一页; 每行可下载、暂停/继续、安装或打开。
 * 参数"catId"为分类(0为全部)。下载进度来自下载服务的广播。
 */
public class AppListFragment extends Fragment {

    /**
     * Tag attached to every list request made here.
     */
    static final Object TAG = "AppListFragment";
    static final int PAGE_SIZE = 10;

    /**
     * 列表页的三种状态: 内容、空、错误
     */
    class PageView {
        ListView listView;
        LoadingView loadingView;

        void showContent() {
            loadingView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }

        void showEmpty() {
            showMessage(R.string.app_list_empty);
        }

        void showError() {
            // With nothing loaded, the error fills the list area with a retry button; once rows
            // exist, a toast is shown and the rows stay.
            if (apps.isEmpty()) {
                showMessage(R.string.loading_failed);
            } else {
                BaseActivity.showToast(getString(R.string.loading_failed));
            }
        }

        /**
         * 列表处显示提示与重试按钮
         */
        private void showMessage(int message) {
            loadingView.setVisibility(View.VISIBLE);
            loadingView.hideLoadingIndicator();
            loadingView.hideLoadingText();
            loadingView.setErrorMessage(getString(message));
            loadingView.showErrorText();
            loadingView.showRetryButton();
        }
    }

    /**
     * Rows in load order; the adapter reads this list directly, so every change must be followed
     * by notifyDataSetChanged.
     */
    final List<App> apps = new ArrayList<App>();
    final PageView pageView = new PageView();
    BaseAdapter adapter;
    Request currentRequest;
    /** 已加载的页数 */
    int pageIndex = 0;
    /**
     * Set when a page request starts; loadNextPage does nothing while it is true, so it has to be
     * cleared when the reply arrives or no further page loads.
     */
    boolean isLoading = false;
    /** 已加载的产品id, 形如",12,34," */
    String loadedIds = ",";
    private int catId;

    DownloadRows rows;

    Handler downloadHandler = new DownloadHandler(this);
    Handler openHandler = new OpenButtonHandler(this);
    Handler pauseHandler = new PauseHandler(this);
    private View.OnClickListener clickListener = new AppItemClickListener(this);
    private ProductListCallback callback = new ProductListCallback(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.app_list_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Missing arguments or a missing key mean category 0.
        catId = getArguments() == null ? 0 : getArguments().getInt("catId", 0);
        pageView.listView = (ListView) view.findViewById(R.id.app_list_lv);
        pageView.loadingView = (LoadingView) view.findViewById(R.id.app_list_loading);
        pageView.loadingView.setLoadingListener(new LoadingView.LoadingListener() {
            @Override
            public void onRetry(View v) {
                // Swaps the error text and retry button for the progress indicator before asking
                // again.
                pageView.loadingView.hideErrorText();
                pageView.loadingView.hideRetryButton();
                pageView.loadingView.showLoadingProgress();
                loadNextPage();
            }
        });
        adapter = new AppAdapter();
        // DownloadRows holds the adapter so broadcasts and clicks can redraw the rows.
        rows = new DownloadRows(adapter);
        pageView.listView.setAdapter(adapter);
        pageView.listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView v, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView v, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // 最后一行可见时加载下一页
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    // totalItemCount > 0 keeps an empty list from firing. With 10 rows, first
                    // visible 4 and 6 visible, 4 + 6 >= 10 loads the next page. The scroll
                    // callback fires often, so the isLoading guard keeps this to one request.
                    loadNextPage();
                }
            }
        });
        rows.register();
        loadNextPage();
    }

    @Override
    public void onDestroyView() {
        // Unregisters the receiver registered in onViewCreated; each register needs exactly one
        // unregister.
        rows.unregister();
        super.onDestroyView();
    }

    /**
     * 请求下一页; 请求进行中时不重复请求
     */
    void loadNextPage() {
        if (isLoading) {
            return;
        }
        isLoading = true;
        // Requests page pageIndex + 1, e.g. after 2 pages it asks for page 3.
        currentRequest = AccountRequests.getProductList("03", catId, pageIndex + 1, PAGE_SIZE, callback, TAG);
    }

    void addLoadedId(String id) {
        // Appends as is, so the id passed must end with a comma to keep the ",12,34," form.
        loadedIds += id;
    }

    void onDownloadClick(View view) {
        // The click is queued to downloadHandler as message 5, with the view as its object, rather
        // than handled here.
        downloadHandler.sendMessage(downloadHandler.obtainMessage(5, view));
    }

    void onPauseClick(View view) {
        pauseDownload(view);
    }

    void startDownload(View view) {
        // Only marks the row as downloading at progress 0; it sends nothing to the download
        // service.
        rows.start((App) view.getTag());
    }

    void pauseDownload(View view) {
        // The view's tag is the row's App, set by DownloadRows.bind.
        rows.togglePause((App) view.getTag());
    }

    void openApp(View view) {
        DownloadRows.open(this, (App) view.getTag());
    }

    class AppAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return apps.size();
        }

        @Override
        public Object getItem(int position) {
            return apps.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.app_item, parent, false);
            }
            App app = apps.get(position);
            View row = convertView.findViewById(R.id.app_item_rl);
            // The row itself is tagged with the sid, while its buttons get the App in bind, so the
            // click listener sees different tag types.
            row.setTag(app.getSid());
            row.setOnClickListener(clickListener);
            ((TextView) convertView.findViewById(R.id.app_title)).setText(app.getTitle());
            ((TextView) convertView.findViewById(R.id.app_size)).setText(StringUtil.formatSize(app.getFileTotalSize()));
            ((TextView) convertView.findViewById(R.id.app_point)).setText("+" + app.getAppPointsReward());
            ImageLoader.getInstance().displayImage(app.getImageUrl(),
                    (ImageView) convertView.findViewById(R.id.app_icon), GBApplication.getInstance().imageOptions);
            // Recycled rows are rebound here, so bind resets every button's visibility each time.
            rows.bind(app, clickListener, convertView.findViewById(R.id.app_download_iv),
                    (ProgressBar) convertView.findViewById(R.id.app_pb),
                    (TextView) convertView.findViewById(R.id.app_downing_pause),
                    convertView.findViewById(R.id.app_open_btn));
            return convertView;
        }
    }
}
