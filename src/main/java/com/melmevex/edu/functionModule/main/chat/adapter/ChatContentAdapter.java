/*
 * Binds the conversation list. Each row shows the avatar, name, last message with emoji, time and
 * an unread badge, all taken from one per-conversation map. The unread count is read from
 * MessageDao on every bind, so the badge follows the database rather than the map. Tapping a row
 * opens ChatWindowActivity with the type, uuid and name, and also the uid for non-group chats.
 */
package com.melmevex.edu.functionModule.main.chat.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmevex.edu.R;
import com.melmevex.edu.functionModule.main.chat.activitys.ChatWindowActivity;
import com.melmevex.edu.functionModule.main.chat.db.MessageDao;
import com.melmevex.edu.functionModule.main.chat.util.SmileUtils;
import com.melmevex.edu.functionModule.main.chat.util.Utils;
import com.melmevex.edu.util.AppConstants;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 会话列表的适配器，每一项是MessageDao.getLocalMessageList放进GlobalParams.msgDatas的一个会话：
 * uuid(单聊为对方用户名，群聊为群ID)、truename、lastMessage、lastMessageTime、headImage、
 * contentType(1单聊，2群聊)、fromUserName、uid
 */
public class ChatContentAdapter extends BaseAdapter {
    private ArrayList<HashMap<String, Object>> listItem;
    private Context context;
    private LayoutInflater inflater;
    public ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Upper limit for the badge: a larger count is displayed as this number.
     */
    private int maxMsgCount = 99;

    public ChatContentAdapter(Context context, ArrayList<HashMap<String, Object>> listItem) {
        this.context = context;
        this.listItem = listItem;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return listItem == null ? 0 : listItem.size();
    }

    @Override
    public Object getItem(int position) {
        return listItem.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            // Inflated with no parent, so the root's layout params from the XML are not applied.
            convertView = inflater.inflate(R.layout.chat_content_item, null);
            viewHolder = new ViewHolder();
            viewHolder.item_avatar_iv = (ImageView) convertView.findViewById(R.id.item_avatar_iv);
            viewHolder.item_msg_name = (TextView) convertView.findViewById(R.id.item_msg_name);
            viewHolder.item_msg_content = (TextView) convertView.findViewById(R.id.item_msg_content);
            viewHolder.item_msg_time = (TextView) convertView.findViewById(R.id.item_msg_time);
            viewHolder.unread_msg_number = (TextView) convertView.findViewById(R.id.unread_msg_number);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final HashMap<String, Object> item = listItem.get(position);
        // contentType must be present and numeric. A missing value becomes "null", and parseInt
        // throws on it.
        final int contentType = Integer.parseInt(String.valueOf(item.get("contentType")));
        final String uuid = Utils.setToStringByStr(item.get("uuid"));
        final String fromUserName = Utils.setToStringByStr(item.get("fromUserName"));

        // 头像，群聊默认群头像，单聊默认用户头像
        int defaultAvatar = contentType == 2 ? R.drawable.icon_default_group : R.drawable.circle_zl_user_default;
        // The same default image shows while the URL is empty or fails to load. With no URL at all
        // it is set directly, so a recycled row drops its old avatar.
        if (item.get("headImage") != null && !TextUtils.isEmpty(item.get("headImage").toString())) {
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.loading)
                    .showImageForEmptyUri(defaultAvatar)
                    .showImageOnFail(defaultAvatar)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .cacheInMemory(false)
                    .cacheOnDisk(true)
                    .build();
            imageLoader.displayImage(item.get("headImage").toString(), viewHolder.item_avatar_iv, options);
        } else {
            viewHolder.item_avatar_iv.setImageResource(defaultAvatar);
        }

        viewHolder.item_msg_name.setText(Utils.setToStringByStr(item.get("truename")));

        // 最后一条消息，带表情
        String lastMessage = Utils.setToStringByStr(item.get("lastMessage"));
        if (!TextUtils.isEmpty(lastMessage)) {
            // SmileUtils turns emoji codes into image spans, which is why the text is set as
            // SPANNABLE.
            Spannable span = SmileUtils.getSmiledText(context, lastMessage);
            viewHolder.item_msg_content.setText(span, TextView.BufferType.SPANNABLE);
        } else {
            // Cleared explicitly because the row may be recycled and still hold older text.
            viewHolder.item_msg_content.setText("");
        }

        // The stored time must parse as an int. A value of 0 or less leaves the time blank.
        int lastMessageTime = Integer.parseInt(String.valueOf(item.get("lastMessageTime")));
        if (lastMessageTime > 0) {
            viewHolder.item_msg_time.setText(Utils.timestamp2date(String.valueOf(lastMessageTime)));
        } else {
            viewHolder.item_msg_time.setText("");
        }

        // 未读消息条数
        int unRead = new MessageDao(context).getMsgCount(contentType == 2 ? 2 : 1, 0, uuid, fromUserName);
        if (unRead > 0) {
            // For example, 150 unread messages show as "99". The count in the database is not
            // changed.
            if (unRead > maxMsgCount) {
                unRead = maxMsgCount;
            }
            viewHolder.unread_msg_number.setVisibility(View.VISIBLE);
            viewHolder.unread_msg_number.setText(String.valueOf(unRead));
        } else {
            // INVISIBLE rather than GONE, so the row layout stays the same whether or not a badge
            // shows.
            viewHolder.unread_msg_number.setVisibility(View.INVISIBLE);
        }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ChatWindowActivity.class);
                intent.putExtra(AppConstants.TYPE_EXTRA_KEY, contentType);
                intent.putExtra(AppConstants.NAME_EXTRA_KEY, uuid);
                intent.putExtra(AppConstants.IM_TRUE_NAME_KEY, Utils.setToStringByStr(item.get("truename")));
                // The uid is sent only for non-group chats with a non-empty uid, and it must parse
                // as an int.
                if (contentType != 2 && item.get("uid") != null && !TextUtils.isEmpty(item.get("uid").toString())) {
                    intent.putExtra(AppConstants.IM_UID_KEY, Integer.parseInt(item.get("uid").toString()));
                }
                // Hides the badge at once. The next bind recounts from MessageDao, so the badge
                // returns if the messages are still unread there.
                viewHolder.unread_msg_number.setVisibility(View.INVISIBLE);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    public class ViewHolder {
        public ImageView item_avatar_iv;// 头像
        public TextView item_msg_name;// 会话名称
        public TextView item_msg_content;// 最后一条消息
        public TextView item_msg_time;// 时间
        public TextView unread_msg_number;// 未读条数
    }
}
