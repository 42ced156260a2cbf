/*
 * Connects the shared search bar to the conversation adapter, so each search replaces the
 * adapter's whole content with the filtered conversations.
 */
package com.melmevex.edu.functionModule.main.chat.util;

import android.content.Context;
import android.util.AttributeSet;

import com.melmevex.edu.functionModule.main.chat.adapter.UserMsgAdapter;
import com.melmevex.edu.functionModule.main.chat.bean.UserMsgBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 会话列表上面的搜索栏：每次输入都让SearchDatas从setDatas给的会话里筛一遍，适配器显示筛出的列表
 */
public class MsgSearchView extends CommSearchView {

    private UserMsgAdapter adapter;

    public MsgSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(UserMsgAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    protected void search(String key) {
        // Nothing happens until the data, the adapter and the filter are all set, so keys typed
        // earlier are dropped.
        if (datas == null || adapter == null || searchDatas == null) {
            return;
        }
        // 筛选结果就是要显示的整个列表（含顶部的评论、点赞两行），空关键字时筛出全部
        List<UserMsgBean> result = searchDatas.filterDatas(datas, new ArrayList<UserMsgBean>(), key);
        // The head list is cleared because the filtered result already holds every row to show.
        adapter.setmHeadList(new ArrayList<UserMsgBean>());
        adapter.setmList(result);
    }
}
