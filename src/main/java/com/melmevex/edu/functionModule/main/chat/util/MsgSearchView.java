package com.melmevex.edu.functionModule.main.chat.util;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.melmevex.edu.R;
import com.melmevex.edu.functionModule.main.chat.adapter.UserMsgAdapter;
import com.melmevex.edu.functionModule.main.chat.bean.UserMsgBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 会话列表上面的搜索栏：每次输入都让SearchDatas从setDatas给的会话里筛一遍，适配器显示筛出的列表
 */
public class MsgSearchView extends LinearLayout {

    private EditText searchEdit;
    private List<UserMsgBean> datas;
    private UserMsgAdapter adapter;
    private SearchDatas searchDatas;

    public interface SearchDatas<T> {
        List filterDatas(List<T> datas, List<T> result, String key);
    }

    public MsgSearchView(Context context) {
        this(context, null);
    }

    public MsgSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        searchEdit = new EditText(context);
        searchEdit.setSingleLine(true);
        searchEdit.setHint(R.string.im_chat_search_hint);
        addView(searchEdit, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                search(s.toString().trim());
            }
        });
    }

    public void setDatas(List<UserMsgBean> datas) {
        this.datas = datas;
    }

    public void setAdapter(UserMsgAdapter adapter) {
        this.adapter = adapter;
    }

    public void setSearchDataListener(SearchDatas<UserMsgBean> searchDatas) {
        this.searchDatas = searchDatas;
    }

    private void search(String key) {
        if (datas == null || adapter == null || searchDatas == null) {
            return;
        }
        // 筛选结果就是要显示的整个列表（含顶部的评论、点赞两行），空关键字时筛出全部
        List<UserMsgBean> result = searchDatas.filterDatas(datas, new ArrayList<UserMsgBean>(), key);
        adapter.setmHeadList(new ArrayList<UserMsgBean>());
        adapter.setmList(result);
    }
}
