/*
 * Receives the new-message broadcast and marks it in the UI: the fragment's rootView image and the
 * fourth tab's icon both switch to new-message drawables.
 */
package com.melmevex.gwifi.functions.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;

import com.melmevex.gwifi.R;
import com.melmevex.gwifi.functions.loading.MainActivity;

/**
 * 有新消息广播接受者
 */
class NewMessageReceiver extends BroadcastReceiver {
    final HomePostFragment fragment;
    
    NewMessageReceiver(HomePostFragment homePostFragment) {
        this.fragment = homePostFragment;
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {
        // Skips the update when the fragment has no activity, since the tab lookup needs the host
        // MainActivity.
        if (fragment.getActivity() != null) {
            // 提示有新消息(图片)
            fragment.rootView.setImageResource(R.drawable.user_message_new);
            // 标签栏第四项的图标提示有新消息
            ImageView unreadLabel = (ImageView) ((MainActivity) fragment.getActivity()).getMainTabHost().getTabWidget()
                    .getChildAt(3).findViewById(R.id.icon);
            unreadLabel.setImageResource(R.drawable.office_sel);
        }
    }
}
