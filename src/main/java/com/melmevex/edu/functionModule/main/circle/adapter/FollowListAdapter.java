/*
 * Lists followed users, each row showing avatar, nickname, sex icon, organisation name and a
 * follow button. A footer row is added once the list holds ten or more users. getItemCount and
 * getItemViewType together place that footer at index users.size(), and its look comes from
 * footerState, set through setFooterState. The follow button's action belongs to the caller
 * through OnFollowClickListener, which receives the tapped row position. setUsers swaps the whole
 * list and redraws it, and tapping a row opens the user's detail page.
 */
package com.melmevex.edu.functionModule.main.circle.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melmevex.edu.R;
import com.melmevex.edu.functionModule.main.circle.activitys.CircleUserDetailActivity;
import com.melmevex.edu.functionModule.main.circle.bean.FollowUser;
import com.melmevex.edu.util.AppConstants;
import com.melmevex.edu.util.ImageUtils2;

import java.util.List;

/**
 * 关注列表 适配器
 */
public class FollowListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type values returned by getItemViewType and checked in onCreateViewHolder and
     * onBindViewHolder.
     */
    private final static int TYPE_ITEM = 0;
    private final static int TYPE_FOOTER = 1;

    private Context context;
    private List<FollowUser> users;
    /**
     * When true, rows that are not mutual follows show the add-follow button; when false, those
     * rows hide it.
     */
    private boolean showFollowButton = false;
    private LayoutInflater inflater;
    private FollowListAdapter.OnFollowClickListener clickListener;
    /**
     * Passed to FooterHolder.bindState and compared there against AppConstants.OPTION_ONE,
     * OPTION_TWO and OPTION_THREE.
     */
    private int footerState = 0; //加载footer状态
    private int avatarRes;

    public FollowListAdapter(Context context, List<FollowUser> users, boolean showFollowButton) {
        this.context = context;
        this.users = users;
        this.showFollowButton = showFollowButton;
        this.inflater = LayoutInflater.from(context);
    }

    public void setOnItemClickListener(FollowListAdapter.OnFollowClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * This does not call notifyDataSetChanged, so a new state only appears when the footer is
     * bound again, for example after setUsers.
     */
    public void setFooterState(int footerState) {
        this.footerState = footerState;
    }

    @Override
    public int getItemCount() {
        // Lists under ten users get no footer row. Example: 9 users give 9 rows, while 10 users
        // give 11 rows, with index 10 being the footer.
        int itemCount = 0;
        if (users != null) {
            if (users.size() < 10) {
                itemCount = users.size();
            } else {
                itemCount = users.size() + 1;
            }
        }
        return itemCount;
    }

    @Override
    public int getItemViewType(int position) {
        // Only asked for positions below getItemCount, which is 0 when users is null, so users is
        // non-null here. With fewer than ten users no position equals users.size(), so every row
        // is an item.
        return position == users.size() ? TYPE_FOOTER : TYPE_ITEM;
    }

    /**
     * Keeps the caller's list by reference, so the adapter reads that list directly from then on.
     */
    public void setUsers(List<FollowUser> users) {
        this.users = users;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        RecyclerView.ViewHolder holder;
        View rootView;
        // i is the value getItemViewType returned for the row.
        if (i == TYPE_FOOTER) {
            rootView = inflater.inflate(R.layout.circle_fragment_recycler_item_foot, viewGroup, false);
            holder = new FooterHolder(rootView);
        } else {
            rootView = inflater.inflate(R.layout.circle_follow_list_recycler_item, viewGroup, false);
            holder = new FollowItemHolder(rootView);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (getItemViewType(position) == TYPE_FOOTER) { //底部加载中view
            FooterHolder footerHolder = (FooterHolder) holder;
            footerHolder.bindState(footerState);
        } else {
            FollowItemHolder itemHolder = (FollowItemHolder) holder;
            // Row fields are filled only when the user name is non-null; the text shown is the
            // nickname, not the user name.
            if (users.get(position).getUserName() != null) {
                itemHolder.nameText.setText(users.get(position).getNickName());
                // Sex 0 gets the male icon, and any other value gets the female icon.
                if (users.get(position).getSex()==0) {
                    itemHolder.sexIcon.setImageResource(R.drawable.circle_icon_male);
                } else {
                    itemHolder.sexIcon.setImageResource(R.drawable.circle_icon_female);
                }
                // For the default avatar, sex 1 picks female and any other value picks male.
                if (users.get(position).getSex()==1) {
                    avatarRes = R.drawable.avatar_female;
                } else {
                    avatarRes = R.drawable.avatar_male;
                }
                ImageUtils2.loadImage(context, Uri.parse(users.get(position).getHeadImg()), itemHolder.avatarView, 0, avatarRes);
                itemHolder.groupText.setText(users.get(position).getOrgName());
                itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, CircleUserDetailActivity.class);
                        intent.putExtra("userId",users.get(position).getUid());
                        context.startActivity(intent);
                    }
                });
                // Status 3 shows the mutual-follow image and clears the listener, so a recycled
                // holder keeps no follow callback from an earlier row.
                if (users.get(position).getFollowStatus()==3) { //互相关注状态
                    itemHolder.followButton.setVisibility(View.VISIBLE);
                    itemHolder.followButton.setImageResource(R.drawable.all_follow_list_btn);
                    itemHolder.followButton.setOnClickListener(null);
                } else if(showFollowButton) { //显示关注按钮
                    itemHolder.followButton.setVisibility(View.VISIBLE);
                    itemHolder.followButton.setImageResource(R.drawable.add_follow_list_btn);
                    itemHolder.followButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) { //此按钮点击事件由调用者实现
                            if (clickListener != null) {
                                // Hands the bind-time position to the caller; with no listener
                                // set, the tap does nothing.
                                clickListener.onClick(v, position);
                            }
                        }
                    });
                } else { //隐藏关注按钮
                    itemHolder.followButton.setVisibility(View.GONE);
                }
            }
            // Set on every item row, including rows whose user name is null, so any row opens the
            // detail page for getUid.
            itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, CircleUserDetailActivity.class);
                    intent.putExtra("userId",users.get(position).getUid());
                    context.startActivity(intent);
                }
            });
        }
    }

    private class FooterHolder extends RecyclerView.ViewHolder {

        private LinearLayout footerLayout;
        /**
         * Index 0 is the loading layout and index 1 the finish layout; bindState switches between
         * them.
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
         * OPTION_ONE shows the loading layout. OPTION_TWO and OPTION_THREE show the finish layout,
         * with the finished text or the no-network text. Any other value hides both layouts.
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

    private class FollowItemHolder extends RecyclerView.ViewHolder {
        private ImageView avatarView;
        private TextView nameText;
        private ImageView sexIcon;
        private TextView groupText;
        private ImageButton followButton;

        public FollowItemHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.item_user_iv);
            nameText = itemView.findViewById(R.id.item_name_tv);
            sexIcon = itemView.findViewById(R.id.item_sex_iv);
            groupText = itemView.findViewById(R.id.item_group_tv);
            followButton = itemView.findViewById(R.id.item_btn);
        }
    }

    /**
     * 关注按钮点击事件 回调接口
     */
    public interface OnFollowClickListener {
        /**
         * position indexes into the adapter's current users list.
         */
        public void onClick(View view, int position);
    }
}
