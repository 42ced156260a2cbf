package com.melmevex.edu.functionModule.main.chat.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmevex.edu.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 添加好友搜索结果列表的适配器。每一项读取 "headimage"、"user_name"、"user_type"、"user_orgname"、
 * "extend"(为"1"时已是好友，不再显示添加按钮)
 */
public class ChatAddFriendAdapter extends BaseAdapter {
    private ArrayList<HashMap<String, Object>> listItem;
    private Context context;
    private LayoutInflater inflater;
    private AddFriendBtnListener mListener;
    public ImageLoader imageLoader = ImageLoader.getInstance();

    public ChatAddFriendAdapter(Context context, ArrayList<HashMap<String, Object>> listItem, AddFriendBtnListener listener) {
        this.context = context;
        this.listItem = listItem;
        this.mListener = listener;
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
            convertView = inflater.inflate(R.layout.chat_add_friend_item, null);
            viewHolder = new ViewHolder();
            viewHolder.item_search_avatar_iv = (ImageView) convertView.findViewById(R.id.item_search_avatar_iv);
            viewHolder.item_username = (TextView) convertView.findViewById(R.id.item_username);
            viewHolder.item_user_orgname_tv = (TextView) convertView.findViewById(R.id.item_user_orgname_tv);
            viewHolder.item_add_btn = (Button) convertView.findViewById(R.id.item_add_btn);
            viewHolder.item_add_result_tv = (TextView) convertView.findViewById(R.id.item_add_result_tv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        HashMap<String, Object> item = listItem.get(position);
        // 显示头像
        if (item.get("headimage") != null && !"".equals(item.get("headimage").toString())) {
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.loading)
                    .showImageForEmptyUri(R.drawable.circle_zl_user_default)
                    .showImageOnFail(R.drawable.circle_zl_user_default)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .cacheInMemory(false)
                    .cacheOnDisk(true)
                    .build();
            imageLoader.displayImage(item.get("headimage").toString(), viewHolder.item_search_avatar_iv, options);
        } else {
            viewHolder.item_search_avatar_iv.setImageResource(R.drawable.circle_zl_user_default);
        }
        // 昵称和身份
        viewHolder.item_username.setText(item.get("user_name").toString() + "  (" + item.get("user_type") + ")");
        // 组织机构
        viewHolder.item_user_orgname_tv.setText(item.get("user_orgname").toString());

        // 已是好友的不再显示添加按钮
        if ("1".equals(String.valueOf(item.get("extend")))) {
            viewHolder.item_add_btn.setVisibility(View.GONE);
            viewHolder.item_add_result_tv.setVisibility(View.VISIBLE);
        } else {
            viewHolder.item_add_btn.setVisibility(View.VISIBLE);
            viewHolder.item_add_result_tv.setVisibility(View.GONE);
        }
        viewHolder.item_add_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.addFriendOnClick(position, v);
                }
            }
        });
        return convertView;
    }

    public class ViewHolder {
        public ImageView item_search_avatar_iv;// 用户头像
        public TextView item_username;// 用户昵称
        public TextView item_user_orgname_tv;// 用户组织机构名称
        public Button item_add_btn;// 添加按钮
        public TextView item_add_result_tv;// 已添加
    }

    /**
     * 点击添加按钮的回调
     */
    public interface AddFriendBtnListener {
        void addFriendOnClick(int position, View view);
    }
}
