/*
 * Shows product search results as a paged XListView. A keyword present at view creation or set
 * through setKeyword starts a refresh. onRefresh and onLoadMore both call loadNextPage, which
 * sends one search request at a time and records it in request. VideoListCallback then fills
 * videos, advances page and clears loading. VideoAdapter renders each Video as a row whose clicks
 * go to VideoItemClickListener.
 */
package com.melmevex.gwifi.functions.home;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmevex.gwifi.R;
import com.melmevex.gwifi.http.ResponseCallback;
import okhttp3.Request;
import com.melmevex.gwifi.base.app.GBApplication;
import com.melmevex.gwifi.domain.Video;
import com.melmevex.gwifi.util.AccountRequests;
import com.melmevex.gwifi.util.StringUtil;
import com.melmevex.gwifi.widget.XListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class VideoListFragment extends Fragment implements XListView.XListViewListener {
    /**
     * Created in onViewCreated, so it is null until the view exists.
     */
    List<Video> videos;

    /**
     * Holds the latest request; the callback ignores success responses for any other request.
     */
    Request request;
    /**
     * Counts pages loaded so far; 0 means the next load is a refresh.
     */
    int page = 0;
    /**
     * Guards loadNextPage against overlapping requests; set there and cleared by the callback.
     */
    Boolean loading = false;
    /**
     * Holds the comma-delimited ids already shown, which the callback uses to skip duplicates.
     */
    String loadedIds = ",";
    VideoAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.searchfragment_list_layout, null);
    }

    XListView listView;
    private String keyword="";
    private ResponseCallback<String> listener = new VideoListCallback(this);
    private View.OnClickListener clickListener = new VideoItemClickListener(this);

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        videos = new ArrayList<Video>();
        loadedIds = ",";
        listView = (XListView) view.findViewById(R.id.post_listview);
        adapter = new VideoAdapter();
        listView.setAdapter(adapter);
        listView.setListener(this);
        // A blank keyword does not start a search.
        if(!keyword.trim().equals("")){
            listView.startRefresh();
        }
    }
    public void setKeyword(String keyword){
        this.keyword = keyword;
        // Before the view exists, only the keyword is stored, and onViewCreated starts the refresh
        // later.
        if(!keyword.trim().equals("") && listView!=null){
            listView.startRefresh();
        }
    }


    /**
     * Resets the rows and the duplicate ids; does nothing before onViewCreated, since videos is
     * null until then.
     */
    public void clearVideos(){
        if(videos != null){
            videos.clear();
            this.loadedIds = ",";
            adapter.notifyDataSetChanged();
        }
    }
    /**
     * Stores the keyword without starting a search.
     */
    public void setKeywordQuietly(String keyword){
        this.keyword = keyword;
    }

    @Override
    public void onRefresh() {
        // Resetting page makes loadNextPage request page 1. Existing rows are not cleared here,
        // and ids already in loadedIds are skipped.
        this.page = 0;
        loadNextPage();
    }

    @Override
    public void onLoadMore() {
        loadNextPage();
    }

    public void loadNextPage() {
        if(!loading){
            loading = true;
            // Requests page+1 with 10 items per page, e.g. page 0 asks for page 1.
            request = AccountRequests.searchProducts(keyword,this.page+1,10,"01",listener,"");
        }
    }

    /**
     * Builds rows from videos; the click tags are each video's sid.
     */
    class VideoAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return videos.size();
        }

        @Override
        public Object getItem(int position) {
            return videos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Video video = videos.get(position);
            LayoutInflater inflater = GBApplication.getInstance().getInflater();
            // A new row is inflated on every call and convertView is not reused, so the visibility
            // settings below start from the layout defaults.
            View v = inflater.inflate(R.layout.video_item, parent, false);
            TextView titleTV = (TextView) v.findViewById(android.R.id.title);
            TextView descTV = (TextView) v.findViewById(android.R.id.text1);
            TextView sizeTV = (TextView) v.findViewById(R.id.video_size);
            TextView downloadCountTV = (TextView) v
                    .findViewById(R.id.download_num);

            titleTV.setText(video.getTitle());
            descTV.setText(StringUtil.join(StringUtil.splitTags(video.getTags()), "  "));
            sizeTV.setText(StringUtil.formatSize(video.getFileTotalSize()));
            downloadCountTV.setText("已下载"
                    + (StringUtil.formatCount(video.getDownloadCount())));

            // Both the row and the detail button carry the sid as tag for VideoItemClickListener.
            v.findViewById(R.id.video_item_rl).setTag(video.getSid());
            v.findViewById(R.id.video_item_rl).setOnClickListener(
                    clickListener);


            v.findViewById(R.id.detail_btn).setTag(video.getSid());
            v.findViewById(R.id.detail_btn).setOnClickListener(
                    clickListener);

            // The speed icons appear only when speed is 1.
            if (video.getSpeed() == 1) {
                v.findViewById(R.id.speed_icon)
                        .setVisibility(View.VISIBLE);
                v.findViewById(R.id.speed_icon2).setVisibility(View.VISIBLE);
            }

            ImageView iconIV = (ImageView) v.findViewById(R.id.video_icon);
            // URLs of five characters or fewer are treated as absent, and the icon is hidden.
            if (video.getImageUrl()!=null && video.getImageUrl().length()>5) {
                ImageLoader.getInstance().displayImage(video.getImageUrl(), iconIV,GBApplication.getInstance().displayOptions);
            } else {
                iconIV.setVisibility(View.GONE);
            }
            return v;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // This page-tracking start is paired with onPageEnd in onPause.
        MobclickAgent.onPageStart("搜索视频界面"); // 统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("搜索视频界面");
    }
}
