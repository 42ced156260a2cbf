/*
 * A search field that runs search with its trimmed text on every edit. While a keyword is active,
 * search keeps a snapshot of the full list in allDatas. It refills the shared list in place from
 * that snapshot and tells the adapter. The snapshot is dropped once the field is empty.
 */
package com.melmevex.edu.functionModule.main.chat.util;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.melmevex.edu.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息列表上面的搜索栏：输入关键字时列表只留SearchDatas筛出的行，清空后恢复全部。
 * 筛选在列表和适配器共用的数据上进行，所以setDatas给的要是适配器显示的那个列表。
 * 别的列表换一种筛选后的显示方法时覆盖search(见MsgSearchView)。
 */
public class CommSearchView extends LinearLayout {

    private EditText searchEdit;
    /**
     * The list the adapter displays; search empties and refills it but never replaces it.
     */
    protected List datas;
    /**
     * The full list, captured at the first search; null while no search is active.
     */
    private List allDatas;
    private BaseAdapter adapter;
    protected SearchDatas searchDatas;

    public interface SearchDatas<T> {
        List<T> filterDatas(List<T> datas, List<T> filterDatas, String keyWord);
    }

    public CommSearchView(Context context, AttributeSet attrs) {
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

    public void setDatas(List datas) {
        this.datas = datas;
    }

    public void setAdapter(BaseAdapter adapter) {
        this.adapter = adapter;
    }

    public void setSearchDataListener(SearchDatas searchDatas) {
        this.searchDatas = searchDatas;
    }

    protected void search(String keyWord) {
        // Nothing happens until both setDatas and setSearchDataListener have been called.
        if (datas == null || searchDatas == null) {
            return;
        }
        if (allDatas == null) {
            allDatas = new ArrayList(datas);
        }
        List result;
        // Example: typing "a" over 10 rows snapshots all 10 and shows, say, 3. Typing "ab" filters
        // the 10 again, not the 3. Clearing the field restores the 10 and discards the snapshot,
        // so the next search takes a fresh one. Because the text is trimmed, spaces alone count as
        // empty.
        if (keyWord.length() == 0) {
            result = allDatas;
            allDatas = null;
        } else {
            result = searchDatas.filterDatas(allDatas, new ArrayList(), keyWord);
        }
        datas.clear();
        datas.addAll(result);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
