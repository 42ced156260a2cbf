/*
 * Lists users with avatar, name, school and a sex icon, and appends a footer row showing load
 * state once the list reaches AppConstants.CHOICE_TEN entries. getItemCount adds the footer's
 * extra position only at that size, and getItemViewType treats position users.size() as the
 * footer, so below the threshold no footer row is ever created. Tapping a user row opens
 * CircleUserDetailActivity for that user's id. setUsers and setFooterState replace the list or the
 * footer mode and rebind every row.
 */
package com.melmevex.edu.functionModule.main.circle.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melmevex.edu.R;
import com.melmevex.edu.functionModule.main.circle.activitys.CircleUserDetailActivity;
import com.melmevex.edu.functionModule.main.circle.bean.ArticleUserBean;
import com.melmevex.edu.util.AppConstants;
import com.melmevex.edu.util.ImageUtils2;

import java.util.List;

/**
 * 用户列表适配器
 */
public class UserListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View-type codes; only TYPE_FOOTER gets the footer layout, any other value inflates a user
     * row.
     */
    private static final int TYPE_USER = 0;
    private static final int TYPE_FOOTER = 1;
    private List<ArticleUserBean> users;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Footer mode handed to UserListFooterViewHolder.showState on each footer bind.
     */
    private int footerState=0;
    /**
     * Scratch field holding the placeholder avatar chosen during the latest bind.
     */
    private int avatarRes;

    public UserListAdapter(Context context, List<ArticleUserBean> users) {
        this.context = context;
        this.users = users;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Child views of one user row, looked up once when the row view is created.
     */
    class UserViewHolder extends RecyclerView.ViewHolder {
        private TextView nameText;
        private TextView schoolText;
        private ImageView avatarImage;
        private ImageView sexIcon;

        public UserViewHolder(View view) {
            super(view);
            nameText = (TextView) view.findViewById(R.id.circle_user_list_name_tv);
            schoolText = (TextView) view.findViewById(R.id.circle_user_list_school_tv);
            avatarImage = (ImageView) view.findViewById(R.id.circle_user_list_user_iv);
            sexIcon = (ImageView) view.findViewById(R.id.circle_user_list_sex_iv);
        }
    }
    /**
     * Footer row in which stateLayouts[0] is the loading layout and stateLayouts[1] the finished
     * layout.
     */
    private class UserListFooterViewHolder extends RecyclerView.ViewHolder {
        private TextView footerText;
        private ContentLoadingProgressBar progressBar;
        private LinearLayout listLayout;
        private LinearLayout[] stateLayouts;

        public UserListFooterViewHolder(View view) {
            super(view);
            footerText = (TextView) view.findViewById(R.id.finish_text);
            progressBar = (ContentLoadingProgressBar) view.findViewById(R.id.pb_progress);
            listLayout = (LinearLayout) view.findViewById(R.id.circle_fragment_recycler_layout);
            LinearLayout loadLayout = (LinearLayout) view.findViewById(R.id.load_layout);
            LinearLayout finishLayout = (LinearLayout) view.findViewById(R.id.finish_layout);
            stateLayouts = new LinearLayout[]{loadLayout, finishLayout};
        }

        /**
         * OPTION_ONE shows only the loading layout; OPTION_TWO and OPTION_THREE show the finished
         * layout with the end-of-list or the no-network text; any other value hides both layouts.
         */
        private void showState(int state) {
            if (state == AppConstants.OPTION_ONE) {
                stateLayouts[0].setVisibility(View.VISIBLE);
                stateLayouts[1].setVisibility(View.GONE);
            } else if (state == AppConstants.OPTION_TWO) {
                stateLayouts[0].setVisibility(View.GONE);
                stateLayouts[1].setVisibility(View.VISIBLE);
                footerText.setText("我是有底线的");
            } else if (state == AppConstants.OPTION_THREE) {
                stateLayouts[0].setVisibility(View.GONE);
                stateLayouts[1].setVisibility(View.VISIBLE);
                footerText.setText("亲，找不到网络了呢");
            } else {
                stateLayouts[0].setVisibility(View.GONE);
                stateLayouts[1].setVisibility(View.GONE);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
         if (viewType == TYPE_FOOTER) {
            View view = inflateView(parent, R.layout.circle_fragment_recycler_item_foot);
            holder = new UserListFooterViewHolder(view);
        } else{
             View view = inflateView(parent, R.layout.circle_user_list_recycler_tiem);
             holder = new UserViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
       if(getItemViewType(position)==TYPE_FOOTER){
           UserListFooterViewHolder footerViewHolder= (UserListFooterViewHolder) holder;
           footerViewHolder.showState(footerState);
       }else{
           UserViewHolder viewHolder = (UserViewHolder) holder;
           // The placeholder avatar follows getSex(): 1 picks the female avatar and any other
           // value the male one, and it goes to ImageUtils2.loadImage together with the parsed
           // avatar URL.
           String url = users.get(position).getAvatarUrl();
           avatarRes = R.drawable.avatar_male;
           if(users.get(position).getSex()==1){
               avatarRes = R.drawable.avatar_female;
           }
           ImageUtils2.loadImage(context, Uri.parse(url), viewHolder.avatarImage, 0, avatarRes);
           viewHolder.nameText.setText(users.get(position).getName());
           viewHolder.schoolText.setText(users.get(position).getSchool());
           // The icon tests for 0 rather than 1, so only 0 gets the male icon; e.g. sex 2 gets the
           // female icon here although the avatar step above gave it the male placeholder.
           if(users.get(position).getSex()==0){
               viewHolder.sexIcon.setImageResource(R.drawable.circle_icon_male);
           }else{
               viewHolder.sexIcon.setImageResource(R.drawable.circle_icon_female);
           }

           // A new listener is set on every bind, replacing the one left from the view's earlier
           // row; it captures position and reads that user's id when tapped.
           holder.itemView.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View view) {
                   Intent intent=new Intent(context,CircleUserDetailActivity.class);
                   intent.putExtra("userId",users.get(position).getUserId());
                   context.startActivity(intent);
               }
           });
        }
    }

    @Override
    public int getItemCount() {
        int result=0;
        if(users.size()<AppConstants.CHOICE_TEN){
            if(users!=null){
                result=users.size();
            }
        }else{
            if(users!=null){
                result=users.size()+1;
            }
        }
        return  result;
    }
    /**
     * Uses notifyDataSetChanged, so every visible row is rebound, not only the footer.
     */
    public void setFooterState(int state){
        this.footerState=state;
        notifyDataSetChanged();
    }
    /**
     * Keeps the given list reference and rebinds every row.
     */
    public void setUsers(List<ArticleUserBean> userList){
        this.users=userList;
        notifyDataSetChanged();
    }
    @Override
    public int getItemViewType(int position) {
        int result = TYPE_USER;
        if (position == users.size()) {
            result = TYPE_FOOTER;
        }
        return result;
    }
    /**
     * attachToRoot is false so the RecyclerView adds the view itself, while parent still supplies
     * the layout params.
     */
    private  View inflateView(ViewGroup parent, int layoutId) {
        return LayoutInflater.from(context).inflate(layoutId, parent, false);
    }
}
