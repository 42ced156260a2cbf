/*
 * Lists topic titles in a RecyclerView followed by one footer row that shows either a loading
 * spinner or a no-more-data notice. The footer is always the last position, and updateFooter sets
 * which footer state the next bind draws. A null list shows nothing, not even the footer.
 */
package com.melmevex.edu.functionModule.main.circle.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melmevex.edu.R;

import java.util.List;

/**
 * Holds the caller's title list by reference; the footer is not stored in it but added by
 * getItemCount.
 */
public class HotTopicFooterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<String> items;

    static final int TYPE_HOT_TOPIC = 0;
    static final int TYPE_FOOTER = 1;

    /**
     * Footer states read by onBindViewHolder; any other value leaves the footer as last drawn.
     */
    static final int STATE_LOADING = 1;
    static final int STATE_NO_DATA= 2;

    /**
     * Starts in the loading state, so a freshly built footer shows the spinner.
     */
    int footerState = STATE_LOADING;

    public HotTopicFooterAdapter(Context context,List<String> items) {
        super();
        this.context = context;
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // The two view types come only from getItemViewType, which never returns any other value.
        if (viewType == TYPE_HOT_TOPIC){
            View view = View.inflate(context, R.layout.circle_hotcircle_recycler_item, null);
            holder = new HotTopicViewHolder(view);
        }else if (viewType == TYPE_FOOTER){
            View view = View.inflate(context, R.layout.circle_loadmore_footer_layout, null);
            holder = new FooterViewHolder(view);
        }

        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is the footer. For example, 3 titles give 4 items, and position 3 is
        // the footer.
        return (position + 1 == getItemCount()) ? TYPE_FOOTER : TYPE_HOT_TOPIC;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HotTopicViewHolder){
            ((HotTopicViewHolder)holder).titleText.setText(items.get(position));
        }else if (holder instanceof FooterViewHolder){
			FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
			// Position 0 can only be the footer when the list is empty. In that case the spinner,
			// both lines and the text are cleared before the state switch sets them again.
			if (position == 0) {
				footerViewHolder.progressBar.setVisibility(View.GONE);
				footerViewHolder.lineLeft.setVisibility(View.GONE);
				footerViewHolder.lineRight.setVisibility(View.GONE);
				footerViewHolder.loadingText.setText("");
			}

			// Loading shows only the spinner and loading text. No-data hides the spinner and shows
			// both side lines around the tips text.
			switch (footerState) {
				case STATE_LOADING:
					footerViewHolder.progressBar.setVisibility(View.VISIBLE);
					footerViewHolder.lineLeft.setVisibility(View.GONE);
					footerViewHolder.lineRight.setVisibility(View.GONE);
					footerViewHolder.loadingText.setText(context
							.getString(R.string.circle_refresh_loading_text));
					break;
				case STATE_NO_DATA:
					footerViewHolder.progressBar.setVisibility(View.GONE);
					footerViewHolder.lineLeft.setVisibility(View.VISIBLE);
					footerViewHolder.lineRight.setVisibility(View.VISIBLE);
					footerViewHolder.loadingText.setText(context
							.getString(R.string.circle_refresh_no_data_tips));
					// Only the no-data case sets a text color.
					footerViewHolder.loadingText.setTextColor(Color.parseColor("#ff00ff"));
					break;
			}
        }

    }
    
	/**
	 * Static because it touches no adapter state; it only holds the footer's views found by id.
	 */
	public static class FooterViewHolder extends RecyclerView.ViewHolder {
		TextView lineLeft;
		TextView lineRight;
		ProgressBar progressBar;
		TextView loadingText;

		public FooterViewHolder(View itemView) {
			super(itemView);
			lineLeft = (TextView) itemView.findViewById(R.id.loadmore_line_left);
			lineRight = (TextView) itemView.findViewById(R.id.loadmore_line_right);
			progressBar = (ProgressBar) itemView.findViewById(R.id.loadmore_progressbar);
			loadingText = (TextView) itemView.findViewById(R.id.loadmore_item_tv);
		}
    }
    
    /**
     * 根据newState状态更新Footer布局
     * @param newState 修改后的footer布局展示形式
     */
    public void updateFooter(int newState, int pageNo, int pageSize) {
        // The new state only reaches the screen when the footer is rebound; the notify below rebinds
        // it together with the rows the page added.
        this.footerState = newState;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Adds one row for the footer; with a null list the count is 0, so the footer is not shown
        // either.
        return items != null ? items.size() + 1 : 0;
    }

    /**
     * Reuses the hot circle row layout and finds its views, but binding sets only the title.
     */
    class HotTopicViewHolder extends RecyclerView.ViewHolder{
        TextView titleText;
        ImageView iconView;
        TextView userNumText;
        TextView postNumText;
        public HotTopicViewHolder(View itemView){
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.circle_hot_tv);
            iconView = (ImageView) itemView.findViewById(R.id.circle_hot_iv);
            userNumText = (TextView) itemView.findViewById(R.id.circle_hot_usernum_tv);
            postNumText = (TextView) itemView.findViewById(R.id.circle_hot_postnum_tv);
        }
    }
}
