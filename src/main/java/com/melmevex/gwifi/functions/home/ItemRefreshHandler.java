/*
 * Forwards each message to GameListFragment.refreshItem, treating the message object as the row
 * view to refresh.
 */
package com.melmevex.gwifi.functions.home;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class ItemRefreshHandler extends Handler {
    final GameListFragment page;

    ItemRefreshHandler(GameListFragment page){
        this.page = page;
    }

    @Override
    public void handleMessage(Message msg) {
        View downV = (View) msg.obj;
        GameListFragment.refreshItem(page,downV);
    }
}
