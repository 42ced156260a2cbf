/*
 * Handles a message whose obj is an app's download view. It first lets the fragment start the
 * download for that view, then starts DownloadService with the file URL of the App stored in the
 * view's tag.
 */
package com.melmevex.gwifi.functions.home;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.melmevex.gwifi.base.app.GBApplication;
import com.melmevex.gwifi.domain.App;
import com.melmevex.gwifi.functions.download.DownloadService;
import com.melmevex.gwifi.util.GBLog;

class DownloadHandler extends Handler
{
    final AppListFragment fragment;

    DownloadHandler(AppListFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message message)
    {
        // message.obj must be a View whose tag is an App, because getFileUrl is read from that tag
        // twice below.
        View view = (View)message.obj;
        fragment.startDownload(view);
        // Hand the file URL to the download service
        Intent intent = DownloadService.newIntent(GBApplication.getInstance());
        intent.putExtra("type", 6);
        intent.putExtra("url", ((App)view.getTag()).getFileUrl());
        GBLog.debug((new StringBuilder("向服务传递URL>..")).append(((App)view.getTag()).getFileUrl()).toString());
        GBApplication.getInstance().startService(intent);
    }
}
