package com.melmevex.gwifi.functions.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.melmevex.gwifi.base.activity.BaseActivity;
import com.melmevex.gwifi.base.app.GBApplication;
import com.melmevex.gwifi.domain.Game;
import com.melmevex.gwifi.functions.download.DownloadManager;
import com.melmevex.gwifi.functions.download.DownloadService;
import com.melmevex.gwifi.util.AccountRequests;
import com.melmevex.gwifi.util.StringUtil;
import com.melmevex.gwifi.widget.XListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import okhttp3.Request;

/**
 * 游戏列表: 下拉刷新、上拉加载更多(每页10个); 每行可下载、暂停/继续、安装或打开。
 * 参数"catId"为分类(0为全部)。下载进度来自下载服务的广播。
 */
public class GameListFragment extends Fragment implements XListView.XListViewListener {

    static final Object TAG = "GameListFragment";

    final List<Game> games = new ArrayList<Game>();
    XListView listView;
    BaseAdapter adapter;
    Request request;
    /** 已加载的页数 */
    int page = 0;
    Boolean loading = false;
    /** 已加载的产品id, 形如",12,34," */
    String loadedIds = ",";
    private int catId;

    /** 下载中的url与进度 */
    final HashMap<String, Integer> downloading = new HashMap<String, Integer>();
    /** 已暂停的url */
    final HashSet<String> paused = new HashSet<String>();

    Handler startHandler = new DownloadStartHandler(this);
    Handler refreshHandler = new ItemRefreshHandler(this);
    Handler updateHandler = new ItemUpdateHandler(this);
    private View.OnClickListener clickListener = new GameItemClickListener(this);
    private GameListCallback callback = new GameListCallback(this);

    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String url = intent.getStringExtra("url");
            if (intent.getIntExtra("type", -1) == DownloadManager.TYPE_COMPLETE) {
                downloading.remove(url);
            } else if (downloading.containsKey(url)) {
                downloading.put(url, Integer.valueOf(intent.getStringExtra("process_progress")));
            }
            adapter.notifyDataSetChanged();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.game_list_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        catId = getArguments() == null ? 0 : getArguments().getInt("catId", 0);
        listView = (XListView) view.findViewById(R.id.post_listview);
        adapter = new GameAdapter();
        listView.setAdapter(adapter);
        listView.setListener(this);
        GBApplication.getInstance().registerReceiver(downloadReceiver,
                new IntentFilter(DownloadManager.ACTION_DOWNLOAD_RECEIVER), Context.RECEIVER_NOT_EXPORTED);
        listView.startRefresh();
    }

    @Override
    public void onDestroyView() {
        GBApplication.getInstance().unregisterReceiver(downloadReceiver);
        super.onDestroyView();
    }

    @Override
    public void onRefresh() {
        // 从第一页重新加载, 已显示的行保留, 重复的id跳过
        page = 0;
        loadNextPage();
    }

    @Override
    public void onLoadMore() {
        loadNextPage();
    }

    private void loadNextPage() {
        if (!loading) {
            loading = true;
            request = AccountRequests.getProductList("02", catId, page + 1, AppListFragment.PAGE_SIZE, callback, TAG);
        }
    }

    static void handleDownloadClick(GameListFragment page, View v) {
        page.startHandler.sendMessage(page.startHandler.obtainMessage(5, v));
    }

    /**
     * 下载开始: 该行显示进度
     */
    static void markDownloading(GameListFragment page, View v) {
        String url = ((Game) v.getTag()).getFileUrl();
        page.paused.remove(url);
        page.downloading.put(url, 0);
        page.adapter.notifyDataSetChanged();
    }

    static void handlePauseClick(GameListFragment page, View v) {
        refreshItem(page, v);
    }

    /**
     * 下载中则暂停, 已暂停则继续
     */
    static void refreshItem(GameListFragment page, View v) {
        String url = ((Game) v.getTag()).getFileUrl();
        Intent intent = new Intent("com.action.download.download_service");
        intent.setPackage(GBApplication.getInstance().getPackageName());
        intent.putExtra("url", url);
        if (page.paused.remove(url)) {
            intent.putExtra("type", DownloadService.TYPE_CONTINUE);
            page.downloading.put(url, 0);
        } else if (page.downloading.containsKey(url)) {
            intent.putExtra("type", DownloadService.TYPE_PAUSE);
            page.downloading.remove(url);
            page.paused.add(url);
        } else {
            return;
        }
        GBApplication.getInstance().startService(intent);
        page.adapter.notifyDataSetChanged();
    }

    /**
     * 已安装则打开, 否则安装下载好的文件
     */
    static void updateItem(GameListFragment page, View v) {
        Game game = (Game) v.getTag();
        Intent launch = StringUtil.isEmpty(game.getPackageName()) ? null
                : GBApplication.getInstance().getPackageManager().getLaunchIntentForPackage(game.getPackageName());
        if (launch != null) {
            page.startActivity(launch);
        } else {
            BaseActivity.installApk(DownloadManager.fileFor(game.getFileUrl()).getAbsolutePath());
        }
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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.game_item, parent, false);
            }
            Game game = games.get(position);
            View row = convertView.findViewById(R.id.game_item_rl);
            row.setTag(game.getSid());
            row.setOnClickListener(clickListener);
            ((TextView) convertView.findViewById(R.id.game_title)).setText(game.getTitle());
            ((TextView) convertView.findViewById(R.id.game_size)).setText(StringUtil.formatSize(game.getFileTotalSize()));
            ((TextView) convertView.findViewById(R.id.game_point)).setText("+" + game.getAppPointsReward());
            ImageLoader.getInstance().displayImage(game.getImageUrl(),
                    (ImageView) convertView.findViewById(R.id.game_icon), GBApplication.getInstance().imageOptions);
            View download = convertView.findViewById(R.id.game_download_iv);
            ProgressBar progress = (ProgressBar) convertView.findViewById(R.id.game_pb);
            TextView pause = (TextView) convertView.findViewById(R.id.game_downing_pause);
            TextView open = (TextView) convertView.findViewById(R.id.game_open_btn);
            for (View v : new View[] {download, progress, pause, open}) {
                v.setTag(game);
                v.setOnClickListener(clickListener);
                v.setVisibility(View.GONE);
            }
            String url = game.getFileUrl();
            if (downloading.containsKey(url) || paused.contains(url)) {
                progress.setVisibility(View.VISIBLE);
                pause.setVisibility(View.VISIBLE);
                if (downloading.containsKey(url)) {
                    progress.setProgress(downloading.get(url));
                }
                pause.setText(paused.contains(url) ? R.string.download_continue : R.string.download_pause);
            } else if (url != null && DownloadManager.fileFor(url).exists()) {
                open.setVisibility(View.VISIBLE);
            } else {
                download.setVisibility(View.VISIBLE);
            }
            return convertView;
        }
    }
}
