/*
 * Image-loading listener that replaces a failed avatar with the default drawable.
 */
package com.melmevex.gwifi.functions.home;

import android.view.View;
import android.widget.ImageView;

import com.melmevex.gwifi.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * 头像加载失败(或没有头像)时显示默认头像
 */
class AvatarLoadListener extends SimpleImageLoadingListener {
    final HomePostFragment fragment;

    AvatarLoadListener(HomePostFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The view is cast to ImageView, so this listener must only be used with image views.
     */
    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        ((ImageView) view).setImageResource(R.drawable.user_menu_default);
    }
}
