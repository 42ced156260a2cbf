/*
 * Lists public groups in a RecyclerView, one row per GroupListBean, showing its name, summary and
 * icon. The icon goes into a NineGridImageView through one ImageLoader2 shared by all rows. That
 * loader loads each URL with ImageUtils2 and falls back to the default group drawable. Row taps go
 * to the adapter itself, which reads the position stored in the row's tag and passes it to the
 * listener set by setOnItemClickListener.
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
import com.melmevex.edu.util.ImageLoader2;
import com.melmevex.edu.util.ImageUtils2;
import com.melmevex.edu.util.NineGridImageView;

import java.util.ArrayList;
import java.util.List;

public class PublicGroupAdapter extends RecyclerView.Adapter<PublicGroupAdapter.PublicGroupHolder> implements View.OnClickListener{

    private Context mContext;
    private LayoutInflater inflater;
    private List<GroupListBean> dataList = new ArrayList<>();

    private OnItemClickListener mOnItemClickListener = null;
    private ImageLoader2 mGroupIconAdpter;


    public PublicGroupAdapter(Context context, List<GroupListBean> dataList){
        this.mContext = context;
        this.dataList = dataList;
        this.inflater = LayoutInflater.from(mContext);

        // Built once here and reused for every row, so each bind swaps only the image list and not
        // the loader.
        mGroupIconAdpter = new ImageLoader2<String>() {
            @Override
            protected void onDisplayImage(Context context, ImageView imageView, String uri) {
                ImageUtils2.loadImage(context, Uri.parse(uri), imageView, 0, R.drawable.icon_default_group);
            }

            @Override
            protected ImageView generateImageView(Context context) {
                return super.generateImageView(context);
            }
        };
    }
    @Override
    public PublicGroupHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The adapter becomes every row's click listener at creation, before any position is
        // known. The position is supplied later through the view tag.
        View itemView = this.inflater.inflate(R.layout.chat_public_group_item,parent,false);
        itemView.setOnClickListener(this);
        return new PublicGroupHolder(itemView);
    }

    @Override
    public void onBindViewHolder(PublicGroupHolder holder, int position) {
        holder.item_name.setText(dataList.get(position).getGroupName());
        holder.item_content.setText(dataList.get(position).getGroupSummary());
        // The grid gets three entries, all holding the same group icon URL.
        List<String> list = new ArrayList<>();
        list.add(dataList.get(position).getGroupIcon());
        list.add(dataList.get(position).getGroupIcon());
        list.add(dataList.get(position).getGroupIcon());
        holder.item_avatar_iv.setAdapter(mGroupIconAdpter);
        holder.item_avatar_iv.setImageList(list);
        // The tag is refreshed on every bind, because a recycled view still carries the position
        // of the row it showed before.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public void onClick(View v) {
        if(mOnItemClickListener!=null){
            // The tag is an Integer boxed from the bound position and unboxed by the cast; clicks
            // are dropped when no listener is registered.
            mOnItemClickListener.onItemClick(v,(int)v.getTag());
        }

    }

    /**
     * 设置监听
     * @param onItemClickListener
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener{
        void onItemClick(View view, int position);
    }
    public class PublicGroupHolder extends RecyclerView.ViewHolder{

        TextView item_name;
        TextView item_content;
        NineGridImageView item_avatar_iv;

        public PublicGroupHolder(View itemView) {
            super(itemView);
            item_name = (TextView) itemView.findViewById(R.id.item_name);
            item_content = (TextView) itemView.findViewById(R.id.item_content);
            item_avatar_iv = (NineGridImageView) itemView.findViewById(R.id.item_avatar_iv);
        }
    }
}
