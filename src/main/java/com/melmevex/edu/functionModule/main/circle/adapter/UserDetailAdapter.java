/*
 * Fills a RecyclerView with one row of circle_user_detail_activity_recycler_item per string in the
 * given list. Every row shows the same fixed text. The strings themselves are never read; only the
 * list size sets the row count.
 */
package com.melmevex.edu.functionModule.main.circle.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melmevex.edu.R;

import java.util.List;

/**
 * 用户资料页 咨询列表样式适配器
 */
public class UserDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<String> items;

    public UserDetailAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createItemHolder(viewGroup, i);
    }

    /**
     * Inflates without attaching to viewGroup, leaving RecyclerView to add the view itself.
     */
    public DetailItemHolder createItemHolder(ViewGroup viewGroup, int i) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.circle_user_detail_activity_recycler_item, viewGroup, false); //咨询列表 item
        return new DetailItemHolder(rootView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder itemHolder, int i) {
        // The cast holds because createItemHolder, the only holder factory, returns a
        // DetailItemHolder.
        DetailItemHolder subItemHolder = (DetailItemHolder) itemHolder;
        subItemHolder.titleText.setText("===A===");
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of an exception.
        return items != null ? items.size() : 0; //返回容量

    }

    class DetailItemHolder extends RecyclerView.ViewHolder {
        private TextView titleText;

        public DetailItemHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.user_detail_article_content_tv);
        }
    }
}
