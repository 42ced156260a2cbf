/*
 * Shows a ranked list of users and their point counts, numbering rows from 1. The first three rank
 * badges get coloured oval backgrounds. Like the follow list, it appends a footer at index
 * items.size() only when there are ten or more items, and the footer reflects footerState. Each
 * row holder keeps the badge's original layout background, so lower rows can restore it after
 * recycling. Tapping an avatar opens the user's detail page.
 */
package com.melmevex.edu.functionModule.main.circle.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melmevex.edu.R;
import com.melmevex.edu.functionModule.main.circle.activitys.CircleUserDetailActivity;
import com.melmevex.edu.functionModule.main.circle.bean.ArticleUserPoint;
import com.melmevex.edu.util.AppConstants;
import com.melmevex.edu.util.ImageUtils2;

import java.util.List;

/**
 * 排行榜行列适配器
 */
public class RankingListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final static int TYPE_ITEM = 0;
    private final static int TYPE_FOOTER = 1;

    private Context context;
    /**
     * The caller's list, held by reference; its order sets the ranks shown.
     */
    private List<ArticleUserPoint> items;
    private LayoutInflater inflater;
    private int footerState = 0;

    /**
     * Shared between rows and set again on every bind before it is used.
     */
    private int avatarRes;

    public RankingListAdapter(Context context, List<ArticleUserPoint> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(this.context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        RecyclerView.ViewHolder holder;
        if (i == TYPE_FOOTER) {
            View rootView = inflater.inflate(R.layout.circle_fragment_recycler_item_foot, viewGroup, false);
            holder = new FooterHolder(rootView);
        } else {
            View rootView = inflater.inflate(R.layout.circle_user_point_list_recycler_item, viewGroup, false);
            holder = new RankItemHolder(rootView);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // getItemViewType marks index items.size() as the footer, and that row exists only when
        // getItemCount added it.
        if (getItemViewType(position) == TYPE_FOOTER) {
            ((FooterHolder) holder).bindState(footerState);
        } else {
            RankItemHolder rankItemHolder = (RankItemHolder) holder;
            GradientDrawable gradient;
            // Only positions 0, 1 and 2 get a new oval background, using red_5, red_3 and blue_3
            // in that order. Other positions get the layout's original background back.
            if (position == 0) { //前三位有不同背景色
                gradient = new GradientDrawable();
                gradient.setShape(GradientDrawable.OVAL);
                gradient.setCornerRadius(10f);
                gradient.setColor(ContextCompat.getColor(context, R.color.red_5));
                rankItemHolder.orderButton.setBackground(gradient);
            } else if (position == 1) {
                gradient = new GradientDrawable();
                gradient.setShape(GradientDrawable.OVAL);
                gradient.setCornerRadius(10f);
                gradient.setColor(ContextCompat.getColor(context, R.color.red_3));
                rankItemHolder.orderButton.setBackground(gradient);
            } else if (position == 2) {
                gradient = new GradientDrawable();
                gradient.setShape(GradientDrawable.OVAL);
                gradient.setCornerRadius(10f);
                gradient.setColor(ContextCompat.getColor(context, R.color.blue_3));
                rankItemHolder.orderButton.setBackground(gradient);
            } else {
                // A holder recycled from ranks one to three would otherwise keep its coloured oval
                // at a lower rank.
                rankItemHolder.orderButton.setBackground(rankItemHolder.defaultOrderBackground);
            }
            // The rank is the position plus one, so index 0 shows "1". Appending "" makes it text,
            // because an int given to setText would be read as a string resource id.
            rankItemHolder.orderButton.setText((position+1)+"");
            rankItemHolder.nameText.setText(items.get(position).getTrueName());
            rankItemHolder.numText.setText(items.get(position).getPointNum()+"");
            if (items.get(position).getSex()==1) {
                avatarRes = R.drawable.avatar_female;
            } else {
                avatarRes = R.drawable.avatar_male;
            }
            String headImg = items.get(position).getHeadImg();
            // A missing head image becomes an empty string, so Uri.parse is never given null. Sex
            // 1 picks the female default avatar and any other value the male one.
            ImageUtils2.loadImage(context, Uri.parse(headImg == null ? "" : headImg), rankItemHolder.avatarView, 0, avatarRes);
            rankItemHolder.avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, CircleUserDetailActivity.class);
                    // Uses the position captured when this row was bound.
                    intent.putExtra("userId",items.get(position).getUserId());
                    context.startActivity(intent);
                }
            });
        }
    }

    public int getFooterState() {
        return footerState;
    }

    /**
     * Redraws every row, not only the footer, so the new state shows at once.
     */
    public void setFooterState(int footerState) {
        this.footerState = footerState;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // items is read without a null check; this is only asked for positions below getItemCount,
        // which is 0 for a null list.
        return position == items.size() ? TYPE_FOOTER : TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        // Example: 12 items give 13 rows, with index 12 as the footer, while 9 items give 9 rows
        // and no footer.
        int itemCount = 0;
        if (items != null) {
            if (items.size() < 10) {
                itemCount = items.size();
            } else {
                itemCount = items.size() + 1;
            }
        }
        return itemCount;
    }

    private class FooterHolder extends RecyclerView.ViewHolder {

        private LinearLayout footerLayout;
        /**
         * Index 0 is the loading layout and index 1 the finish layout.
         */
        private LinearLayout[] stateLayouts;
        private TextView finishText;
        private ContentLoadingProgressBar progressBar;

        public FooterHolder(View itemView) {
            super(itemView);
            finishText = itemView.findViewById(R.id.finish_text);
            progressBar = itemView.findViewById(R.id.pb_progress);
            footerLayout = itemView.findViewById(R.id.circle_fragment_recycler_layout);
            LinearLayout loadLayout = itemView.findViewById(R.id.load_layout);
            LinearLayout finishLayout = itemView.findViewById(R.id.finish_layout);
            stateLayouts = new LinearLayout[]{loadLayout, finishLayout};
        }

        /**
         * Same mapping as the follow list: OPTION_ONE shows the loading layout, OPTION_TWO and
         * OPTION_THREE show the finish layout with their own texts, and any other value hides
         * both.
         */
        private void bindState(int state) {
            if (state == AppConstants.OPTION_ONE) {
                stateLayouts[0].setVisibility(View.VISIBLE);
                stateLayouts[1].setVisibility(View.GONE);
            } else if (state == AppConstants.OPTION_TWO) {
                stateLayouts[0].setVisibility(View.GONE);
                stateLayouts[1].setVisibility(View.VISIBLE);
                finishText.setText(context.getString(R.string.refresh_footer_finish));
            } else if (state == AppConstants.OPTION_THREE) {
                stateLayouts[0].setVisibility(View.GONE);
                stateLayouts[1].setVisibility(View.VISIBLE);
                finishText.setText(context.getString(R.string.refresh_no_net));
            } else {
                stateLayouts[0].setVisibility(View.GONE);
                stateLayouts[1].setVisibility(View.GONE);
            }
        }
    }

    private class RankItemHolder extends RecyclerView.ViewHolder {

        private Button orderButton;
        private ImageView avatarView;
        private TextView nameText;
        private TextView numText;
        private android.graphics.drawable.Drawable defaultOrderBackground;

        public RankItemHolder(View itemView) {
            super(itemView);
            orderButton = itemView.findViewById(R.id.item_order_btn);
            // Read as soon as the holder is created from the inflated layout, before any bind
            // replaces it, so this is the layout's own background.
            defaultOrderBackground = orderButton.getBackground();
            avatarView = itemView.findViewById(R.id.item_user_iv);
            nameText = itemView.findViewById(R.id.item_name_tv);
            numText = itemView.findViewById(R.id.item_num_tv);
        }
    }
}
