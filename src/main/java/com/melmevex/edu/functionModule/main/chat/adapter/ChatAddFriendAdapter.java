/*
 * Extends ChatSearchUserAdapter's search-result row with an add button. The parent builds or
 * recycles the row, and on first creation the add-friend layout is inflated into it. Each bind
 * then shows either the button or the already-added label, depending on the row's "extend" value,
 * and sends button taps to AddFriendBtnListener.
 */
package com.melmevex.edu.functionModule.main.chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.melmevex.edu.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 添加好友搜索结果列表的适配器：用户搜索结果的一行(ChatSearchUserAdapter)后面加上添加按钮，
 * "extend"为"1"时已是好友，不再显示添加按钮
 */
public class ChatAddFriendAdapter extends ChatSearchUserAdapter {
    private ArrayList<HashMap<String, Object>> listItem;
    private LayoutInflater inflater;
    private AddFriendBtnListener mListener;

    public ChatAddFriendAdapter(Context context, ArrayList<HashMap<String, Object>> listItem, AddFriendBtnListener listener) {
        super(context, listItem);
        this.listItem = listItem;
        this.mListener = listener;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Checked before super.getView replaces convertView, because only a newly created row
        // still lacks the button views.
        boolean newRow = convertView == null;
        convertView = super.getView(position, convertView, parent);
        if (newRow) {
            // The parent's row must be a ViewGroup for this cast. Recycled rows already hold these
            // views, so inflating again would add a second copy.
            inflater.inflate(R.layout.chat_add_friend_item, (ViewGroup) convertView, true);
        }
        Button item_add_btn = (Button) convertView.findViewById(R.id.item_add_btn);
        // 已是好友的不再显示添加按钮
        boolean added = "1".equals(String.valueOf(listItem.get(position).get("extend")));
        item_add_btn.setVisibility(added ? View.GONE : View.VISIBLE);
        convertView.findViewById(R.id.item_add_result_tv).setVisibility(added ? View.VISIBLE : View.GONE);
        // Set again on every bind, so a recycled row reports its current position.
        item_add_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.addFriendOnClick(position, v);
                }
            }
        });
        return convertView;
    }

    /**
     * 点击添加按钮的回调
     */
    public interface AddFriendBtnListener {
        void addFriendOnClick(int position, View view);
    }
}
