package com.melmevex.edu.functionModule.main.circle.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmevex.edu.R;
import com.melmevex.edu.functionModule.main.circle.activitys.CircleDetailActivity;
import com.melmevex.edu.functionModule.main.circle.bean.CircleAll;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

/**
 * 某一分类下的全部圈子。每行显示圈子头像、名称、成员数和帖子数，点开圈子详情。
 */
public class CircleAllAdapter extends RecyclerView.Adapter {

    private Context context;

    private List<CircleAll> circles;

    public ImageLoader imageLoader = ImageLoader.getInstance();

    public CircleAllAdapter(Context context, List<CircleAll> circles) {
        this.context = context;
        this.circles = circles;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.circle_search_item, parent, false);
        return new CircleAllViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        CircleAllViewHolder holder = (CircleAllViewHolder) viewHolder;
        final CircleAll circle = circles.get(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent circleDetailIntent = new Intent(context, CircleDetailActivity.class);
                circleDetailIntent.putExtra("circleId", circle.getCircleId());//兴趣圈编号
                context.startActivity(circleDetailIntent);
            }
        });
        holder.nameView.setText(circle.getCircleName());
        holder.memberCountView.setText(circle.getMemberName() + " " + circle.getMemberNum());
        holder.articleCountView.setText(circle.getArticleName() + " " + circle.getArticleNum());

        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.loading)
                .showImageForEmptyUri(R.drawable.circle_zl_user_default)
                .showImageOnFail(R.drawable.circle_zl_user_default)
                .imageScaleType(ImageScaleType.EXACTLY)
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .displayer(new RoundedBitmapDisplayer(5))
                .build();
        imageLoader.displayImage(circle.getHeadImg(), holder.avatarView, options);
    }

    @Override
    public int getItemCount() {
        return circles != null ? circles.size() : 0;
    }

    class CircleAllViewHolder extends RecyclerView.ViewHolder {

        private ImageView avatarView;
        private TextView nameView, memberCountView, articleCountView;

        public CircleAllViewHolder(View itemView) {
            super(itemView);
            avatarView = (ImageView) itemView.findViewById(R.id.search_circle_item_iv);
            nameView = (TextView) itemView.findViewById(R.id.search_circle_item_tv);
            memberCountView = (TextView) itemView.findViewById(R.id.search_circle_item_membername_tv);
            articleCountView = (TextView) itemView.findViewById(R.id.search_circle_item_articlename_tv);
        }
    }
}
