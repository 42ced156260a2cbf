/*
 * Shows a paged list of games in one category. Pages are loaded through AccountRequests,
 * GameListCallback handles the replies, and GameAdapter draws each game. XListView calls onRefresh
 * and onLoadMore, and both go through loadNextPage, which the loading flag limits to one request
 * at a time. DownloadRows owns the download controls of every row; it is registered in
 * onViewCreated and unregistered in onDestroyView. The static click helpers send row clicks to it,
 * some of them through the Handlers.
 */
package com.melmevex.gwifi.functions.home;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melmevex.gwifi.R;
import com.melmevex.gwifi.base.app.GBApplication;
import com.melmevex.gwifi.domain.Game;
import com.melmevex.gwifi.util.AccountRequests;
import com.melmevex.gwifi.util.StringUtil;
import com.melmevex.gwifi.widget.XListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

/**
 * 游戏列表: 下拉刷新、上拉加载更多(每页10个); 每行可下载、暂停/继续、安装或打开。
 * 参数"catId"为分类(0为全部)。下载进度来自下载服务的广播。
 */
public class GameListFragment extends Fragment implements XListView.XListViewListener {

    static final Object TAG = "GameListFragment";

    /**
     * Backing list that GameAdapter reads directly, so any change to it needs notifyDataSetChanged
     * on the adapter before it shows.
     */
    final List<Game> games = new ArrayList<Game>();
    XListView listView;
    BaseAdapter adapter;
    Request request;
    /** 已加载的页数 */
    int page = 0;
    /**
     * Set when a page request goes out; while it is true, further refresh or load-more calls send
     * nothing.
     */
    Boolean loading = false;
    /** 已加载的产品id, 形如",12,34," */
    String loadedIds = ",";
    private int catId;

    DownloadRows rows;

    Handler startHandler = new DownloadStartHandler(this);
    Handler refreshHandler = new ItemRefreshHandler(this);
    Handler updateHandler = new ItemUpdateHandler(this);
    private View.OnClickListener clickListener = new GameItemClickListener(this);
    private GameListCallback callback = new GameListCallback(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.game_list_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The category id falls back to 0 when the fragment has no arguments or no "catId" key.
        catId = getArguments() == null ? 0 : getArguments().getInt("catId", 0);
        listView = (XListView) view.findViewById(R.id.post_listview);
        adapter = new GameAdapter();
        // DownloadRows is built on the adapter and registered before startRefresh, so it is
        // already listening when the first page arrives.
        rows = new DownloadRows(adapter);
        listView.setAdapter(adapter);
        listView.setListener(this);
        rows.register();
        listView.startRefresh();
    }

    @Override
    public void onDestroyView() {
        // Undoes the register call in onViewCreated; a later onViewCreated builds a fresh
        // DownloadRows.
        rows.unregister();
        super.onDestroyView();
    }

    @Override
    public void onRefresh() {
        // 从第一页重新加载, 已显示的行保留, 重复的id跳过
        page = 0;
        // If a load is still running, page has been reset to 0 but no new request is sent.
        loadNextPage();
    }

    @Override
    public void onLoadMore() {
        loadNextPage();
    }

    private void loadNextPage() {
        if (!loading) {
            loading = true;
            // Requests the page after the last loaded one: with page 0 this asks for page 1 of
            // PAGE_SIZE items, product type "02", in category catId.
            request = AccountRequests.getProductList("02", catId, page + 1, AppListFragment.PAGE_SIZE, callback, TAG);
        }
    }

    static void handleDownloadClick(GameListFragment page, View v) {
        // The clicked view goes to startHandler as message 5 instead of being acted on here; the
        // work happens when that handler processes the message.
        page.startHandler.sendMessage(page.startHandler.obtainMessage(5, v));
    }

    static void markDownloading(GameListFragment page, View v) {
        page.rows.start((Game) v.getTag());
    }

    static void handlePauseClick(GameListFragment page, View v) {
        refreshItem(page, v);
    }

    static void refreshItem(GameListFragment page, View v) {
        page.rows.togglePause((Game) v.getTag());
    }

    static void updateItem(GameListFragment page, View v) {
        DownloadRows.open(page, (Game) v.getTag());
    }

    class GameAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return games.size();
        }

        @Override
        public Object getItem(int position) {
            return games.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so they do not stay stable across refreshes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // No holder is kept, so views are looked up on every call; a recycled row is rebound
            // completely and never keeps the previous game's text, tag or listener.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.game_item, parent, false);
            }
            Game game = games.get(position);
            View row = convertView.findViewById(R.id.game_item_rl);
            // The clickable row gets the sid as its tag, while the static helpers above read a
            // Game from the tag of the view they receive.
            row.setTag(game.getSid());
            row.setOnClickListener(clickListener);
            ((TextView) convertView.findViewById(R.id.game_title)).setText(game.getTitle());
            ((TextView) convertView.findViewById(R.id.game_size)).setText(StringUtil.formatSize(game.getFileTotalSize()));
            ((TextView) convertView.findViewById(R.id.game_point)).setText("+" + game.getAppPointsReward());
            ImageLoader.getInstance().displayImage(game.getImageUrl(),
                    (ImageView) convertView.findViewById(R.id.game_icon), GBApplication.getInstance().imageOptions);
            // The download icon, progress bar, pause text and open button go to DownloadRows
            // together with the game, so their state is set there and not in this adapter.
            rows.bind(game, clickListener, convertView.findViewById(R.id.game_download_iv),
                    (ProgressBar) convertView.findViewById(R.id.game_pb),
                    (TextView) convertView.findViewById(R.id.game_downing_pause),
                    convertView.findViewById(R.id.game_open_btn));
            return convertView;
        }
    }
}
