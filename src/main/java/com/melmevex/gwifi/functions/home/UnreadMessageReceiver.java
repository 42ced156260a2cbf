/*
 * On the unread-message broadcast, sets the fragment's rootView image to the unread drawable and
 * then calls advanceBanner on the fragment.
 */
package com.melmevex.gwifi.functions.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melmevex.gwifi.R;

/**
 * 未读消息广播接受者
 */
class UnreadMessageReceiver extends BroadcastReceiver {
    final HomePostFragment fragment;
    
    UnreadMessageReceiver(HomePostFragment homePostFragment) {
        this.fragment = homePostFragment;
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {
        this.fragment.rootView.setImageResource(R.drawable.user_message_unread);
        this.fragment.advanceBanner();
    }
}
