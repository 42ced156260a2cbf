/*
 * Lists interest circles, showing each circle's name, its member and article counts with their
 * labels, and a rounded avatar; tapping a row opens that circle's detail screen. Binding reads
 * every value from the circle at that position and loads the head image through the shared
 * ImageLoader singleton.
 */
package com.melmevex.edu.functionModule.main.circle.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmevex.edu.R;
import com.melmevex.edu.functionModule.main.circle.activitys.CircleDetailActivity;
import com.melmevex.edu.functionModule.main.circle.bean.InterestCircle;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class CircleSearchAdapter extends RecyclerView.Adapter {

    private Context context;

    /**
     * The caller owns this list, and row positions index into it.
     */
    private List<InterestCircle> circles;

    public ImageLoader imageLoader = ImageLoader.getInstance();

    public CircleSearchAdapter(Context context, List<InterestCircle> circles) {
        this.context = context;
        this.circles = circles;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCircleViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((SearchCircleViewHolder)holder, position);
    }

    /**
     * Every row uses the same layout, so viewType is ignored.
     */
    public SearchCircleViewHolder createCircleViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.circle_search_item, parent, false);
        SearchCircleViewHolder holder = new SearchCircleViewHolder(inflate);
        return holder;
    }

    public void bindViewHolder(SearchCircleViewHolder holder, final int position) {
        // The click handler captures the bind position and passes the circle's id as the
        // "circleId" extra.
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent circleDetailIntent = new Intent(context, CircleDetailActivity.class);
                circleDetailIntent.putExtra("circleId", circles.get(position).getId());//兴趣圈编号
                context.startActivity(circleDetailIntent);
            }
        });
        holder.nameView.setText(circles.get(position).getName());

        // The label and the number are joined by one space, so a member label is followed by " 12"
        // for twelve members.
        holder.memberCountView.setText(circles.get(position).getMemberName()+" "+circles.get(position).getMemberNum());

        // The article count uses the same label, space and number format.
        holder.articleCountView.setText(circles.get(position).getArticleName()+" "+circles.get(position).getArticleNum());

        String headImg = circles.get(position).getHeadImg();
        // Options are rebuilt on each bind: a loading image while the fetch runs, the default user
        // image for an empty or failed URL, RGB_565 to use 2 bytes per pixel instead of 4, disk
        // caching only, and corners rounded by 5 pixels.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.loading)
                .showImageForEmptyUri(R.drawable.circle_zl_user_default)
                .showImageOnFail(R.drawable.circle_zl_user_default)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .displayer(new RoundedBitmapDisplayer(5))
                .build();
        imageLoader.displayImage(headImg, holder.avatarView, options);

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return circles != null ? circles.size():0;
    }

    /**
     * Holds the avatar and the three text views, each looked up once per inflated row.
     */
    class SearchCircleViewHolder extends RecyclerView.ViewHolder {

        private ImageView avatarView;
        private TextView nameView, memberCountView, articleCountView;

        public SearchCircleViewHolder(View itemView) {
            super(itemView);
            avatarView = (ImageView)itemView.findViewById(R.id.search_circle_item_iv);
            nameView = (TextView)itemView.findViewById(R.id.search_circle_item_tv);
            memberCountView = (TextView)itemView.findViewById(R.id.search_circle_item_membername_tv);
            articleCountView = (TextView)itemView.findViewById(R.id.search_circle_item_articlename_tv);
        }

    }
}
