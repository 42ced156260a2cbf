/*
 * Shows user search results in a ListView, one row per HashMap. getView reuses rows through a
 * ViewHolder kept in the view tag and fills the avatar, a name line and an organisation line. Each
 * map is expected to hold the keys headimage, user_name, user_type and user_orgname.
 */
package com.melmevex.edu.functionModule.main.chat.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmevex.edu.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 用户搜索结果列表的适配器
 */
public class ChatSearchUserAdapter extends BaseAdapter {
    /**
     * Replaced by the constructor argument, so the initial empty list only applies until
     * construction finishes.
     */
    private ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();// 存放文字、图片信息
    private Context context;
    private LayoutInflater inflater;
    public ImageLoader imageLoader = ImageLoader.getInstance();

    public ChatSearchUserAdapter(Context context,
                                     ArrayList listItem) {
        this.context = context;
        this.listItem = listItem;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return listItem == null ? 0 : listItem.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are row positions, so they are not stable across list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            // Inflated with no parent, so layout parameters from the root of the row layout are
            // not applied.
            convertView = inflater.inflate(R.layout.fragment_chat_my_org_search_user_item, null);
            viewHolder = new ViewHolder();

            viewHolder.item_search_avatar_iv = (ImageView)convertView.findViewById(R.id.item_search_avatar_iv);
            viewHolder.item_username = (TextView) convertView
                    .findViewById(R.id.item_username);
            viewHolder.item_user_orgname_tv= (TextView)convertView.findViewById(R.id.item_user_orgname_tv);


            // The holder is stored on the view so a recycled row skips the findViewById lookups.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // 显示图片
        if (listItem.get(position).get("headimage")!=null&&listItem.get(position).get("headimage").toString()!="") {
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.loading)    //设置图片在下载期间显示
                    .showImageForEmptyUri(R.drawable.circle_zl_user_default)    //设路径为空时显示的图片
                    .showImageOnFail(R.drawable.circle_zl_user_default)    //设置图片加载(下载)失败时显示的默认图
                    .imageScaleType(ImageScaleType.EXACTLY)    //设置图片缩小方式
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .cacheInMemory(false)    //设置是否缓存到内存中
                    .cacheOnDisk(true)    //设置是否缓存到sdcard中
                    .build();
            // Avatars are decoded as RGB_565 and cached on disk but not in memory; load failures
            // fall back to the default user image.
            imageLoader.displayImage(listItem.get(position).get("headimage").toString(), viewHolder.item_search_avatar_iv, options);
        }else {
            // A null headimage shows the default avatar directly, which also clears an image left
            // on a recycled row.
            viewHolder.item_search_avatar_iv.setImageResource(R.drawable.circle_zl_user_default);
        }
        //显示昵称
        viewHolder.item_username.setText(listItem.get(position).get("user_name").toString()+"  (" + listItem.get(position).get("user_type")+")");
        //显示组织机构信息
        viewHolder.item_user_orgname_tv.setText(listItem.get(position).get("user_orgname").toString());
        // The name line is user_name, two spaces and user_type in brackets, e.g. "u1" and "T" give
        // "u1  (T)"; a null user_name or user_orgname throws here.
        return convertView;
    }

    // 自定义控件集合
    public   class ViewHolder {
        public ImageView item_search_avatar_iv ;// 用户头像
        public TextView item_username;// 用户昵称
        public TextView item_user_orgname_tv;//用户组织机构名称

    }
}
