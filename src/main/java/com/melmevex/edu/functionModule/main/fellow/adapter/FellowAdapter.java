/*
 * Backs a RecyclerView of fellow users: each FellowBean is one row showing avatar, name, sex icon,
 * organisation, home and signature, and a tap opens that user's detail page. A footer row follows
 * the users only when the list has entries and its first entry is not null; a list starting with
 * null counts as a placeholder and gets no footer. setData swaps the whole list, while
 * setLoadState only rebinds the last position.
 */
package com.melmevex.edu.functionModule.main.fellow.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melmevex.edu.R;
import com.melmevex.edu.functionModule.main.circle.activitys.CircleUserDetailActivity;
import com.melmevex.edu.functionModule.main.fellow.bean.FellowBean;
import com.melmevex.edu.util.AppConstants;
import com.melmevex.edu.util.ImageUtils2;

import java.util.List;

/**
 * 老乡列表 适配器: 每个老乡一行, 有数据时最后一行为加载更多的footer
 */
public class FellowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final static int TYPE_ITEM = 0;
    private final static int TYPE_FOOTER = 1;

    private Context context;
    private List<FellowBean> users;
    private LayoutInflater inflater;
    /**
     * One of AppConstants.OPTION_*; FooterHolder.bindState turns it into which footer layout is
     * shown.
     */
    private int loadState = AppConstants.OPTION_ZERO; //加载footer状态

    public FellowAdapter(Context context, List<FellowBean> users) {
        this.context = context;
        this.users = users;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * 替换列表并刷新
     */
    public void setData(List<FellowBean> users) {
        this.users = users;
        notifyDataSetChanged();
    }

    /**
     * 设置底部加载状态并刷新footer
     */
    public void setLoadState(int loadState) {
        this.loadState = loadState;
        // Skipped on an empty list, where there is no position to rebind.
        if (getItemCount() > 0) {
            notifyItemChanged(getItemCount() - 1);
        }
    }

    @Override
    public int getItemCount() {
        // 列表为空或只有占位的null时没有footer
        if (users == null || users.size() == 0 || users.get(0) == null) {
            // With no footer the row count is just the list size, or 0 for a null list; a list
            // holding one null gives 1 row and no footer.
            return users == null ? 0 : users.size();
        }
        // Example: 10 users give 11 rows, position 10 being the footer.
        return users.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Only reached with a non-null list, since getItemCount is 0 otherwise; when the footer is
        // absent no position equals the size, so every row is an item.
        return position == users.size() ? TYPE_FOOTER : TYPE_ITEM;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            return new FooterHolder(inflater.inflate(R.layout.circle_fragment_recycler_item_foot, parent, false));
        }
        return new FellowHolder(inflater.inflate(R.layout.fellow_recycler_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_FOOTER) {
            ((FooterHolder) holder).bindState(loadState);
            return;
        }
        final FellowBean user = users.get(position);
        FellowHolder fellowHolder = (FellowHolder) holder;
        if (user == null) {
            // A null entry keeps its row but hides it with GONE; the VISIBLE below undoes this
            // when the holder is recycled for a real user.
            fellowHolder.itemView.setVisibility(View.GONE);
            return;
        }
        fellowHolder.itemView.setVisibility(View.VISIBLE);
        // Falls back to the username when the nickname is null or empty.
        fellowHolder.nameText.setText(TextUtils.isEmpty(user.getNickname()) ? user.getUsername() : user.getNickname());
        // Sex 1 picks the female icon and avatar placeholder; any other value picks the male ones.
        fellowHolder.sexIcon.setImageResource(user.getSex() == 1 ? R.drawable.circle_icon_female : R.drawable.circle_icon_male);
        int avatarRes = user.getSex() == 1 ? R.drawable.avatar_female : R.drawable.avatar_male;
        // String.valueOf turns a null avatar into the text "null" rather than throwing; mode 0
        // makes ImageUtils2 crop the picture to a circle, and avatarRes shows while loading and on
        // failure.
        ImageUtils2.loadImage(context, Uri.parse(String.valueOf(user.getAvatar())), fellowHolder.avatarView, 0, avatarRes);
        fellowHolder.orgText.setText(user.getOrgName());
        fellowHolder.homeText.setText(user.getHome());
        fellowHolder.signText.setText(user.getSignature());
        // A fresh listener on each bind captures this position's user, so a recycled row never
        // opens the previous user.
        fellowHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CircleUserDetailActivity.class);
                intent.putExtra("userId", user.getUid());
                context.startActivity(intent);
            }
        });
    }

    private class FellowHolder extends RecyclerView.ViewHolder {
        private ImageView avatarView;
        private TextView nameText;
        private ImageView sexIcon;
        private TextView orgText;
        private TextView homeText;
        private TextView signText;

        FellowHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.item_user_iv);
            nameText = itemView.findViewById(R.id.item_name_tv);
            sexIcon = itemView.findViewById(R.id.item_sex_iv);
            orgText = itemView.findViewById(R.id.item_group_tv);
            homeText = itemView.findViewById(R.id.item_source_tv);
            signText = itemView.findViewById(R.id.sign_tv);
        }
    }

    private class FooterHolder extends RecyclerView.ViewHolder {
        private LinearLayout loadLayout;
        private LinearLayout finishLayout;
        private TextView finishText;

        FooterHolder(View itemView) {
            super(itemView);
            loadLayout = itemView.findViewById(R.id.load_layout);
            finishLayout = itemView.findViewById(R.id.finish_layout);
            finishText = itemView.findViewById(R.id.finish_text);
        }

        /**
         * OPTION_ONE显示加载中, OPTION_TWO显示没有更多, 其它都隐藏
         */
        private void bindState(int state) {
            // Both layouts are set on every call so a recycled footer drops its previous state;
            // OPTION_ZERO and any other value hide both.
            loadLayout.setVisibility(state == AppConstants.OPTION_ONE ? View.VISIBLE : View.GONE);
            finishLayout.setVisibility(state == AppConstants.OPTION_TWO ? View.VISIBLE : View.GONE);
            if (state == AppConstants.OPTION_TWO) {
                finishText.setText(context.getString(R.string.refresh_footer_finish));
            }
        }
    }
}
