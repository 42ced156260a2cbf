/*
 * Forwards each message to GameListFragment.updateItem, treating the message object as the row
 * view to update.
 */
package com.melmevex.gwifi.functions.home;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class ItemUpdateHandler extends Handler {
    final GameListFragment page;

    ItemUpdateHandler(GameListFragment page){
        this.page = page;
    }

    @Override
    public void handleMessage(Message msg) {
        View downV = (View) msg.obj;
        GameListFragment.updateItem(page, downV);
    }
}
