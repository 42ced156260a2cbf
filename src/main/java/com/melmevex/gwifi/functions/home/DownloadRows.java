/*
 * Keeps per-URL download state for the app and game lists and draws each row's buttons from it.
 * Local actions (start, togglePause) and download broadcasts update two collections: downloading,
 * which maps URL to progress value, and paused. Every change calls notifyDataSetChanged so bind
 * redraws the rows. Pause and continue are sent to DownloadService as start commands, and a
 * finished file is detected by its presence on disk through DownloadManager.fileFor. The receiver
 * must be registered and unregistered in pairs.
 */
package com.melmevex.gwifi.functions.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melmevex.gwifi.R;
import com.melmevex.gwifi.base.activity.BaseActivity;
import com.melmevex.gwifi.base.app.GBApplication;
import com.melmevex.gwifi.domain.App;
import com.melmevex.gwifi.functions.download.DownloadManager;
import com.melmevex.gwifi.functions.download.DownloadService;
import com.melmevex.gwifi.util.StringUtil;
import com.melmevex.gwifi.util.VersionUtil;

import java.util.HashMap;
import java.util.HashSet;

/**
 * 应用/游戏列表各行的下载状态: 下载中的url与进度(来自下载服务的广播)、已暂停的url。
 * AppListFragment 与 GameListFragment 共用。
 */
class DownloadRows extends BroadcastReceiver {

    /** 下载中的url与进度 */
    private final HashMap<String, Integer> downloading = new HashMap<String, Integer>();
    /** 已暂停的url */
    private final HashSet<String> paused = new HashSet<String>();
    private final BaseAdapter adapter;

    DownloadRows(BaseAdapter adapter) {
        this.adapter = adapter;
    }

    void register() {
        // Registered on the application context, so it must be unregistered through the same
        // context, as unregister does.
        VersionUtil.registerNotExported(GBApplication.getInstance(), this, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_RECEIVER));
    }

    void unregister() {
        GBApplication.getInstance().unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String url = intent.getStringExtra("url");
        // A completion removes the URL from downloading, so bind falls through to the on-disk
        // check and shows the open button.
        if (intent.getIntExtra("type", -1) == DownloadManager.TYPE_COMPLETE) {
            downloading.remove(url);
        } else if (downloading.containsKey(url)) {
            // Progress is taken only for URLs this list started or resumed; broadcasts for other
            // downloads change nothing but still redraw. The extra arrives as a string and is
            // parsed, e.g. "42" becomes 42.
            downloading.put(url, Integer.valueOf(intent.getStringExtra("process_progress")));
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 下载开始: 该行显示进度
     */
    void start(App app) {
        // A restart clears any paused mark and starts the bar at 0.
        paused.remove(app.getFileUrl());
        downloading.put(app.getFileUrl(), 0);
        adapter.notifyDataSetChanged();
    }

    /**
     * 下载中则暂停, 已暂停则继续
     */
    void togglePause(App app) {
        String url = app.getFileUrl();
        Intent intent = DownloadService.newIntent(GBApplication.getInstance());
        intent.putExtra("url", url);
        // HashSet.remove returns true only if the URL was paused, which picks continue; the bar
        // restarts at 0 until the next broadcast.
        if (paused.remove(url)) {
            intent.putExtra("type", DownloadService.TYPE_CONTINUE);
            downloading.put(url, 0);
        } else if (downloading.containsKey(url)) {
            // A running download becomes paused and drops its progress, so the row shows continue.
            intent.putExtra("type", DownloadService.TYPE_PAUSE);
            downloading.remove(url);
            paused.add(url);
        } else {
            // A URL in neither collection sends nothing and redraws nothing.
            return;
        }
        GBApplication.getInstance().startService(intent);
        adapter.notifyDataSetChanged();
    }

    /**
     * 已安装则打开, 否则安装下载好的文件
     */
    static void open(Fragment fragment, App app) {
        // getLaunchIntentForPackage gives null when the package is not installed, which, like an
        // empty package name, leads to installing the downloaded file.
        Intent launch = StringUtil.isEmpty(app.getPackageName()) ? null
                : GBApplication.getInstance().getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (launch != null) {
            fragment.startActivity(launch);
        } else {
            BaseActivity.installApk(DownloadManager.fileFor(app.getFileUrl()).getAbsolutePath());
        }
    }

    /**
     * 行的按钮按文件的状态显示: 下载中或已暂停显示进度与暂停/继续, 已下载显示打开, 否则显示下载
     */
    void bind(App app, View.OnClickListener listener, View download, ProgressBar progress, TextView pause, View open) {
        // All four views are tagged, wired and hidden first because list rows are recycled;
        // exactly one state is then made visible.
        for (View v : new View[] {download, progress, pause, open}) {
            v.setTag(app);
            v.setOnClickListener(listener);
            v.setVisibility(View.GONE);
        }
        String url = app.getFileUrl();
        // Paused rows keep the bar shown but get no new progress, since paused URLs are removed
        // from downloading.
        if (downloading.containsKey(url) || paused.contains(url)) {
            progress.setVisibility(View.VISIBLE);
            pause.setVisibility(View.VISIBLE);
            if (downloading.containsKey(url)) {
                progress.setProgress(downloading.get(url));
            }
            pause.setText(paused.contains(url) ? R.string.download_continue : R.string.download_pause);
        } else if (url != null && DownloadManager.fileFor(url).exists()) {
            // Reached only with a non-null URL whose file exists; a null URL skips the file check
            // and shows the download button.
            open.setVisibility(View.VISIBLE);
        } else {
            download.setVisibility(View.VISIBLE);
        }
    }
}
