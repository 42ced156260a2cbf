/*
 * Turns raw contact maps into one flat, sectioned list of beans that a RecyclerView shows. The
 * constructor builds the list: pinned top items come first, then each letter header followed by
 * the contacts whose pinyin key starts with that letter, with a single "#" header for keys that
 * start with anything else. Each bean stores its row kind as an enum ordinal, which
 * getItemViewType returns and onCreateViewHolder uses to pick a layout. Contact rows open a chat
 * window. A row whose image string is numeric shows a drawable resource instead, and the row with
 * username "NewFriend" fetches pending friend requests to show a count. resultList is static, so
 * every instance shares it, and each new adapter replaces it.
 */
package com.melmevex.edu.functionModule.main.chat.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.melmevex.edu.R;
import com.melmevex.edu.functionModule.main.chat.activitys.ChatWindowActivity;
import com.melmevex.edu.functionModule.main.chat.bean.ContactListBean;
import com.melmevex.edu.functionModule.main.chat.util.ContactComparator;
import com.melmevex.edu.functionModule.main.chat.util.OkHttpManager;
import com.melmevex.edu.functionModule.main.chat.util.Utils;
import com.melmevex.edu.functionModule.main.circle.helper.CircleUtils;
import com.melmevex.edu.util.AppConstants;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import okhttp3.Request;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    /**
     * The ordinals are the view type values stored in each bean: header is 0 and contact is 1.
     * Reordering these constants changes both the stored types and how onCreateViewHolder reads
     * them.
     */
    private enum ITEM_TYPE{
        ITEM_TYPE_CHARACTER,
        ITEM_TYPE_CONTACT
    }

    /**
     * One pinyin key per contact, duplicates included, sorted so that the header loop can walk it
     * in display order.
     */
    private List<String> contactList;
    private List<String> characterList;
    /**
     * Every row the adapter shows, in display order. Click handlers and getScrollPosition read it
     * by position, so it must match what was last bound.
     */
    public static List<ContactListBean> resultList;
    private Context context;
    private LayoutInflater inflater;
    public ImageLoader imageLoader;
    /**
     * Raw contacts keyed by field name. isContain also reads it later to filter friend requests.
     */
    private ArrayList<HashMap<String, Object>> contactDatas;
    /**
     * Pinned rows placed above all headers. Each needs non-null "uid" and "username" values,
     * because handleContact calls toString on them.
     */
    private ArrayList<HashMap<String, Object>> contactTopItem;
    private OnItemClickListener mOnItemClickListener = null;

    public ContactListAdapter(Context context, ArrayList<HashMap<String, Object>> contactDatas, ArrayList<HashMap<String, Object>> contactTopItem) {
        this.imageLoader=ImageLoader.getInstance();// 初始化图片
        this.context = context;
        this.contactDatas = contactDatas;
        this.contactTopItem = contactTopItem;
        this.inflater=LayoutInflater.from(context);
        // Must run before any binding, since getItemCount, getItemViewType and getScrollPosition
        // all read the lists it creates.
        handleContact();
    }

    /**
     * The tag is the adapter position set at the end of onBindViewHolder. Only contact rows have
     * this listener (see onCreateViewHolder), so header rows never reach it.
     */
    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null){
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

    public interface OnItemClickListener{
        void onItemClick(View view, int position);
    }

    // 处理联系人列表
    private void handleContact(){
        contactList=new ArrayList<>();
        HashMap<String, ArrayList<HashMap<String, String>>> contactMap = new HashMap<>();
        for(int i = 0; i < contactDatas.size(); i++){
            // Uses "user_name" as the display name and falls back to "username" when it is missing
            // or empty. In that case "username" must be non-null or toString throws.
            String userName = contactDatas.get(i).get("user_name") == null ? null : contactDatas.get(i).get("user_name").toString();
            if(userName == null || "".equals(userName)){
                userName = contactDatas.get(i).get("username").toString();
            }
            String username_pingyin = Utils.getPingYin(userName);
            // 将联系人名字保存在map中，名字的拼音作为key
            HashMap<String, String> userDataMap = new HashMap<>();
            // Besides the fixed fields, the map also holds the pinyin key itself, mapped to the
            // display name.
            userDataMap.put(username_pingyin, Utils.setToStringByStr(userName));
            userDataMap.put("uid", Utils.setToStringByStr(contactDatas.get(i).get("uid")));
            userDataMap.put("username", Utils.setToStringByStr(contactDatas.get(i).get("username")));
            userDataMap.put("user_name", Utils.setToStringByStr(userName));
            userDataMap.put("headimage", Utils.setToStringByStr(contactDatas.get(i).get("headimage")));
            userDataMap.put("sex", Utils.setToStringByStr(contactDatas.get(i).get("sex")));
            userDataMap.put("user_edu_num", Utils.setToStringByStr(contactDatas.get(i).get("user_edu_num")));
            userDataMap.put("user_school_campus", Utils.setToStringByStr(contactDatas.get(i).get("user_school_campus")));
            userDataMap.put("user_school_department", Utils.setToStringByStr(contactDatas.get(i).get("user_school_department")));
            userDataMap.put("user_grade", Utils.setToStringByStr(contactDatas.get(i).get("user_grade")));
            userDataMap.put("user_class", Utils.setToStringByStr(contactDatas.get(i).get("user_class")));
            userDataMap.put("user_dorm", Utils.setToStringByStr(contactDatas.get(i).get("user_dorm")));
            userDataMap.put("user_type", Utils.setToStringByStr(contactDatas.get(i).get("user_type")));
            // Contacts with the same pinyin key share a bucket. For example, two contacts both
            // keyed "lina" give a bucket of two and two "lina" entries in contactList. The loop
            // below removes from the front, so each occurrence takes the next contact in input
            // order.
            if (!contactMap.containsKey(username_pingyin)) {
                contactMap.put(username_pingyin, new ArrayList<HashMap<String, String>>());
            }
            contactMap.get(username_pingyin).add(userDataMap);
            contactList.add(username_pingyin);
        }
        // A header is added only the first time its initial is seen below, so this comparator's
        // order decides where each header lands.
        Collections.sort(contactList, new ContactComparator());

        resultList = new ArrayList<>();
        characterList = new ArrayList<>();

        // Pinned items are added as contact rows with no header and keep their input order.
        for (int i = 0; i < contactTopItem.size(); i++){
            resultList.add(new ContactListBean(contactTopItem.get(i).get("uid").toString(),contactTopItem.get(i).get("username").toString(), Utils.setToStringByStr(contactTopItem.get(i).get("user_name")),
                    Utils.setToStringByStr(contactTopItem.get(i).get("headimage")), Utils.setToStringByStr(contactTopItem.get(i).get("sex")),  Utils.setToStringByStr(contactTopItem.get(i).get("user_edu_num")),
                    Utils.setToStringByStr(contactTopItem.get(i).get("user_school_campus")), Utils.setToStringByStr(contactTopItem.get(i).get("user_school_department")),
                    Utils.setToStringByStr(contactTopItem.get(i).get("user_grade")), Utils.setToStringByStr(contactTopItem.get(i).get("user_class")),
                    Utils.setToStringByStr(contactTopItem.get(i).get("user_dorm")), Utils.setToStringByStr(contactTopItem.get(i).get("user_type")),
                    ITEM_TYPE.ITEM_TYPE_CONTACT.ordinal()));
        }


        for(int i = 0; i < contactList.size(); i++){
            String key = contactList.get(i);
            // key 为名字的拼音，取拼音的首字母判断是否为字母
            String firstWord = (contactList.get(i).charAt(0) + "").toUpperCase(Locale.ENGLISH);
            if(!characterList.contains(firstWord)){
                // For a one-character string, hashCode equals that character's code, so this is a
                // range check from 'A' (65) to 'Z' (90). A key starting with "9" (57) fails it and
                // falls to the "#" branch.
                if(Integer.valueOf(firstWord.hashCode()) >= Integer.valueOf("A".hashCode()) && Integer.valueOf(firstWord.hashCode()) <= Integer.valueOf("Z".hashCode())){
                    characterList.add(firstWord);
                    // The header bean carries its letter in the name field, which CharacterHolder
                    // displays and getScrollPosition matches.
                    resultList.add(new ContactListBean("", "", firstWord, "", "", "", "", "", "", "", "", "", ITEM_TYPE.ITEM_TYPE_CHARACTER.ordinal()));
                }else{
                    // All non-letter initials share one "#" header, placed where the first such
                    // key appears in sorted order.
                    if(!characterList.contains("#")){
                        characterList.add("#");
                        resultList.add(new ContactListBean("", "", "#", "", "", "", "", "", "", "", "", "", ITEM_TYPE.ITEM_TYPE_CHARACTER.ordinal()));
                    }
                }
            }
            // key 为名字的拼音，value 为联系人数据
            Map<String, String> userData = contactMap.get(key).remove(0);
            // setToStringByStr filled every field when the bucket was built, so these values are
            // already strings.
            resultList.add(new ContactListBean(userData.get("uid").toString(), userData.get("username").toString(), Utils.setToStringByStr(userData.get("user_name")),
                    Utils.setToStringByStr(userData.get("headimage")), Utils.setToStringByStr(userData.get("sex")),  Utils.setToStringByStr(userData.get("user_edu_num")),
                    Utils.setToStringByStr(userData.get("user_school_campus")), Utils.setToStringByStr(userData.get("user_school_department")), Utils.setToStringByStr(userData.get("user_grade")),
                    Utils.setToStringByStr(userData.get("user_class")), Utils.setToStringByStr(userData.get("user_dorm")), Utils.setToStringByStr(userData.get("user_type")),
                    ITEM_TYPE.ITEM_TYPE_CONTACT.ordinal()));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // viewType comes from getItemViewType, which returns the bean's stored ordinal.
        if (viewType == ITEM_TYPE.ITEM_TYPE_CHARACTER.ordinal()){
            holder = new CharacterHolder(inflater.inflate(R.layout.fragment_chat_main_contact_item_character, parent, false));
        }else{
            View view = inflater.inflate(R.layout.fragment_chat_main_contact_item, parent, false);
            // The adapter itself handles row clicks and forwards them, with the tagged position,
            // to mOnItemClickListener.
            view.setOnClickListener(this);
            holder = new ContactHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Header rows only show their letter. Contact rows also set their click targets and choose
        // between a built-in image and a remote avatar.
        if (holder instanceof CharacterHolder){
            ((CharacterHolder) holder).mTextView.setText(resultList.get(position).getmName());
        }else if (holder instanceof ContactHolder){
            ((ContactHolder) holder).mTextView.setText(resultList.get(position).getmName());
            ((ContactHolder) holder).to_chat_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the bean at click time through the captured position. It sends type 1,
                    // the username, the display name and the uid parsed to an int, so a
                    // non-numeric uid throws NumberFormatException here.
                    Intent intent = new Intent(context, ChatWindowActivity.class);
                    int type = 1;
                    intent.putExtra(AppConstants.TYPE_EXTRA_KEY, type);
                    intent.putExtra(AppConstants.NAME_EXTRA_KEY , resultList.get(position).getmUsername());
                    intent.putExtra(AppConstants.IM_TRUE_NAME_KEY, resultList.get(position).getmName());
                    intent.putExtra(AppConstants.IM_UID_KEY, Integer.parseInt(resultList.get(position).getmUid()));
                    context.startActivity(intent);
                }
            });

            ((ContactHolder) holder).to_call_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the contact's username to Utils.call. Both branches below set this
                    // button to GONE.
                    Utils.call(context, resultList.get(position).getmUsername());
                }
            });

            ((ContactHolder) holder).unread_number.setVisibility(View.INVISIBLE);
            // A numeric image string marks a built-in entry: it is parsed as a drawable resource
            // id, and the chat and call buttons are replaced by an arrow.
            if (Utils.isNumeric(resultList.get(position).getmImage())){
                ((ContactHolder) holder).contact_item_top_iv.setVisibility(View.VISIBLE);
                ((ContactHolder) holder).contact_item_iv.setVisibility(View.GONE);
                int resourceId = Integer.parseInt(resultList.get(position).getmImage());
                ((ContactHolder) holder).contact_item_top_iv.setImageResource(resourceId);
                ((ContactHolder) holder).to_chat_iv.setVisibility(View.GONE);
                ((ContactHolder) holder).to_call_iv.setVisibility(View.GONE);
                ((ContactHolder) holder).contact_item_arrow_right.setVisibility(View.VISIBLE);
                // Only the "NewFriend" entry triggers a request, and it does so on every bind, so
                // scrolling it back into view fetches the count again.
                if (resultList.get(position).getmUsername().equals("NewFriend")){
                    getMyFriendRequest(context, (ContactHolder) holder);
                }
            }else{
                ((ContactHolder) holder).contact_item_top_iv.setVisibility(View.GONE);
                ((ContactHolder) holder).contact_item_iv.setVisibility(View.VISIBLE);
                ((ContactHolder) holder).to_chat_iv.setVisibility(View.VISIBLE);
                ((ContactHolder) holder).to_call_iv.setVisibility(View.GONE);
                ((ContactHolder) holder).contact_item_arrow_right.setVisibility(View.GONE);
                // Remote avatars load with memory and disk caching turned off. The disk entry for
                // the URL is also removed first, so each bind loads the image again. A placeholder
                // shows while loading, on failure and for an empty URI.
                if (resultList.get(position).getmImage() != null && !resultList.get(position).getmImage().isEmpty()){
                    // 缓存处理
                    DisplayImageOptions options=new DisplayImageOptions.Builder()
                            .showImageOnLoading(R.drawable.circle_zl_user_default)
                            .showImageForEmptyUri(R.drawable.circle_zl_user_default)
                            .showImageOnFail(R.drawable.circle_zl_user_default)
                            .imageScaleType(ImageScaleType.EXACTLY)
                            .bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(false) // 禁用内存缓存
                            .cacheOnDisk(false).build(); // 禁用硬盘缓存
                    if(resultList.get(position).getmImage() != null && !TextUtils.isEmpty(resultList.get(position).getmImage())){
                        imageLoader.getDiskCache().remove(resultList.get(position).getmImage());
                    }

                    imageLoader.displayImage(resultList.get(position).getmImage(),((ContactHolder) holder).contact_item_iv,options );
                }else{
                    ((ContactHolder) holder).contact_item_iv.setImageResource(R.drawable.circle_zl_user_default);
                }
            }
        }
        // onClick reads this tag to report the position.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        // Returns 0 while resultList is still null.
        return resultList==null?0:resultList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the ordinal stored in the bean: 0 for a header, 1 for a contact.
        return resultList.get(position).getmType();
    }

    /**
     * Looks up the contact row's views once, so binding only sets their content and visibility.
     */
    public class ContactHolder extends RecyclerView.ViewHolder{
        ImageView to_chat_iv;
        ImageView to_call_iv;
        TextView mTextView;
        ToggleButton contact_item_show_btn;
        ImageView contact_item_iv;
        ImageView contact_item_top_iv;
        ImageView contact_item_arrow_right;
        TextView unread_number;

        ContactHolder(View itemView){

            super(itemView);
            contact_item_top_iv=(ImageView)itemView.findViewById(R.id.contact_item_top_iv);
            mTextView=(TextView)itemView.findViewById(R.id.contact_item_name);
            contact_item_iv=(ImageView)itemView.findViewById(R.id.contact_item_iv);
            contact_item_show_btn=(ToggleButton)itemView.findViewById(R.id.contact_item_show_btn);
            to_chat_iv=(ImageView)itemView.findViewById(R.id.to_chat_iv);
            to_call_iv=(ImageView)itemView.findViewById(R.id.to_call_iv);
            contact_item_arrow_right=(ImageView)itemView.findViewById(R.id.contact_item_arrow_right);
            unread_number=(TextView)itemView.findViewById(R.id.unread_number);

        }

        public  ImageView getChatIv() {
            return to_chat_iv;
        }

        public  ImageView getCalliv() {
            return to_call_iv;
        }
    }

    /**
     * Holds the single TextView that shows a header's letter or "#".
     */
    public class CharacterHolder extends RecyclerView.ViewHolder{
        TextView mTextView;

        CharacterHolder(View itemView){
            super(itemView);
            mTextView=(TextView)itemView.findViewById(R.id.contact_item_character);
        }
    }

    /**
     * Checks characterList first, so a letter with no header returns -1 without a scan. The match
     * is on the name field, so the first bean of any type whose name equals the letter wins. For
     * example, "B" returns the index of the "B" header.
     */
    public int getScrollPosition(String character){
        if (characterList.contains(character)){
            for (int i = 0; i < resultList.size(); i++){
                if (resultList.get(i).getmName().equals(character)){
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Posts the logged-in user's username and orgId. On a 200 status, it counts entries with
     * status "1" whose username is not already in contactDatas. It shows that count on the row's
     * badge, or hides the badge when the count is zero.
     */
    private void getMyFriendRequest(final Context context, final ContactHolder holder) {
        final ArrayList<HashMap<String, Object>> dataList = new ArrayList<>();
        String userName = Utils.getLoginUser(context).get("username").toString();
        String orgId = Utils.getLoginUser(context).get("orgId").toString();
        Map<String, String> params = new HashMap<>();
        params.put("username", userName);
        params.put("orgId", orgId);
        String url = Utils.getServerAddress(context.getApplicationContext(), "http://203.0.113.10:8080/im/getNewFriend");
        OkHttpManager.postAsync(url, params, new OkHttpManager.DataCallBack() {
            @Override
            public void requestFailure(Request call, IOException e) {
                // Shows a toast only when the exception has a message. Otherwise the failure is
                // silent and the badge keeps its current state.
                if (null!=e && null!= e.getMessage()){
                    CircleUtils.showErrorToast(context, e.getMessage().toString());
                }
            }

            @Override
            public void requestSuccess(String result) throws Exception {
                try {
                    JSONObject obj = new JSONObject(result);
                    // For any other status, dataList stays empty and the badge is hidden below.
                    if (obj.getInt("status") == 200){
                        JSONArray newFriendList = obj.getJSONArray("data");
                        for (int i = 0; i < newFriendList.length(); i++){
                            JSONObject jsonObj = (JSONObject) newFriendList.get(i);
                            String friendUserName = Utils.getJsonDataFromField(jsonObj, "username", "");
                            String status = Utils.getJsonDataFromField(jsonObj, "status", "");
                            HashMap<String, Object> requester = new HashMap<>();
                            requester.put("username", friendUserName);
                            // For example, data
                            // [{username:"a",status:"1"},{username:"b",status:"0"}], where "a" is
                            // not yet a contact, gives a badge of "1".
                            if (status.equals("1")){
                                if (!isContain(friendUserName)){
                                    dataList.add(requester);
                                }
                            }
                        }
                    }
                    if (dataList.size()>0){
                        holder.unread_number.setVisibility(View.VISIBLE);
                        holder.unread_number.setText(dataList.size()+"");
                    }else{
                        holder.unread_number.setVisibility(View.INVISIBLE);
                    }
                } catch (JSONException e) {
                    // Malformed JSON is logged and leaves the badge as it was.
                    e.printStackTrace();
                }

            }
        });
    }

    // 判断通讯录中是否含有当前item
    private boolean isContain(String username) {
        boolean flag = false;
        // Linear scan that calls equals on each contact's "username" value, so every contact needs
        // a non-null username.
        for (int i = 0; i < contactDatas.size(); i++) {
            if (contactDatas.get(i).get("username").equals(username)){
                flag = true;
                break;
            }
        }
        return flag;
    }

    /**
     * Until a listener is set, onClick does nothing.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }
}
