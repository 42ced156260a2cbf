package com.melmevex.edu.functionModule.main.chat.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmevex.edu.R;
import com.melmevex.edu.functionModule.main.chat.activitys.ChatWindowActivity;
import com.melmevex.edu.functionModule.main.chat.bean.GroupListBean;
import com.melmevex.edu.functionModule.main.chat.bean.UserMsgBean;
import com.melmevex.edu.functionModule.main.chat.controls.SwipeLayout;
import com.melmevex.edu.functionModule.main.chat.db.GroupDao;
import com.melmevex.edu.functionModule.main.chat.db.MessageDao;
import com.melmevex.edu.functionModule.main.chat.dialog.WarnTipDialog;
import com.melmevex.edu.functionModule.main.chat.util.SmileUtils;
import com.melmevex.edu.functionModule.main.chat.util.Utils;
import com.melmevex.edu.functionModule.main.circle.activitys.MessageCommentActivity;
import com.melmevex.edu.functionModule.main.circle.activitys.MessageLikeActivity;
import com.melmevex.edu.functionModule.main.fellow.helper.FellowHelper;
import com.melmevex.edu.util.AppConstants;
import com.melmevex.edu.util.ImageLoader2;
import com.melmevex.edu.util.ImageUtils2;
import com.melmevex.edu.util.NineGridImageView;

import java.util.ArrayList;
import java.util.List;

public class UserMsgAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_COMMENT = 0;
    private static final int TYPE_LIKE = 1;
    private static final int TYPE_CONTENT = 2;
    private int avatarType;
    private LayoutInflater inflater;
    private List<UserMsgBean> mList, mHeadList;
    private Context mContext;
    private int unRead = 0, newComment = 0, newLike = 0, maxMsgCount = 99;
    private WarnTipDialog warnTipDialog;

    public UserMsgAdapter(Context context, List<UserMsgBean> data) {
        this.mContext = context;
        this.mList = data;
        this.inflater = LayoutInflater.from(mContext);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if(viewType == TYPE_COMMENT || viewType == TYPE_LIKE) {
            View typeView = this.getView(parent, R.layout.fragment_message_type_item);
            return new UserMsgAdapter.TypeViewHolder(typeView);
        } else {
            View mainView = this.getView(parent, R.layout.fragment_message_item);
            return new UserMsgAdapter.MainViewHolder(mainView);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_COMMENT) {
            final UserMsgAdapter.TypeViewHolder typeHolder = (UserMsgAdapter.TypeViewHolder) holder;
            typeHolder.item_title.setText(mContext.getString(R.string.comment));
            typeHolder.item_avatar_iv.setImageResource(R.drawable.icon_comment);
            if(newComment > 0) {
                if(newComment > maxMsgCount) {
                    newComment = maxMsgCount;
                }
                typeHolder.unread_msg_number.setText("" + newComment);
                typeHolder.unread_msg_number.setVisibility(View.VISIBLE);
            } else {
                typeHolder.unread_msg_number.setVisibility(View.INVISIBLE);
            }
            typeHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    newComment = 0;
                    notifyDataSetChanged();

                    Intent intent = new Intent(mContext, MessageCommentActivity.class);
                    mContext.startActivity(intent);
                }
            });
        } else if (getItemViewType(position) == TYPE_LIKE) {
            final UserMsgAdapter.TypeViewHolder typeHolder = (UserMsgAdapter.TypeViewHolder) holder;
            typeHolder.item_title.setText(mContext.getString(R.string.like));
            typeHolder.item_avatar_iv.setImageResource(R.drawable.icon_like);
            if(newLike > 0) {
                if(newLike > maxMsgCount) {
                    newLike = maxMsgCount;
                }
                typeHolder.unread_msg_number.setText("" + newLike);
                typeHolder.unread_msg_number.setVisibility(View.VISIBLE);
            } else {
                typeHolder.unread_msg_number.setVisibility(View.INVISIBLE);
            }
            typeHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    newLike = 0;
                    notifyDataSetChanged();

                    Intent intent = new Intent(mContext, MessageLikeActivity.class);
                    mContext.startActivity(intent);
                }
            });
        } else {
            final UserMsgAdapter.MainViewHolder mainViewHolder = (UserMsgAdapter.MainViewHolder) holder;
            if (mList.get(position).getLastUserName() == null && mList.get(position).getHeadImage() == null && mList.get(position).getFromUserName() == null)
                return;
            if(mList.get(position).getChatType() == 2) {//群聊
                mainViewHolder.item_avatar_iv.setBackground(mContext.getResources().getDrawable(R.drawable.icon_group_bg));
                ImageUtils2.loadImage(mContext, Uri.parse(mList.get(position).getHeadImage()), mainViewHolder.item_avatar_iv, 0,R.drawable.icon_default_group);
            } else {
                avatarType = R.drawable.avatar_male;
                mainViewHolder.item_group_iv.setVisibility(View.GONE);
                mainViewHolder.item_avatar_iv.setVisibility(View.VISIBLE);
                if(mList.get(position).getHeadImage() == null) {
                    mainViewHolder.item_avatar_iv.setImageResource(R.drawable.avatar_male);
                } else {
                    ImageUtils2.loadImage(mContext, Uri.parse(mList.get(position).getHeadImage()), mainViewHolder.item_avatar_iv, 0, avatarType);
                }
                mainViewHolder.item_avatar_iv.setBackground(null);

            }

            mainViewHolder.item_msg_name.setText(mList.get(position).getLastNickName());

            // 最后一条消息
            if(!TextUtils.isEmpty(mList.get(position).getLastMessage())) {
                Spannable span = SmileUtils.getSmiledText(mContext, mList.get(position).getLastMessage());
                mainViewHolder.item_msg_content.setText(span, TextView.BufferType.SPANNABLE);
            } else {
                mainViewHolder.item_msg_content.setText("");
            }

            //显示未读消息条数
            MessageDao messageDao = new MessageDao(mContext);
            if(mList.get(position).getChatType() == 2) { //群消息
                unRead = messageDao.getMsgCount(2, 0, mList.get(position).getLastUserName(), mList.get(position).getFromUserName());
            } else {
                unRead = messageDao.getMsgCount(1, 0, mList.get(position).getLastUserName(), mList.get(position).getFromUserName());
            }

            if(unRead > 0) {
                if(unRead > maxMsgCount) {
                    unRead = maxMsgCount;
                }
                mainViewHolder.unread_msg_number.setVisibility(View.VISIBLE);
                mainViewHolder.unread_msg_number.setText(String.valueOf(unRead));
            } else {
                mainViewHolder.unread_msg_number.setVisibility(View.INVISIBLE);
            }

            if(mList.get(position).getLastMessageTime() > 0) {
                mainViewHolder.item_msg_time.setText(Utils.timestamp2date(String.valueOf(mList.get(position).getLastMessageTime())));
            }

            mainViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, ChatWindowActivity.class);
                    intent.putExtra(AppConstants.TYPE_EXTRA_KEY, mList.get(position).getChatType());
                    intent.putExtra(AppConstants.NAME_EXTRA_KEY, mList.get(position).getLastUserName());
                    intent.putExtra(AppConstants.IM_TRUE_NAME_KEY, mList.get(position).getLastNickName());

                    if(mList.get(position).getChatType() == 1) {
                        intent.putExtra(AppConstants.IM_UID_KEY, mList.get(position).getUid());
                    } else if(mList.get(position).getLastUserName() != null && !TextUtils.isEmpty(mList.get(position).getLastUserName())) {
                        GroupDao  mGroupDao = new GroupDao(mContext);
                        GroupListBean groupInfo = mGroupDao.getGroupInfoByGroupId(mList.get(position).getLastUserName());
                        if(groupInfo.getUid() == 1 && groupInfo.getOrgId() == 1) {
                            FellowHelper.getCityIds(mContext, AppConstants.CITY_GROUP_ID);
                        }
                    }

                    mainViewHolder.unread_msg_number.setVisibility(View.INVISIBLE);
                    mContext.startActivity(intent);
                }
            });
            mainViewHolder.item_msg_del.setOnClickListener(new itemSwipeOnClickListener(mList.get(position).getChatType(), mList.get(position).getLastUserName()));
        }

    }

    private View getView(@NonNull ViewGroup parent, int resource) {
        return this.inflater.inflate(resource, parent, false);
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public int getItemViewType(int position) {
        int viewType = TYPE_CONTENT;
        switch (position) {
            case 0 :
                viewType = TYPE_COMMENT;
                break;
            case 1 :
                viewType = TYPE_LIKE;
                break;
            default:
                break;
        }
        return viewType;
    }

    private class TypeViewHolder extends RecyclerView.ViewHolder {
        private TextView item_title;
        private TextView unread_msg_number;
        private ImageView item_avatar_iv;

        public TypeViewHolder(View itemView) {
            super(itemView);
            item_title = (TextView)itemView.findViewById(R.id.item_title);
            unread_msg_number = (TextView)itemView.findViewById(R.id.unread_msg_number);
            item_avatar_iv = (ImageView)itemView.findViewById(R.id.item_avatar_iv);
        }
    }

    private class MainViewHolder extends RecyclerView.ViewHolder {
        private TextView item_msg_name; // 对方名称
        private TextView item_msg_state; // 在线状态
        private TextView item_msg_content; // 最后一条消息
        private TextView item_msg_del; // 删除
        private TextView item_msg_time; // 时间
        private TextView unread_msg_number; // 未读消息数量
        private ImageView item_avatar_iv;
        private NineGridImageView item_group_iv; // 群九宫格头像

        private SwipeLayout item_msg_swipe_layout;

        public MainViewHolder(View itemView) {
            super(itemView);
            item_avatar_iv = (ImageView)itemView.findViewById(R.id.item_avatar_iv);
            item_group_iv = (NineGridImageView) itemView.findViewById(R.id.item_group_iv);
            item_msg_name = (TextView)itemView.findViewById(R.id.item_msg_name);
            item_msg_state = (TextView)itemView.findViewById(R.id.item_msg_state);
            item_msg_content = (TextView)itemView.findViewById(R.id.item_msg_content);
            item_msg_del = (TextView)itemView.findViewById(R.id.item_msg_del);
            item_msg_time = (TextView)itemView.findViewById(R.id.item_msg_time);
            unread_msg_number = (TextView)itemView.findViewById(R.id.unread_msg_number);
            item_msg_swipe_layout = (SwipeLayout)itemView.findViewById(R.id.item_msg_swipe_layout);
        }
    }

    ImageLoader2<String> mAdpter = new ImageLoader2<String>() {
        @Override
        protected void onDisplayImage(Context context, ImageView imageView, String uri) {
            ImageUtils2.loadImage(mContext, Uri.parse(uri), imageView, 0, R.drawable.icon_default_group);
        }

        @Override
        protected ImageView generateImageView(Context context) {
            return super.generateImageView(context);
        }
    };

    public void setmHeadList(List<UserMsgBean> mHeadList) {
        this.mHeadList = mHeadList;
    }

    public void setmList(List<UserMsgBean> mList) {
        if(mHeadList.size() > 0) {
            ArrayList<UserMsgBean> temList = new ArrayList<>();
            for(int i = 0; i < mHeadList.size(); i++) {
                temList.add(mHeadList.get(i));
            }
            this.mList = temList;
            this.mList.addAll(mList);
        } else {
            this.mList = mList;
        }

        this.notifyDataSetChanged();
    }

    public void setNewComment(int newComment) {
        this.newComment = newComment;
        this.notifyDataSetChanged();
    }

    public void setNewLike(int newLike) {
        this.newLike = newLike;
        this.notifyDataSetChanged();
    }

    public class itemSwipeOnClickListener implements View.OnClickListener {
        int contentType;
        String talker;

        public itemSwipeOnClickListener(int contentType, String talker) {
            this.contentType = contentType;
            this.talker = talker;
        }

        @Override
        public void onClick(View v) {
            warnTipDialog = new WarnTipDialog((Activity) mContext, mContext.getResources().getString(R.string.del_warn));
            warnTipDialog.setBtnOkLinstener(new dialogOnclick(contentType, talker));
            warnTipDialog.show();
        }
    }

    private class dialogOnclick implements DialogInterface.OnClickListener {
        int contentType;
        String talker;

        public dialogOnclick(int contentType, String talker) {
            this.contentType = contentType;
            this.talker = talker;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            MessageDao messageDao = new MessageDao(mContext);
            if(contentType == 2) {
                messageDao.delGroupById(Integer.parseInt(talker));
            } else {
                messageDao.delChatByUid(Utils.getLoginUser(mContext).get("username").toString(), talker);
            }

            mList.clear();
            List<UserMsgBean> dataList = messageDao.getLocalMessage();
            setmList(dataList);

            warnTipDialog.dismiss();
        }
    }

}
