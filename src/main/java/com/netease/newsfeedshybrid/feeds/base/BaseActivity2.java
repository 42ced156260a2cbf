/*
 * Base activity that caches a layout inflater on creation, swallows the menu key and forwards
 * status bar coloring to WindowUtils. The rootView and contentView fields start null here. A
 * subclass must assign contentView before setContentLayout is called, because layouts are inflated
 * into it.
 */
package com.netease.newsfeedshybrid.feeds.base;

import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.annotation.LayoutRes;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.netease.newsfeedshybrid.feeds.util.WindowUtils;

public class BaseActivity2 extends AppCompatActivity {
    protected ViewGroup rootView;

    protected ViewGroup contentView;

    protected LayoutInflater layoutInflater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        layoutInflater = LayoutInflater.from(this);
    }


    public void setContentLayout(@LayoutRes int layoutResId) {
        getLayoutInflater().inflate(layoutResId, contentView);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the menu key, so the superclass never handles it.
        if (keyCode == KeyEvent.KEYCODE_MENU) return true;
        return super.onKeyDown(keyCode, event);
    }

    public void setStatusBarColor(@ColorRes int colorId) {
        WindowUtils.setStatusBarColor(this, colorId);
    }


}
