/*
 * Whenever the observed activity is destroyed, shows a short toast with the given context,
 * reminding the user that points can be exchanged for time.
 */
package com.melmevex.gwifi.functions.home;

import adh.doi.jkd.listener.Interface_ActivityListener;

import android.content.Context;
import android.widget.Toast;

// 页面关闭时提示积分可兑换时长
class DestroyToastListener implements Interface_ActivityListener {
    
    final HomePostFragment fragment;
    
    DestroyToastListener(HomePostFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void onActivityDestroy(Context context) {
        Toast.makeText(context, "客官积分可以兑换时长哦^_^", Toast.LENGTH_SHORT).show();
    }
}
