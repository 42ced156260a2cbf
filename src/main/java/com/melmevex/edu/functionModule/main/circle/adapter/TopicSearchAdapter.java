/*
 * Shows topic search results, one row per CircleTopic with its title, summary and a rounded cover
 * image loaded through Universal Image Loader. Each row view gets this adapter as its click
 * listener when it is created, and every bind stores the row's position in the view tag. onClick
 * reads that tag back and forwards the view and position to the listener set through
 * setOnItemClickListener; until one is set, clicks do nothing.
 */
package com.melmevex.edu.functionModule.main.circle.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmevex.edu.R;
import com.melmevex.edu.functionModule.main.chat.adapter.ContactListAdapter;
import com.melmevex.edu.functionModule.main.circle.bean.CircleTopic;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class TopicSearchAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    private List<CircleTopic> topics;
    private Context context;
    /**
     * Shared Universal Image Loader singleton; the library requires it to be initialised with a
     * configuration before displayImage is called.
     */
    public ImageLoader imageLoader = ImageLoader.getInstance();
    private ContactListAdapter.OnItemClickListener onItemClickListener = null;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // createTopicViewHolder is the only holder factory, so every holder reaching this cast is
        // a TopicViewHolder.
        bindTopicViewHolder((TopicViewHolder) holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createTopicViewHolder(parent,viewType);
    }

    public TopicSearchAdapter(Context context,List<CircleTopic> topics){
        this.context = context;
        this.topics = topics;
    }
    class TopicViewHolder extends RecyclerView.ViewHolder{
        private ImageView coverImage;
        private TextView titleText;
        private TextView summaryText;
        public TopicViewHolder(View view){
            super(view);
            coverImage = (ImageView) view.findViewById(R.id.search_topic_item_iv);
            titleText = (TextView) view.findViewById(R.id.search_topic_item_tv);
            summaryText = (TextView) view.findViewById(R.id.search_topic_summary_tv);

        }
    }
    /**
     * The click listener is attached once per created view; because views are reused, the position
     * comes from the tag written in bindTopicViewHolder rather than being captured here.
     */
    public TopicViewHolder createTopicViewHolder(ViewGroup parent, int viewType){
        View view = LayoutInflater.from(context).inflate(R.layout.circle_topic_search_item,parent,false);
        view.setOnClickListener(this);
        return new TopicViewHolder(view);
    }
    public void bindTopicViewHolder(TopicViewHolder viewHolder,int position) {
        viewHolder.titleText.setText(topics.get(position).getTitle());
        viewHolder.summaryText.setText(topics.get(position).getSummary());
        String headImg = topics.get(position).getHeadImg();
        // Options are rebuilt on every bind: the loading drawable shows while fetching, the
        // default topic image covers an empty or failed URL, results are cached in memory and on
        // disk, and corners are rounded with radius 5.
        DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.loading).showImageForEmptyUri(R.drawable.circle_zl_default_topic)
                .showImageOnFail(R.drawable.circle_zl_default_topic).cacheInMemory
                        (true).cacheOnDisk(true).displayer(new RoundedBitmapDisplayer(5)).build();
        imageLoader.displayImage(headImg, viewHolder.coverImage, options);
        // Rewritten on each bind so a recycled view reports its current position to onClick.
        viewHolder.itemView.setTag(position);
    }
    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return topics != null ? topics.size() : 0;
    }
    public void setOnItemClickListener(ContactListAdapter.OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }
    public interface OnTopicClickListener {
        void onItemClick(View view, int position);

    }
    @Override
    public void onClick(View view){
        if(onItemClickListener != null){
            // The tag holds the Integer written in bindTopicViewHolder, and the cast unboxes it.
            onItemClickListener.onItemClick(view,(int)view.getTag());
        }
    }
}
