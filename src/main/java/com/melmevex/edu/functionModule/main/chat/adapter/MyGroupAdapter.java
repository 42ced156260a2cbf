/*
 * Binds GroupListBean entries into a RecyclerView, showing each group's name, summary and icon,
 * with a default group drawable as fallback. Each item view gets this adapter as its click
 * listener when it is created. Its tag is reset to the bound position on every bind, so onClick
 * can forward the view and position to the registered listener.
 */
package com.melmevex.edu.functionModule.main.chat.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmevex.edu.R;
import com.melmevex.edu.functionModule.main.chat.bean.GroupListBean;
import com.melmevex.edu.util.ImageUtils2;

import java.util.ArrayList;
import java.util.List;

public class MyGroupAdapter extends RecyclerView.Adapter<MyGroupAdapter.MyGroupHolder> implements View.OnClickListener {
    private Context context;
    /**
     * The empty default is replaced by the constructor argument, which may be null; getItemCount
     * then reports 0.
     */
    private List<GroupListBean> dataList = new ArrayList<>();
    private LayoutInflater inflater;

    public MyGroupAdapter(Context context, List<GroupListBean> dataList) {
        this.context = context;
        this.dataList = dataList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public MyGroupHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.chat_my_group_item, parent, false);
        view.setOnClickListener(this);
        return new MyGroupHolder(view);
    }

    @Override
    public void onBindViewHolder(MyGroupHolder holder, int position) {
        holder.item_name.setText(dataList.get(position).getGroupName());

        holder.item_content.setText(dataList.get(position).getGroupSummary());

        // The group icon has to be a non-null string, because Uri.parse is called on it.
        ImageUtils2.loadImage(context, Uri.parse(dataList.get(position).getGroupIcon()), holder.item_avatar_iv, 0, R.drawable.icon_default_group);

        // The tag is refreshed on each bind because a holder is reused for other positions.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    public class MyGroupHolder extends RecyclerView.ViewHolder {
        TextView item_name;
        TextView item_content;
        ImageView item_avatar_iv;

        public MyGroupHolder(View itemView) {
            super(itemView);
            item_name = (TextView) itemView.findViewById(R.id.item_name);
            item_content = (TextView) itemView.findViewById(R.id.item_content);
            item_avatar_iv = (ImageView) itemView.findViewById(R.id.item_avatar_iv);

        }
    }

    /**
     * Typed as ContactListAdapter.OnItemClickListener, so callers register that type rather than
     * the nested interface below.
     */
    private ContactListAdapter.OnItemClickListener mOnItemClickListener = null;

    /**
     * Casts the tag set in onBindViewHolder back to the position. Nothing happens until a listener
     * is registered.
     */
    @Override
    public void onClick(View v) {

        if (mOnItemClickListener != null)
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(ContactListAdapter.OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }
}
