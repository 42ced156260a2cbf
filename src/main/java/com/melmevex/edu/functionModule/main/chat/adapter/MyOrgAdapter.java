/*
 * Shows organisations as an expandable list. Each MyOrgBean is a group row with a one-letter
 * badge, its name and an arrow that reflects expansion. Its children are members shown with name,
 * user type and an avatar loaded through Universal Image Loader. Group and child rows cache their
 * views in holders kept in the view tag. Each child's chat and call icons carry an int array of
 * group and child position and send taps to this adapter, which passes the view to the caller's
 * MyOnClickListener; that listener reads the tag to find the member.
 */
package com.melmevex.edu.functionModule.main.chat.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmevex.edu.R;
import com.melmevex.edu.functionModule.main.chat.bean.MyOrgBean;
import com.melmevex.edu.functionModule.main.chat.bean.MyOrgChildBean;
import com.melmevex.edu.functionModule.main.chat.controls.ImageViewFillet;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class MyOrgAdapter extends BaseExpandableListAdapter implements View.OnClickListener {
    private Context context;
    private List<MyOrgBean> list;
    /**
     * Shared Universal Image Loader singleton. It has to be initialised with a configuration
     * before displayImage runs.
     */
    public ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * Leaves context and list null: getGroupCount then returns 0, but building any row view needs
     * the context.
     */
    public MyOrgAdapter() {
    }

    public MyOrgAdapter(Context context, List<MyOrgBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getGroupCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Unlike getGroupCount, this assumes the list and each group's children are non-null.
        return list.get(groupPosition).getChildren().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return list.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return (list.get(groupPosition).getChildren()).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Child ids repeat across groups, which hasStableIds returning false allows.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        OrgHolder holder;
        if (convertView == null) {
            holder = new OrgHolder();
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.chat_my_org_list_item, null);
            holder.org_group_avatar_tips = (TextView) convertView.findViewById(R.id.org_group_avatar_tips);
            holder.org_group_name_tv = (TextView) convertView.findViewById(R.id.org_group_name_tv);
            holder.org_group_ico = (ImageView) convertView.findViewById(R.id.org_group_ico);
            convertView.setTag(holder);
        } else {
            holder = (OrgHolder) convertView.getTag();
        }
        // The badge is the first character of the group name, so names have to be non-empty;
        // substring(0, 1) throws on an empty string.
        holder.org_group_avatar_tips.setText(list.get(groupPosition).getOrgGroupName().substring(0, 1));
        holder.org_group_name_tv.setText(list.get(groupPosition).getOrgGroupName());
        if (isExpanded) {
            holder.org_group_ico.setImageResource(R.drawable.arrows_bottom);
        } else {
            holder.org_group_ico.setImageResource(R.drawable.arrows_right);
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder holder;
        if (convertView == null) {
            holder = new ChildHolder();
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.chat_my_org_list_childs_item, null);
            holder.org_child_avatar_iv = (ImageViewFillet) convertView.findViewById(R.id.org_child_avatar_iv);
            holder.org_child_username_tv = (TextView) convertView.findViewById(R.id.org_child_username_tv);
            holder.go_chat_iv = (ImageView) convertView.findViewById(R.id.go_chat_iv);
            holder.go_call_iv = (ImageView) convertView.findViewById(R.id.go_call_iv);
            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }

        // Children are cast to MyOrgChildBean, so each group's children list has to hold that
        // type.
        final MyOrgChildBean bean = (MyOrgChildBean) list.get(groupPosition).getChildren().get(childPosition);
        holder.org_child_username_tv.setText(bean.getName() + "  (" + bean.getUsertype() + ")");

        if (bean.getIcon() != null && !bean.getIcon().isEmpty()) {
            // Options are rebuilt on each bind: a loading drawable while fetching, the default
            // user drawable for empty or failed URIs, disk cache only, exact scaling, and RGB_565,
            // which uses 2 bytes per pixel against 4 for ARGB_8888.
            DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.loading).showImageForEmptyUri(R.drawable.circle_zl_user_default).showImageOnFail(R.drawable.circle_zl_user_default).cacheInMemory(false).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).build();

            imageLoader.displayImage(bean.getIcon(), holder.org_child_avatar_iv, options);
        } else {
            // A null or empty icon string skips the loader and sets the default drawable directly.
            holder.org_child_avatar_iv.setImageResource(R.drawable.circle_zl_user_default);
        }
        // A fresh array is made per bind, so a recycled row's icons report the positions of their
        // current child. For example, the third member of the first group is tagged {0, 2}.
        int[] tag = {groupPosition, childPosition};
        holder.go_chat_iv.setTag(tag);
        holder.go_call_iv.setTag(tag);
        holder.go_chat_iv.setOnClickListener(this);
        holder.go_call_iv.setOnClickListener(this);

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets the ExpandableListView deliver clicks on child rows.
        return true;
    }

    class OrgHolder {
        TextView org_group_avatar_tips, org_group_name_tv;
        ImageView org_group_ico;

    }

    class ChildHolder {
        ImageViewFillet org_child_avatar_iv;
        TextView org_child_username_tv;
        ImageView go_chat_iv;
        ImageView go_call_iv;
    }

    private MyOnClickListener mOnClickListener = null;

    /**
     * Forwards the tapped chat or call icon unchanged; the receiver tells them apart by the view
     * and reads the int[] tag for the positions.
     */
    @Override
    public void onClick(View v) {
        if (mOnClickListener != null)
            mOnClickListener.onClick(v);
    }

    public interface MyOnClickListener {
        void onClick(View v);
    }

    public void setMyOnClickListener(MyOnClickListener listener) {
        this.mOnClickListener = listener;
    }
}
