/*
 * Routes taps inside an app list row to AppListFragment according to the tapped view's id.
 * Download and progress-bar taps call the fragment directly. Open and pause taps are posted to the
 * fragment's handlers with a short delay. Tapping the row itself starts AppActivity for that row's
 * product.
 */
package com.melmevex.gwifi.functions.home;

import android.content.Intent;
import android.os.Message;
import android.view.View;

import com.melmevex.gwifi.R;
import com.melmevex.gwifi.base.app.GBApplication;
import com.melmevex.gwifi.functions.temp.AppActivity;

class AppItemClickListener
    implements android.view.View.OnClickListener
{
    final AppListFragment fragment;

    AppItemClickListener(AppListFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view)
    {
        switch(view.getId())
        {
        case R.id.app_download_iv:
            fragment.onDownloadClick(view);
            break;
        case R.id.app_open_btn:
        {
            // Delayed so that repeated taps collapse into one message
            fragment.openHandler.removeMessages(6, view);
            Message message = fragment.openHandler.obtainMessage(6, view);
            fragment.openHandler.sendMessageDelayed(message, 200L);
            break;
        }
        case R.id.app_pb:
            fragment.onPauseClick(view);
            break;
        case R.id.app_downing_pause:
        {
            // Pause taps use the same collapsing pattern with a 300 ms window; the view is the
            // message object, so only an earlier pending pause for this same view is removed.
            fragment.pauseHandler.removeMessages(7, view);
            Message message = fragment.pauseHandler.obtainMessage(7, view);
            fragment.pauseHandler.sendMessageDelayed(message, 300L);
            break;
        }
        case R.id.app_item_rl:
        {
            Intent intent = new Intent(GBApplication.getInstance(), AppActivity.class);
            // The row's tag must be an Integer product id, whereas the download views carry an App
            // tag; any other tag type fails this cast.
            intent.putExtra("productId", (Integer)view.getTag());
            fragment.startActivity(intent);
            break;
        }
        default:
            break;
        }
    }
}
