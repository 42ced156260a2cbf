/*
 * Starts a download when a message arrives. The message object must be a list-row view whose tag
 * is a Game; the row is marked as downloading and DownloadService is started with that game's file
 * URL.
 */
package com.melmevex.gwifi.functions.home;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.melmevex.gwifi.base.app.GBApplication;
import com.melmevex.gwifi.domain.Game;
import com.melmevex.gwifi.functions.download.DownloadService;
import com.melmevex.gwifi.util.GBLog;

class DownloadStartHandler extends Handler {
    final GameListFragment page;

    DownloadStartHandler(GameListFragment page){
        this.page = page;
    }

    @Override
    public void handleMessage(Message msg) {
        View downV = (View) msg.obj;
        GameListFragment.markDownloading(page,downV);
        Intent downloadIntent = DownloadService.newIntent(GBApplication.getInstance());
        // The service receives type 6 together with the game's file URL from the view tag.
        downloadIntent.putExtra("type", 6);
        downloadIntent.putExtra("url", ((Game)downV.getTag()).getFileUrl());
        GBLog.info("向服务传递URL>.." + ((Game)downV.getTag()).getFileUrl());
        GBApplication.getInstance().startService(downloadIntent);
    }
}
