/*
 * Shows interest circles as RecyclerView rows with name, member count, post count and an optional
 * avatar. Tapping a row opens that circle's detail screen with its id. updateCircles swaps in a
 * grown list after a page load and reports only the newly added tail as inserted.
 */
package com.melmevex.edu.functionModule.main.circle.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmevex.edu.R;
import com.melmevex.edu.functionModule.main.circle.activitys.CircleDetailActivity;
import com.melmevex.edu.functionModule.main.circle.bean.InterestCircle;
import com.melmevex.edu.util.ImageUtils2;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Holds the caller's list by reference; each bind and each click reads the entry at its position
 * from it.
 */
public class HotCircleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private Context context;
    private List<InterestCircle> circles;

    //图片加载器
    public ImageLoader imageLoader = ImageLoader.getInstance();

    public HotCircleAdapter(Context context, List<InterestCircle> circles) {
        super();
        this.context = context;
        this.circles = circles;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with no parent, so the root's layout_* attributes are not applied from a parent
        // at inflation time.
        View view = View.inflate(context, R.layout.circle_hotcircle_recycler_item, null);
        return new HotCircleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ((HotCircleViewHolder)holder).titleText.setText(circles.get(position).getName());
        ((HotCircleViewHolder)holder).titleText.setText(circles.get(position).getName());
        ((HotCircleViewHolder)holder).userNumText.setText(String.valueOf(circles.get(position).getUserNum()));
        ((HotCircleViewHolder)holder).postNumText.setText(String.valueOf(circles.get(position).getPostNum()));
        //获取圈子头像path
        String path = circles.get(position).getAvatar();
        // Only a non-empty avatar path is loaded; otherwise iconView is cleared.
        if (path != null && !TextUtils.isEmpty(path)){
            // The integer 1 is passed through to ImageUtils2, and the loading drawable is used as
            // its placeholder.
            ImageUtils2.loadImage(context, Uri.parse(path), ((HotCircleViewHolder)holder).iconView, 1, R.drawable.loading);
        } else {
            ((HotCircleViewHolder)holder).iconView.setImageDrawable(null);
        }
        ((HotCircleViewHolder)holder).itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CircleDetailActivity.class);
                // The click reads the circle at the bound position when it fires and passes its id
                // as circleId.
                intent.putExtra("circleId", circles.get(position).getId());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return circles != null ? circles.size() : 0;
    }

    /**
     * 刷新热门圈子列表
     * @param circles 热门圈子
     * @param pageNo 当前页数
     * @param pageSize 分页大小
     */
    public void updateCircles(List<InterestCircle> circles, int pageNo, int pageSize) {
        // The list reference is replaced, not copied. The notify reports the rows inserted
        // from (pageNo - 1) * pageSize to the end, e.g. pageNo 2 and pageSize 10 give positions 10 onward.
        this.circles = circles;
        int start = (pageNo - 1) * pageSize;
        // Rows before start are not reported as changed, so the new list is expected to keep them
        // unchanged. With pageNo 1 the whole list is reported from 0.
        notifyItemRangeInserted(start, getItemCount() - start);
    }

    /**
     * HotCircle ViewHolder
     */
    class HotCircleViewHolder extends RecyclerView.ViewHolder{
        /**
         * Holds the four views found once by id in the hot circle row layout.
         */
        TextView titleText;
        ImageView iconView;
        TextView userNumText;
        TextView postNumText;
        public HotCircleViewHolder(View itemView){
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.circle_hot_tv);
            iconView = (ImageView) itemView.findViewById(R.id.circle_hot_iv);
            userNumText = (TextView) itemView.findViewById(R.id.circle_hot_usernum_tv);
            postNumText = (TextView) itemView.findViewById(R.id.circle_hot_postnum_tv);
        }
    }
}
