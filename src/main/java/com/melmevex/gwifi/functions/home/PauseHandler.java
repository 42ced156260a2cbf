/*
 * Runs the delayed pause request queued by AppItemClickListener, passing the tapped view from
 * message.obj to pauseDownload.
 */
package com.melmevex.gwifi.functions.home;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class PauseHandler extends Handler
{
    final AppListFragment fragment;

    PauseHandler(AppListFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message message)
    {
        View view = (View)message.obj;
        fragment.pauseDownload(view);
    }
}
