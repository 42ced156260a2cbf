/*
 * Builds and displays an alphabetically indexed contact list for a RecyclerView. The constructor
 * copies each contact map's fields into a bucket keyed by pinyin, sorts the keys, and flattens
 * everything into the static resultList. Top items come first, then a one-letter header row (or
 * "#") before the first contact of each initial, then that initial's contacts. Each bean stores
 * its row type as an ITEM_TYPE ordinal, which getItemViewType returns and onCreateViewHolder uses
 * to pick the header or contact layout. Contact rows carry their position as a view tag so onClick
 * can report it, and getScrollPosition maps an index letter back to its header row.
 */
package com.melmevex.edu.functionModule.main.chat.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.melmevex.edu.R;
import com.melmevex.edu.functionModule.main.chat.bean.ContactListBean;
import com.melmevex.edu.functionModule.main.chat.db.UserDao;
import com.melmevex.edu.functionModule.main.chat.util.ContactComparator;
import com.melmevex.edu.functionModule.main.chat.util.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 通讯录员工展示列表适配器
 */
public class FriendListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener{
    /**
     * Static, so every instance of this adapter shares one list; each constructor call replaces
     * it, and getItemCount treats null as an empty list.
     */
    public static List<ContactListBean> resultList;
    private Context context;

    public ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Holds one pinyin key per contact, keeping duplicates, and is sorted with ContactComparator
     * before the rows are built.
     */
    private List<String> contactList;
    /**
     * Header letters already emitted, including "#"; it makes sure each header appears only once
     * and is what getScrollPosition checks first.
     */
    private List<String> characterList;
    private LayoutInflater inflater;
    private ArrayList<HashMap<String, Object>> contactDatas ;    //所有联系人数据
    private ArrayList<HashMap<String, Object>> contactTopItem ;            //top item
    /**
     * Usernames whose toggle is shown checked; consulted only when isLord is true.
     */
    private ArrayList<String> mUserList = new ArrayList<String>();
    private boolean isLord = false;

    @Override
    public void onClick(View v) {
        // The tag is the position set in onBindViewHolder; only contact rows have this listener
        // attached, so header rows never reach here.
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(v, (Integer) v.getTag());
        }
    }
    public void setLord(boolean isLord){
        this.isLord = isLord;
    }
    public void  setmUserList(ArrayList<String> mUserList){
        this.mUserList = mUserList;
    }
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private OnItemClickListener mOnItemClickListener = null;

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * The ordinals of these constants are the view-type values stored in each bean and compared in
     * onCreateViewHolder.
     */
    private enum ITEM_TYPE {
        ITEM_TYPE_CHARACTER,
        ITEM_TYPE_CONTACT
    }

    /**
     * Adapter构造函数，并进行联系人数据的处理
     *
     * @param context          activity对象
     * @param contactDatas     联系人数据
     * @param contactTopItems   顶部ITEM
     */
    public FriendListAdapter(Context context, ArrayList<HashMap<String, Object>> contactDatas, ArrayList<HashMap<String, Object>> contactTopItems) {
        this.context = context;
        this.contactDatas = contactDatas;
        this.contactTopItem = contactTopItems;
        this.inflater = LayoutInflater.from(context);
        // Runs in the constructor so that resultList and characterList exist before the
        // RecyclerView asks for counts or rows.
        handleContact();
    }
    /**
     * 处理联系人数据，排序 分组
     */
    private void handleContact() {
        contactList = new ArrayList<String>();
        // Groups the copied contact maps by pinyin key, so that contacts sharing a key can be
        // taken out one at a time after sorting.
        Map<String, List<Map<String, String>>> tempMapList = new HashMap<String, List<Map<String, String>>>();
        for (int i = 0; i < contactDatas.size(); i++) {
            String pinYin = Utils.getPingYin(contactDatas.get(i).get("user_name").toString());
            Map<String, String> tempMap = new HashMap<String, String>();
            tempMap.put(pinYin, contactDatas.get(i).get("user_name").toString());
            tempMap.put("uid", contactDatas.get(i).get("uid").toString());
            tempMap.put("user_name", contactDatas.get(i).get("user_name").toString());
            tempMap.put("username", Utils.setToStringByStr(contactDatas.get(i).get("username")));

            tempMap.put("headimage", Utils.setToStringByStr(contactDatas.get(i).get("headimage")));
            tempMap.put("sex", Utils.setToStringByStr(contactDatas.get(i).get("sex")));
            tempMap.put("user_edu_num", Utils.setToStringByStr(contactDatas.get(i).get("user_edu_num")));
            tempMap.put("user_school_campus", Utils.setToStringByStr(contactDatas.get(i).get("user_school_campus")));
            tempMap.put("user_school_department", Utils.setToStringByStr(contactDatas.get(i).get("user_school_department")));
            tempMap.put("user_grade", Utils.setToStringByStr(contactDatas.get(i).get("user_grade")));
            tempMap.put("user_class", Utils.setToStringByStr(contactDatas.get(i).get("user_class")));
            tempMap.put("user_dorm", Utils.setToStringByStr(contactDatas.get(i).get("user_dorm")));
            tempMap.put("user_type", Utils.setToStringByStr(contactDatas.get(i).get("user_type")));

            if (!tempMapList.containsKey(pinYin)) {
                tempMapList.put(pinYin, new ArrayList<Map<String, String>>());
            }
            tempMapList.get(pinYin).add(tempMap);
            contactList.add(pinYin);
        }
        // Only the keys are sorted; the matching contact data is looked up again in tempMapList in
        // the loop below.
        Collections.sort(contactList, new ContactComparator());
        resultList = new ArrayList<ContactListBean>();

        characterList = new ArrayList<String>();
        // Top items go first, in their given order, as contact-type rows with no header above
        // them.
        for(int i=0;i<contactTopItem.size();i++){
            ContactListBean bean = new ContactListBean(contactTopItem.get(i).get("uid").toString(), contactTopItem.get(i).get("username").toString(), Utils.setToStringByStr(contactTopItem.get(i).get("user_name")),
                    Utils.setToStringByStr(contactTopItem.get(i).get("headimage")), Utils.setToStringByStr(contactTopItem.get(i).get("sex")),
                    Utils.setToStringByStr(contactTopItem.get(i).get("user_edu_num")), Utils.setToStringByStr(contactTopItem.get(i).get("user_school_campus")),
                    Utils.setToStringByStr(contactTopItem.get(i).get("user_school_department")),Utils.setToStringByStr(contactTopItem.get(i).get("user_grade")),
                    Utils.setToStringByStr(contactTopItem.get(i).get("user_class")),Utils.setToStringByStr(contactTopItem.get(i).get("user_dorm")),
                    Utils.setToStringByStr(contactTopItem.get(i).get("user_type")),
                    ITEM_TYPE.ITEM_TYPE_CONTACT.ordinal());

            resultList.add(bean);
        }

        // With sorted keys "li", "zhang", "zhao" the rows become: L header, li, Z header, zhang,
        // zhao, because the Z header is emitted only for the first key starting with Z.
        for (int i = 0; i < contactList.size(); i++) {
            String phoneBook = contactList.get(i);
            String PB = (phoneBook + "").charAt(0) + "";
            // The first character of the key is upper-cased with the English locale, so the header
            // letter does not depend on the device locale.
            PB = PB.toUpperCase(Locale.ENGLISH);
            if (!characterList.contains(PB)) {
                // For a one-character string, hashCode equals its char code, so this tests whether
                // the letter lies in A–Z. For example, key "li" gives "L", while "123" gives "1"
                // and falls into the "#" group.
                if (PB.hashCode() >= "A".hashCode() && PB.hashCode() <= "Z".hashCode()) {
                    characterList.add(PB);
                    ContactListBean bean = new ContactListBean("", "", PB, "",
                            "", "", "","","","","","",
                            ITEM_TYPE.ITEM_TYPE_CHARACTER.ordinal());
                    resultList.add(bean);
                } else {
                    // All non-letter initials share one "#" header, which is emitted only for the
                    // first such contact.
                    if (!characterList.contains("#")) {
                        characterList.add("#");
                        ContactListBean bean = new ContactListBean("", "", "#", "",
                                "", "", "","","","","","",
                                ITEM_TYPE.ITEM_TYPE_CHARACTER.ordinal());
                        resultList.add(bean);
                    }
                }
            }

            // Takes the first remaining map in this key's bucket. With two contacts keyed "zhang",
            // the first pass takes the one that came first in contactDatas and the second pass
            // takes the other, so each map is used exactly once.
            Map<String, String> tempMap = tempMapList.get(phoneBook).remove(0);

            ContactListBean bean = new ContactListBean(tempMap.get("uid").toString(), tempMap.get("username").toString(), Utils.setToStringByStr(tempMap.get("user_name")),
                    Utils.setToStringByStr(tempMap.get("headimage")), Utils.setToStringByStr(tempMap.get("sex")),
                    Utils.setToStringByStr(tempMap.get("user_edu_num")), Utils.setToStringByStr(tempMap.get("user_school_campus")),
                    Utils.setToStringByStr(tempMap.get("user_school_department")),Utils.setToStringByStr(tempMap.get("user_grade")),
                    Utils.setToStringByStr(tempMap.get("user_class")),Utils.setToStringByStr(tempMap.get("user_dorm")),
                    Utils.setToStringByStr(tempMap.get("user_type")),
                    ITEM_TYPE.ITEM_TYPE_CONTACT.ordinal());
            resultList.add(bean);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == ITEM_TYPE.ITEM_TYPE_CHARACTER.ordinal()) {
            holder = new CharacterHolder(inflater.inflate(R.layout.fragment_chat_main_contact_item_character, parent, false));
        } else {
            View view = inflater.inflate(R.layout.chat_friend_list_item, parent, false);
            // Only contact rows get the click listener; header rows are not clickable through this
            // adapter.
            view.setOnClickListener(this);
            holder = new ContactHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CharacterHolder) {
            ((CharacterHolder) holder).mTextView.setText(resultList.get(position).getmName());
        } else if (holder instanceof ContactHolder) {
            ((ContactHolder)holder).contact_item_show_btn.setChecked(false);
            // The toggle was cleared first because holders are recycled and could keep a previous
            // row's checked state. It is checked again only when isLord is set and this row's
            // username appears in mUserList.
            if( isLord && mUserList.size() > 0 ){
                for(int i=0 ; i<mUserList.size();i++){
                    // The row is checked when a selected entry equals this username.
                    if(mUserList.get(i).equals(resultList.get(position).getmUsername())){
                        ((ContactHolder)holder).contact_item_show_btn.setChecked(true);
                        break;
                    }
                }
            }
            ((ContactHolder) holder).mTextView.setText(resultList.get(position).getmName());
            // A numeric image string is treated as a drawable resource id and set directly.
            if (Utils.isNumeric(resultList.get(position).getmImage())) {
                int ResId = Integer.parseInt(resultList.get(position).getmImage());
                ((ContactHolder) holder).contact_item_iv.setImageResource(ResId);
            } else {
                // Otherwise the image URL comes from the local UserDao record for this username,
                // not from the bean in resultList; if there is no record or its image is empty,
                // the default avatar is shown.
                UserDao mUserDao = new UserDao(context);
                ContactListBean bean = mUserDao.getUserDetail(resultList.get(position).getmUsername());
                if(bean != null && bean.getmImage() != null && !bean.getmImage().isEmpty()) {
                    // Images are cached on disk but not in memory and decoded as RGB_565. The
                    // loading drawable shows while fetching, and the default avatar is used for an
                    // empty URI or a failure.
                    DisplayImageOptions options = new DisplayImageOptions.Builder()
                            .showImageOnLoading(R.drawable.loading)
                            .showImageForEmptyUri(R.drawable.circle_zl_user_default)
                            .showImageOnFail(R.drawable.circle_zl_user_default)
                            .imageScaleType(ImageScaleType.EXACTLY)
                            .bitmapConfig(Bitmap.Config.RGB_565)
                            .cacheInMemory(false)
                            .cacheOnDisk(true)
                            .build();
                    imageLoader.displayImage(bean.getmImage(), ((ContactHolder) holder).contact_item_iv, options);
                }else{
                    ((ContactHolder) holder).contact_item_iv.setImageResource(R.drawable.circle_zl_user_default);
                }
            }
        }
        // Read back by onClick to report the clicked position.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return resultList == null ? 0 : resultList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the ITEM_TYPE ordinal that handleContact stored in the bean.
        return resultList.get(position).getmType();
    }

    /**
     * 获得指定字母在列表中对应的位置，不存在时返回-1
     * @param mChar 索引字母
     */
    public int getScrollPosition(String mChar) {
        int index = -1;
        // Returns the index of the first row whose name equals mChar, which is the header row for
        // that letter. It returns -1 when no such header was emitted, for example "Q" when no key
        // starts with Q.
        if (characterList.contains(mChar)) {
            for (int i=0; i<resultList.size(); i++) {
                if (resultList.get(i).getmName().equals(mChar)) {
                    index = i;
                    break;
                }
            }
        }

        return index;
    }

    public class ContactHolder extends RecyclerView.ViewHolder {
        TextView mTextView;
        ImageView contact_item_iv;
        /**
         * Selection toggle, exposed through getSelectButton and set on every bind.
         */
        ToggleButton contact_item_show_btn;

        ContactHolder(View itemView) {
            super(itemView);
            mTextView = (TextView) itemView.findViewById(R.id.contact_item_name);
            contact_item_iv = (ImageView) itemView.findViewById(R.id.contact_item_iv);
            contact_item_show_btn = (ToggleButton) itemView.findViewById(R.id.contact_item_show_btn);
        }
        public ToggleButton getSelectButton(){
            return contact_item_show_btn;
        }
    }

    public class CharacterHolder extends RecyclerView.ViewHolder {
        TextView mTextView;

        CharacterHolder(View itemView) {
            super(itemView);
            mTextView = (TextView) itemView.findViewById(R.id.contact_item_character);
        }
    }

}
