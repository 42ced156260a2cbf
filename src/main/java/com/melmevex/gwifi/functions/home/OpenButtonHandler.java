/*
 * Runs the delayed open request queued by AppItemClickListener, passing the tapped view from
 * message.obj to the fragment's openApp.
 */
package com.melmevex.gwifi.functions.home;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class OpenButtonHandler extends Handler
{
    final AppListFragment fragment;

    OpenButtonHandler(AppListFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message message)
    {
        View view = (View)message.obj;
        fragment.openApp(view);
    }
}
