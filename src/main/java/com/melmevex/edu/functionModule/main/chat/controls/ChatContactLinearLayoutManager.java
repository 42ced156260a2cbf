/*
 * Adds nothing to LinearLayoutManager. The one constructor passes the context through, so
 * orientation and all scrolling use the inherited defaults.
 */
package com.melmevex.edu.functionModule.main.chat.controls;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * 选择联系人列表的布局管理器：竖直列表，字母栏用scrollToPositionWithOffset定位
 */
public class ChatContactLinearLayoutManager extends LinearLayoutManager {

    public ChatContactLinearLayoutManager(Context context) {
        super(context);
    }
}
