/*
 * Shows hot topics as fixed-width cells, each with a cover image and the topic's keywords, and
 * opens the topic detail screen when a cell is tapped. The width of each cell is set when it is
 * inflated. Binding then fills in the text, the image and the click handler from the topic at that
 * position.
 */
package com.melmevex.edu.functionModule.main.circle.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmevex.edu.R;
import com.melmevex.edu.functionModule.main.circle.activitys.CircleTopicDetailActivity;
import com.melmevex.edu.functionModule.main.circle.bean.CircleTopic;
import com.melmevex.edu.util.ImageUtils2;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CircleHotTopicAdapter extends RecyclerView.Adapter {

    private Context context;

    /**
     * The caller owns this list, and row positions index into it.
     */
    private List<CircleTopic> hotTopics;

    public ImageLoader imageLoader = ImageLoader.getInstance();

    public CircleHotTopicAdapter(Context context, List<CircleTopic> hotTopics) {
        this.context = context;
        this.hotTopics = hotTopics;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        return createTopicViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((HotTopicViewHolder) holder, position);
    }

    /**
     * All cells share one layout, so viewType is not used.
     */
    public HotTopicViewHolder createTopicViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.circle_hot_topic_item, parent, false);
        // Each cell is one fifth of the screen width, so five fit across; on a screen 1080 pixels
        // wide, each cell is 216 pixels.
        inflate.getLayoutParams().width = context.getResources().getDisplayMetrics().widthPixels / 5;
        inflate.getLayoutParams().height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ViewGroup.LayoutParams.WRAP_CONTENT, context.getResources().getDisplayMetrics());
        HotTopicViewHolder holder = new HotTopicViewHolder(inflate);

        return holder;
    }

    /**
     * Every value is read from hotTopics.get(position) at bind time, and the click handler
     * captures that same position.
     */
    public void bindViewHolder(final HotTopicViewHolder holder, final int position) {
        holder.titleView.setText(hotTopics.get(position).getKeywords());
        String headImg = hotTopics.get(position).getHeadImg();
        // The cover is loaded only when a head image URL is present. Otherwise the image view
        // shows the default topic image.
        if(headImg != null && !TextUtils.isEmpty(headImg)) {
            ImageUtils2.loadImage(context, Uri.parse(headImg), holder.coverView, 1, R.drawable.circle_zl_default_topic);
        } else {
            holder.coverView.setImageResource(R.drawable.circle_zl_default_topic);
        }
        // The tap passes the topic's keywords, not an id, as the "keywords" extra to
        // CircleTopicDetailActivity.
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent topicDetailIntent = new Intent(context, CircleTopicDetailActivity.class);
                topicDetailIntent.putExtra("keywords", hotTopics.get(position).getKeywords());
                context.startActivity(topicDetailIntent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return hotTopics != null ? hotTopics.size() : 0;
    }

    /**
     * Holds the cover and title views, each looked up once per inflated cell.
     */
    class HotTopicViewHolder extends RecyclerView.ViewHolder {

        private ImageView coverView;
        private TextView titleView;

        public HotTopicViewHolder(View itemView) {
            super(itemView);
            coverView = (ImageView)itemView.findViewById(R.id.search_topic_item_iv);
            titleView = (TextView)itemView.findViewById(R.id.search_topic_item_tv);
        }

    }
}
