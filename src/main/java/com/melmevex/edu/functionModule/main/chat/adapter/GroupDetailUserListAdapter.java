/*
 * Shows the members of a group chat in a RecyclerView, one row per ContactListBean, with a name,
 * an avatar and an optional delete button. A member's group nickname is shown instead of their
 * name when it is non-empty. A row whose username is "im_chat_add_expression" is drawn as an add
 * button rather than a member. When isLord is set, every member row except the logged-in user's
 * own shows the delete button. Row clicks and delete-button clicks both go to OnItemClickListener
 * with the position from the view tag, while avatar clicks go to clickUserInterface.
 */
package com.melmevex.edu.functionModule.main.chat.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmevex.edu.R;
import com.melmevex.edu.functionModule.main.chat.bean.ContactListBean;
import com.melmevex.edu.util.ImageUtils2;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 群组设置 用户成员展示数据适配器
 */
public class GroupDetailUserListAdapter extends RecyclerView.Adapter<GroupDetailUserListAdapter.ViewHolder> implements View.OnClickListener {

    private Context context;
    private List<ContactListBean> mUserList = new ArrayList<ContactListBean>();
    private LayoutInflater inflater;

    private String loginUid; // 登录用户的UID，不能删除自己
    private boolean isLord; // 是否是群主
    public ImageLoader imageLoader = ImageLoader.getInstance(); // 图片异步加载
    /**
     * Reassigned on every bind from the member's sex and passed to ImageUtils2.loadImage as the
     * default avatar.
     */
    int avatarType = R.drawable.avatar_male;

    private clickUserInterface clickUserInterface;


    @Override
    public void onClick(View v) {
        // Serves both the row view and the delete button, which each carry the position as their
        // tag; the listener can tell them apart by the View it receives.
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(v, (Integer) v.getTag());
        }
    }

    /**
     * 跳转接口
     */
    public interface clickUserInterface{
        void onclick(View view,int type);
    }

    /**
     * 跳转接口
     * @param clickUserInterface
     */
    public void setClickUserInterface(clickUserInterface clickUserInterface){
        this.clickUserInterface = clickUserInterface;
    }


    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private OnItemClickListener mOnItemClickListener = null;

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * Adapter构造函数
     *
     * @param context          activity对象
     * @param UList            来自详情界面的用户数据
     * @param uid              登录用户的uid
     * @param islord           是否是群主
     */
    public GroupDetailUserListAdapter(Context context, List<ContactListBean> UList, String uid, boolean islord) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);

        this.mUserList = UList;
        this.loginUid = uid;
        this.isLord = islord;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder viewHolder =  new ViewHolder ( inflater.inflate(R.layout.chat_group_user_list_item, parent, false));
        viewHolder.itemView.setOnClickListener(this);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        if (!TextUtils.isEmpty(mUserList.get(position).getmGroupNickname()) && mUserList.get(position).getmGroupNickname() != null) {
            holder.detail_item_user_name.setText(mUserList.get(position).getmGroupNickname());
        } else {
            holder.detail_item_user_name.setText(mUserList.get(position).getmName());
        }
        // 清除掉背景图
        holder.detail_item_user_avatar.setBackgroundResource(0);

        // This sentinel username marks the add-member entry, which gets the add icon and never a
        // delete button.
        if (mUserList.get(position).getmUsername().equals("im_chat_add_expression")) {
            holder.detail_item_user_avatar.setImageResource(R.drawable.circle_article_add);
            holder.detail_item_user_del_btn.setVisibility(View.GONE);
        } else{
            if (isLord) {
                // The uid is turned into a string with "" + so it can be compared with loginUid,
                // which keeps the group owner from being offered a delete button on their own row.
                if ( !loginUid.equals(""+mUserList.get(position).getmUid()) ) {
                    holder.detail_item_user_del_btn.setVisibility(View.VISIBLE);
                    holder.detail_item_user_del_btn.setTag(position);
                    holder.detail_item_user_del_btn.setOnClickListener(this);
                } else {
                    holder.detail_item_user_del_btn.setVisibility(View.GONE);
                }
            } else {
                holder.detail_item_user_del_btn.setVisibility(View.GONE);
            }
            //设置用户性别头像
            if (mUserList.get(position).getmSex().equals("1")) {
                avatarType = R.drawable.avatar_female;
            } else {
                avatarType = R.drawable.avatar_male;
            }
            // Sex "1" picks the female default avatar and any other value the male one; that
            // drawable is passed along with the member's image URI.
            ImageUtils2.loadImage(context, Uri.parse(mUserList.get(position).getmImage()), holder.detail_item_user_avatar,0, avatarType);
        }
        // A new listener is attached on each bind. It captures this bind's position and passes it
        // as the type argument of clickUserInterface.onclick.
        holder.detail_item_user_avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(clickUserInterface!=null){
                    clickUserInterface.onclick(v,position);
                }
            }
        });
        // Read by onClick to report the row position.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return mUserList == null ? 0 : mUserList.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView detail_item_user_avatar;
        TextView detail_item_user_name;
        ImageView detail_item_user_del_btn;

        public ViewHolder(View itemView) {
            super(itemView);
            detail_item_user_avatar = (ImageView) itemView.findViewById(R.id.detail_item_user_avatar);
            detail_item_user_name = (TextView) itemView.findViewById(R.id.detail_item_user_name);
            detail_item_user_del_btn = (ImageView) itemView.findViewById(R.id.detail_item_user_del_btn);
        }
    }

}
