/*
 * Shows a contact list grouped by the uppercase first letter of each contact's pinyin, with an
 * optional loading footer at the end. The constructor and setmList both rebuild the flat
 * resultList from mList through initList. resultList holds letter header rows (type 1) and contact
 * rows (type 0) in sorted order. getItemViewType, onBindViewHolder and getScrollPosition all index
 * into that one list. The footer position is resultList.size(), and it exists only when
 * getItemCount adds it.
 */
package com.melmevex.edu.functionModule.main.chat.adapter;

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
import com.melmevex.edu.functionModule.main.chat.bean.ContactListBean;
import com.melmevex.edu.functionModule.main.chat.util.ContactComparator;
import com.melmevex.edu.functionModule.main.chat.util.Utils;
import com.melmevex.edu.functionModule.main.circle.activitys.CircleUserDetailActivity;
import com.melmevex.edu.util.AppConstants;
import com.melmevex.edu.util.ImageUtils2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 通讯录适配器
 */
public class ContactAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_CONTENT = 0;// 内容
    private static final int TYPE_CHARACTER = 1;// 字母索引
    private static final int TYPE_FOOTER = 2;// 底部
    private Context mContext;
    private LayoutInflater mLayout;
    private List<ContactListBean> mList;
    private List<String> contactList;// 姓名全拼
    /**
     * Static, so every adapter instance reads and replaces the same list, and the last initList
     * call from any instance wins.
     */
    public static List<ContactListBean> resultList;// 根据拼音排好序的信息
    private List<String> characterList;// 字母分类list
    private int avatarType;
    /**
     * Compared against AppConstants.OPTION_ONE, OPTION_TWO and OPTION_THREE in
     * FootViewHolder.showMoreView; any other value hides the footer's contents.
     */
    private int mLoadMoreStatus = 0;

    /**
     * Only stores the status; nothing here redraws, so the footer changes on its next bind.
     */
    public void setmLoadMoreStatus(int mLoadMoreStatus) {
        this.mLoadMoreStatus = mLoadMoreStatus;
    }

    public void setmList(List<ContactListBean> mList) {
        // Replacing mList also rebuilds resultList, which the rows are drawn from.
        this.mList = mList;
        initList();
        notifyDataSetChanged();
    }

    /**
     * mList must be non-null, because initList calls mList.size() immediately.
     */
    public ContactAdapter(Context context, List<ContactListBean> list) {
        this.mContext = context;
        this.mList = list;

        mLayout = LayoutInflater.from(mContext);
        initList();
    }

    // 进行数据源的排序
    private void initList() {
        contactList = new ArrayList<>();
        Map<String, List<Map<String, Object>>> pinYinMap = new HashMap<>();
        // Null entries are skipped, so they produce no row and no pinyin key.
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i) == null) {
                continue;
            }
            String name = mList.get(i).getmName();
            // A null or empty display name falls back to the username, which then serves for both
            // the sort key and the shown name.
            if (name == null || "".equals(name)) {
                name = mList.get(i).getmUsername();
            }
            // Utils.getPingYin must return a non-empty string here, since the second loop calls
            // pinYin.charAt(0).
            String pinYin = Utils.getPingYin(name);
            Map<String , Object> map = new HashMap<>();
            map.put(pinYin, Utils.setToStringByStr(name));
            map.put("uid", mList.get(i).getmUid());
            map.put("username", mList.get(i).getmUsername());
            map.put("user_name", Utils.setToStringByStr(name));
            map.put("headimage", mList.get(i).getmImage());
            map.put("sex", mList.get(i).getmSex());
            map.put("user_edu_num", mList.get(i).getmStuId());
            map.put("user_school_campus", mList.get(i).getmUserCampus());
            map.put("user_school_department", mList.get(i).getmUserDepartment());
            map.put("user_grade", mList.get(i).getmUserGrade());
            map.put("user_class", mList.get(i).getClass());
            map.put("user_dorm", mList.get(i).getmUserDorm());
            map.put("user_type", mList.get(i).getmUserType());

            // Several contacts can share one pinyin, so each key holds a list; contactList gets
            // one entry per contact, including duplicates.
            if (!pinYinMap.containsKey(pinYin)) {
                pinYinMap.put(pinYin, new ArrayList<Map<String, Object>>());
            }
            pinYinMap.get(pinYin).add(map);
            contactList.add(pinYin);
        }

        // Only the pinyin keys are sorted; the full records are looked up again by key in the loop
        // below.
        Collections.sort(contactList, new ContactComparator());
        resultList = new ArrayList<>();
        characterList = new ArrayList<>();

        // Walks the sorted keys and inserts a header row before the first contact of each new
        // letter group.
        for (int i = 0; i < contactList.size(); i++) {
            String pinYin = contactList.get(i);
            // 根据第一个首字母创建初始字符列表
            String character = ("" + pinYin.charAt(0)).toUpperCase(Locale.ENGLISH);
            if (!characterList.contains(character)) {
                // A one-character String's hashCode equals its char value, so this is a range test
                // from 'A' (65) to 'Z' (90). For example, "zhang" gives "Z" (90) and gets its own
                // header, while "3abc" gives "3" (51) and falls into "#".
                if (character.hashCode() >= "A".hashCode()
                        && character.hashCode() <= "Z".hashCode()) {
                    characterList.add(character);
                    resultList.add(new ContactListBean("", "", character, "", "", "", "", "", "", "", "", "", 1));
                } else if (!characterList.contains("#")) {
                    characterList.add("#");
                    resultList.add(new ContactListBean("", "", "#", "", "", "", "", "", "", "", "", "", 1));
                }
            }
            // Removing index 0 hands out records that share a pinyin in the order they were added.
            // Each key appears in contactList as many times as it was added, so the list never
            // runs empty here.
            Map<String, Object> map = pinYinMap.get(pinYin).remove(0);
            resultList.add(new ContactListBean(map.get("uid").toString(), map.get("username").toString(), Utils.setToStringByStr(map.get("user_name")),
                    Utils.setToStringByStr(map.get("headimage")), Utils.setToStringByStr(map.get("sex")), Utils.setToStringByStr(map.get("user_edu_num")),
                    Utils.setToStringByStr(map.get("user_school_campus")), Utils.setToStringByStr(map.get("user_school_department")),
                    Utils.setToStringByStr(map.get("user_grade")), Utils.setToStringByStr(map.get("user_class")), Utils.setToStringByStr(map.get("user_dorm")),
                    Utils.setToStringByStr(map.get("user_type")), 0));
        }
    }

    // 创建ViewHolder
    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view;
        if (viewType == TYPE_FOOTER) {
            view = mLayout.inflate(R.layout.circle_fragment_recycler_item_foot, parent, false);
            holder = new FootViewHolder(view);
        } else if (viewType == TYPE_CHARACTER) {
            view = mLayout.inflate(R.layout.fragment_chat_main_contact_item_character, parent, false);
            holder = new CharacterHolder(view);
        } else {
            view = mLayout.inflate(R.layout.contact_list_recycler_item, parent, false);
            holder = new MainViewHolder(view);
        }
        return holder;
    }

    // 数据绑定
    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        // The footer check must come first, because its position equals resultList.size() and has
        // no bean to read.
        if (getItemViewType(position) == TYPE_FOOTER) {
            FootViewHolder viewHolder = (FootViewHolder) holder;
            viewHolder.showMoreView(mLoadMoreStatus);
        } else if (getItemViewType(position) == TYPE_CHARACTER) {
            CharacterHolder viewHolder = (CharacterHolder) holder;
            // A header bean carries its letter in the name field, so getmName returns "A".."Z" or
            // "#".
            viewHolder.mTextView.setText(resultList.get(position).getmName());
        } else {
            MainViewHolder viewHolder = (MainViewHolder) holder;
            // Rows whose username is null are left unbound. A recycled holder then keeps the text
            // and images from its previous binding.
            if (resultList != null && resultList.get(0) != null && resultList.get(position).getmUsername() != null) {
                viewHolder.item_name_tv.setText(resultList.get(position).getmName());

                // 加载头像
                avatarType = R.drawable.avatar_male;
                // The sex value picks the placeholder avatar: "1" uses the female default and
                // anything else the male one.
                if (resultList.get(position).getmSex().equals("1")) {
                    avatarType = R.drawable.avatar_female;
                }
                ImageUtils2.loadImage(mContext, Uri.parse(resultList.get(position).getmImage()), viewHolder.item_user_iv, 0, avatarType);

                // The sex icon uses a different rule from the avatar: only "0" shows male, and
                // every other value, including "1" and empty, shows female.
                if (resultList.get(position).getmSex().equals("0")) {
                    viewHolder.item_sex_iv.setImageResource(R.drawable.circle_icon_male);
                } else {
                    viewHolder.item_sex_iv.setImageResource(R.drawable.circle_icon_female);
                }

                // 点击事件
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, CircleUserDetailActivity.class);
                        // The captured position is used when the click happens, not at bind time.
                        // The uid must parse as an int, or parseInt throws.
                        intent.putExtra("userId", Integer.parseInt(resultList.get(position).getmUid()));
                        mContext.startActivity(intent);
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        // Header rows count toward the threshold. With 12 rows in total, this returns 13, and
        // position 12 becomes the footer; with 9 rows, it returns 9 and there is no footer.
        if (resultList != null) {
            // 不足10条时不显示Footer
            if (resultList.size() < 10)
                return resultList.size();

            return resultList.size() + 1;
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Can only equal resultList.size() when getItemCount has added the footer slot.
        if (position == resultList.size()) {
            return TYPE_FOOTER;
        }
        // The bean's type is 0 for contacts and 1 for headers, matching TYPE_CONTENT and
        // TYPE_CHARACTER.
        return resultList.get(position).getmType();
    }

    private class MainViewHolder extends RecyclerView.ViewHolder {
        private ImageView item_user_iv;//人物头像
        private TextView item_name_tv;//好友的昵称
        private ImageView item_sex_iv;//好友的性别
        private TextView item_group_tv;//学校及院系的信息
        private ImageButton item_btn;//跳转到用户详情页面的按钮

        public MainViewHolder(View itemView) {
            super(itemView);
            item_user_iv = (ImageView) itemView.findViewById(R.id.item_user_iv);
            item_name_tv = (TextView) itemView.findViewById(R.id.item_name_tv);
            item_sex_iv = (ImageView) itemView.findViewById(R.id.item_sex_iv);
            item_group_tv = (TextView) itemView.findViewById(R.id.item_group_tv);
            item_btn = (ImageButton) itemView.findViewById(R.id.item_btn);
        }
    }

    public class CharacterHolder extends RecyclerView.ViewHolder {
        TextView mTextView;

        public CharacterHolder(View itemView) {
            super(itemView);
            mTextView = (TextView) itemView.findViewById(R.id.contact_item_character);
        }
    }

    // 获取滑动到相应的字符位置
    public int getScrollPosition(String character) {
        int position = -1;
        // Letters with no header return -1 straight away without scanning, for example "Q" when no
        // pinyin starts with q.
        if (characterList.contains(character)) {
            for (int j = 0; j < resultList.size(); j++) {
                // Headers come before the contacts of their group, so the first match for a letter
                // is its header row.
                if (resultList.get(j).getmName().equals(character)) {
                    position = j;
                    break;
                }
            }
        }
        return position;
    }

    private class FootViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout[] mLayouts;
        private TextView finish_text;
        private ContentLoadingProgressBar pb_progress;
        private LinearLayout mFootLayout;

        public FootViewHolder(View itemView) {
            super(itemView);
            finish_text = (TextView) itemView.findViewById(R.id.finish_text);
            pb_progress = (ContentLoadingProgressBar) itemView.findViewById(R.id.pb_progress);
            mFootLayout = (LinearLayout) itemView.findViewById(R.id.circle_fragment_recycler_layout);
            // Index 0 is the loading layout and index 1 is the finished layout; showMoreView
            // toggles them by these positions.
            mLayouts = new LinearLayout[]{(LinearLayout) itemView.findViewById(R.id.load_layout), (LinearLayout) itemView.findViewById(R.id.finish_layout)};
        }

        private void showMoreView(int loadMoreStatus) {
            // OPTION_ONE shows only the loading layout, and OPTION_TWO and OPTION_THREE show the
            // finished layout with the finished or no-network text.
            if (loadMoreStatus == AppConstants.OPTION_ONE) {
                mLayouts[0].setVisibility(View.VISIBLE);
                mLayouts[1].setVisibility(View.GONE);
            } else if (loadMoreStatus == AppConstants.OPTION_TWO) {
                mLayouts[0].setVisibility(View.GONE);
                mLayouts[1].setVisibility(View.VISIBLE);
                finish_text.setText(mContext.getString(R.string.refresh_footer_finish));
            } else if (loadMoreStatus == AppConstants.OPTION_THREE) {
                mLayouts[0].setVisibility(View.GONE);
                mLayouts[1].setVisibility(View.VISIBLE);
                finish_text.setText(mContext.getString(R.string.refresh_no_net));
            } else {
                mLayouts[0].setVisibility(View.GONE);
                mLayouts[1].setVisibility(View.GONE);
            }
        }

    }
}
