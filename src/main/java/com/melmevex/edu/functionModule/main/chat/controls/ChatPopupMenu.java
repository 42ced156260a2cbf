/*
 * Shows a dark dropdown list of OptionItem rows under an anchor view. The constructor makes a
 * ListView backed by the inner adapter and sets it as the popup's content. Callers attach a row
 * click listener with setOnItemClick and then open the popup with showChatPopupMenu. The adapter
 * reads the same items list the menu was built with, so that list drives what every row shows.
 */
package com.melmevex.edu.functionModule.main.chat.controls;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melmevex.edu.functionModule.main.bean.OptionItem;

import java.util.List;

/**
 * 聊天首页右上角“+”弹出的菜单：每项是图标（OptionItem的index）加文字
 */
public class ChatPopupMenu extends PopupWindow {

    private Activity activity;
    private List<OptionItem> items;
    private ListView listView;

    public ChatPopupMenu(Activity activity, List<OptionItem> items) {
        super(activity);
        this.activity = activity;
        this.items = items;

        listView = new ListView(activity);
        listView.setBackgroundColor(Color.parseColor("#393A3F"));
        listView.setAdapter(new MenuAdapter());

        setContentView(listView);
        // The width is fixed at 150dp and the height follows the rows. Making it focusable and
        // outside-touchable, with a non-null background, lets a tap outside the popup or the back
        // key dismiss it.
        setWidth(dp(150));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setOnItemClick(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }

    /**
     * 在锚点下方靠右弹出
     */
    public void showChatPopupMenu(View anchor) {
        // The x offset lines up the popup's right edge with the anchor's right edge. With a 48px
        // anchor and a 300px popup the offset is -252, so the menu extends to the left.
        showAsDropDown(anchor, anchor.getWidth() - getWidth(), 0);
    }

    /**
     * Converts dp to whole pixels using the activity's display density; at density 2, dp(150)
     * gives 300.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                activity.getResources().getDisplayMetrics());
    }

    private class MenuAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is either null or a TextView this method built earlier, so the cast
            // holds and the styling below runs only once per new row.
            TextView textView = (TextView) convertView;
            if (textView == null) {
                textView = new TextView(activity);
                textView.setTextColor(Color.WHITE);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                textView.setGravity(Gravity.CENTER_VERTICAL);
                textView.setPadding(dp(15), dp(12), dp(15), dp(12));
                textView.setCompoundDrawablePadding(dp(10));
            }
            OptionItem item = items.get(position);
            textView.setText(item.getLabel());
            // getIndex is used as the drawable resource id drawn to the left of the label; 0 draws
            // no icon.
            textView.setCompoundDrawablesWithIntrinsicBounds(item.getIndex(), 0, 0, 0);
            return textView;
        }
    }
}
