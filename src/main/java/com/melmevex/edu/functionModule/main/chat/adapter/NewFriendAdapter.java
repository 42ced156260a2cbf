/*
 * Shows incoming friend requests in a RecyclerView, one row per map in the supplied list.
 * onBindViewHolder reads the user_name, content, status and headimage entries of the map at a
 * row's position. It then shows either an add button or a result text for that row. Taps on the
 * add button are passed, with the row position, to the ClickInterface registered through
 * butotnSetOnClick.
 */
package com.melmevex.edu.functionModule.main.chat.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.melmevex.edu.R;
import com.melmevex.edu.functionModule.main.chat.controls.ImageViewFillet;
import com.melmevex.edu.util.AppConstants;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.HashMap;

public class NewFriendAdapter extends RecyclerView.Adapter<NewFriendAdapter.NewFriendHolder>{

    private Context context;
    private ClickInterface clickInterface;
    /**
     * Replaced by the constructor argument, which is kept by reference, so changes the caller
     * makes to that list appear once the adapter is notified.
     */
    private ArrayList<HashMap<String, Object>> dataList = new ArrayList<HashMap<String, Object>>();

    public ImageLoader imageLoader = ImageLoader.getInstance();

    public NewFriendAdapter(Context context, ArrayList<HashMap<String, Object>> dataList){
        this.context = context;
        this.dataList = dataList;
    }

    /**
     * May be called before or after rows are bound, because each tap reads this field at click
     * time; until it is set, taps do nothing.
     */
    public void butotnSetOnClick(ClickInterface clickInterface){
        this.clickInterface = clickInterface;
    }

    @Override
    public NewFriendHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.chat_new_friend_item, parent, false);
        return new NewFriendHolder(itemView);
    }

    @Override
    public void onBindViewHolder(NewFriendHolder holder, final int position) {
        // Each map must hold non-null user_name and content values, since toString is called on
        // them directly.
        holder.item_username.setText(dataList.get(position).get("user_name").toString());
        holder.item_content.setText(dataList.get(position).get("content").toString());

        // The status value is parsed from its text, so the String "2" and the Integer 2 both give
        // 2; text that is not an integer throws NumberFormatException.
        int status = Integer.valueOf(dataList.get(position).get("status").toString());
        // Every branch sets the visibility of both the button and the result text, because a
        // recycled holder keeps whatever state the previous row left. ROLE_THREE shows the allow
        // tip, ROLE_TWO the refuse tip, and any other status shows only the button.
        if(status == AppConstants.ROLE_THREE){
            holder.item_add_btn.setVisibility(View.GONE);
            holder.item_add_result_tv.setVisibility(View.VISIBLE);
            holder.item_add_result_tv.setText(R.string.im_chat_new_friend_request_result_allow_tips);
        }else if(status ==AppConstants.ROLE_TWO){
            holder.item_add_btn.setVisibility(View.GONE);
            holder.item_add_result_tv.setVisibility(View.VISIBLE);
            holder.item_add_result_tv.setText(R.string.im_chat_new_friend_request_result_refuse_tips);
        } else {
            holder.item_add_btn.setVisibility(View.VISIBLE);
            holder.item_add_result_tv.setVisibility(View.GONE);
        }

        // A new listener is set on every bind so that the captured position matches the row this
        // holder now shows.
        holder.item_add_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickInterface != null) {
                    clickInterface.onClick(v,position);
                }
            }
        });

        // The else branch resets the avatar for rows without an image, so a recycled holder never
        // keeps the previous user's picture.
        if(dataList.get(position).get("headimage") != null && !dataList.get(position).get("headimage").toString().isEmpty()) {
            // Images are cached on disk but not in memory, decoded as RGB_565 and scaled to the
            // view's size. The default avatar stands in for an empty URI or a failed load.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.loading)
                    .showImageForEmptyUri(R.drawable.circle_zl_user_default)
                    .showImageOnFail(R.drawable.circle_zl_user_default)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .cacheInMemory(false)
                    .cacheOnDisk(true)
                    .build();
            imageLoader.displayImage(dataList.get(position).get("headimage").toString(), holder.item_search_avatar_iv, options);
        } else {
            // 设置用户默认的头像
            holder.item_search_avatar_iv.setImageResource(R.drawable.circle_zl_user_default);
        }
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    public class NewFriendHolder extends RecyclerView.ViewHolder{

        TextView item_username;
        TextView item_content;
        Button item_add_btn;
        TextView item_add_result_tv;

        ImageViewFillet item_search_avatar_iv;

        public NewFriendHolder(View itemView) {
            super(itemView);
            item_search_avatar_iv = (ImageViewFillet) itemView.findViewById(R.id.item_search_avatar_iv);
            item_username = (TextView) itemView.findViewById(R.id.item_username);
            item_content = (TextView) itemView.findViewById(R.id.item_content);
            item_add_btn = (Button) itemView.findViewById(R.id.item_add_btn);
            item_add_result_tv = (TextView) itemView.findViewById(R.id.item_add_result_tv);
        }

        /**
         * Give callers direct access to a row's button and result text without rebinding it.
         */
        public Button getItemAddBtn(){
            return item_add_btn;
        }

        public TextView getResultTv(){
            return item_add_result_tv;
        }
    }

    public interface ClickInterface {
        public void onClick(View v, int position);
    }
}
