/*
 * Shows phone contacts in a RecyclerView, sorted by the pinyin of each display name, with a letter
 * header row before each first-letter group. The constructor copies and sorts the list once in
 * initList. That builds resultList, with headers and contacts interleaved, and characterList, with
 * the letters in order. Every adapter callback then indexes resultList, and each row's mType
 * chooses the holder kind. getScrollPosition lets a letter side bar jump to a header, and
 * add-button taps go out through AddFriendBtnInterface with the resultList position.
 */
package com.melmevex.edu.functionModule.main.chat.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmevex.edu.R;
import com.melmevex.edu.functionModule.main.chat.bean.AddContactBean;
import com.melmevex.edu.functionModule.main.chat.util.ContactComparator;
import com.melmevex.edu.functionModule.main.chat.util.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * 手机通讯录好友适配器，按姓名拼音排序并插入字母索引行
 */
public class AddContactAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_CONTENT = 0;// 内容
    private static final int TYPE_CHARACTER = 1;// 字母索引
    private Context mContext;
    private LayoutInflater mLayout;
    private List<AddContactBean> mList;
    /**
     * Static, so all instances share it. Each new adapter replaces it, and outside code can read
     * rows at the positions the callbacks report.
     */
    public static List<AddContactBean> resultList;// 根据拼音排好序的信息
    /**
     * Letters in the order their groups first appear in the sorted list. Used to create each
     * header only once, and to check a letter before scanning in getScrollPosition.
     */
    private List<String> characterList;// 字母分类list
    private AddFriendBtnInterface addFriendInterface;
    public ImageLoader imageLoader = ImageLoader.getInstance();

    public AddContactAdapter(Context context, List<AddContactBean> list) {
        this.mContext = context;
        this.mList = list;
        mLayout = LayoutInflater.from(mContext);
        // Sorting runs only here. Later changes to the passed list are not reflected, because
        // initList works on a copy.
        initList();
    }

    public void setAddFriendInterface(AddFriendBtnInterface addFriendInterface) {
        this.addFriendInterface = addFriendInterface;
    }

    // 进行数据源的排序
    private void initList() {
        // The copy leaves the caller's list order unchanged. The beans themselves are shared and
        // get their mType set below.
        List<AddContactBean> sortList = new ArrayList<>(mList);
        final ContactComparator comparator = new ContactComparator();
        Collections.sort(sortList, new Comparator<AddContactBean>() {
            @Override
            public int compare(AddContactBean o1, AddContactBean o2) {
                // Both display names are converted to pinyin on every comparison, and the results
                // are ordered by ContactComparator.
                return comparator.compare(Utils.getPingYin(getShowName(o1)), Utils.getPingYin(getShowName(o2)));
            }
        });
        resultList = new ArrayList<>();
        characterList = new ArrayList<>();
        for (int i = 0; i < sortList.size(); i++) {
            String pinYin = Utils.getPingYin(getShowName(sortList.get(i)));
            // Empty pinyin goes to "#". Otherwise the first character is uppercased with English
            // rules, so pinyin "zhangsan" gives "Z".
            String character = pinYin.length() > 0 ? ("" + pinYin.charAt(0)).toUpperCase(Locale.ENGLISH) : "#";
            // For a one-character string, hashCode equals the char value, so this keeps only 'A'
            // to 'Z'. Digits and symbols such as "1" become "#".
            if (!(character.hashCode() >= "A".hashCode() && character.hashCode() <= "Z".hashCode())) {
                character = "#";
            }
            // A header is added only the first time a letter is seen. For example, sorted Bai, Bo,
            // Chen gives the rows B, Bai, Bo, C, Chen.
            if (!characterList.contains(character)) {
                characterList.add(character);
                // 字母索引行的字母放在联系人姓名字段里
                resultList.add(new AddContactBean(character, "", "", "", "", false, TYPE_CHARACTER));
            }
            // getItemViewType returns mType directly, so each contact is marked as content here,
            // whatever value it came with.
            sortList.get(i).setmType(TYPE_CONTENT);
            resultList.add(sortList.get(i));
        }
    }

    private String getShowName(AddContactBean bean) {
        String name = bean.getmContactName();
        // A null or empty name falls back to the phone number, so sorting, grouping and the name
        // column all use the same text.
        if (name == null || "".equals(name)) {
            name = bean.getmPhone();
        }
        return Utils.setToStringByStr(name);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // Header rows get the character layout. Every other view type value gets the contact row.
        if (viewType == TYPE_CHARACTER) {
            view = mLayout.inflate(R.layout.fragment_chat_main_contact_item_character, parent, false);
            return new CharacterHolder(view);
        }
        view = mLayout.inflate(R.layout.add_contact_item, parent, false);
        return new MainViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        AddContactBean bean = resultList.get(position);
        // A header only shows the letter stored in its name field and needs no listeners.
        if (getItemViewType(position) == TYPE_CHARACTER) {
            ((CharacterHolder) holder).mTextView.setText(bean.getmContactName());
            return;
        }
        MainViewHolder viewHolder = (MainViewHolder) holder;
        viewHolder.item_name_tv.setText(getShowName(bean));
        // 在本应用中的昵称，没有时显示手机号
        viewHolder.item_content.setText(TextUtils.isEmpty(bean.getmName()) ? bean.getmPhone() : bean.getmName());
        // The image is loaded only when a URL is present. Otherwise the default avatar is set
        // directly, so a recycled row never keeps the previous contact's picture.
        if (!TextUtils.isEmpty(bean.getmHeadImage())) {
            // Rebuilt on every bind. Images are cached on disk only and decoded as RGB_565, which
            // uses two bytes per pixel instead of four for ARGB_8888.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.loading)
                    .showImageForEmptyUri(R.drawable.circle_zl_user_default)
                    .showImageOnFail(R.drawable.circle_zl_user_default)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .cacheInMemory(false)
                    .cacheOnDisk(true)
                    .build();
            imageLoader.displayImage(bean.getmHeadImage(), viewHolder.item_user_iv, options);
        } else {
            viewHolder.item_user_iv.setImageResource(R.drawable.circle_zl_user_default);
        }
        // 已是好友的不再显示添加按钮
        if (bean.isFriend()) {
            viewHolder.item_add_btn.setVisibility(View.GONE);
            viewHolder.item_add_result_tv.setVisibility(View.VISIBLE);
        } else {
            viewHolder.item_add_btn.setVisibility(View.VISIBLE);
            viewHolder.item_add_result_tv.setVisibility(View.GONE);
        }
        // The listener is replaced on every bind and captures this bind's position, so a recycled
        // row reports its current row. With no callback set, taps do nothing.
        viewHolder.item_add_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (addFriendInterface != null) {
                    addFriendInterface.onClick(v, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // resultList is null only before any adapter has been constructed, so that case gives zero
        // rows.
        return resultList == null ? 0 : resultList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return resultList.get(position).getmType();
    }

    // 获取滑动到相应的字符位置
    public int getScrollPosition(String character) {
        // Stays -1 when the letter has no group, for example "Q" with no Q contacts, so callers
        // must check it before scrolling.
        int position = -1;
        // The contains check skips the linear scan for absent letters. The scan returns the first
        // header whose stored letter matches.
        if (characterList.contains(character)) {
            for (int j = 0; j < resultList.size(); j++) {
                if (resultList.get(j).getmType() == TYPE_CHARACTER && resultList.get(j).getmContactName().equals(character)) {
                    position = j;
                    break;
                }
            }
        }
        return position;
    }

    /**
     * Caches the contact row's views, so binding does not call findViewById on every scroll.
     */
    private class MainViewHolder extends RecyclerView.ViewHolder {
        private ImageView item_user_iv;// 头像
        private TextView item_name_tv;// 通讯录中的姓名
        private TextView item_content;// 应用中的昵称
        private Button item_add_btn;// 添加按钮
        private TextView item_add_result_tv;// 已添加

        public MainViewHolder(View itemView) {
            super(itemView);
            item_user_iv = (ImageView) itemView.findViewById(R.id.item_user_iv);
            item_name_tv = (TextView) itemView.findViewById(R.id.item_name_tv);
            item_content = (TextView) itemView.findViewById(R.id.item_content);
            item_add_btn = (Button) itemView.findViewById(R.id.item_add_btn);
            item_add_result_tv = (TextView) itemView.findViewById(R.id.item_add_result_tv);
        }
    }

    public class CharacterHolder extends RecyclerView.ViewHolder {
        TextView mTextView;

        public CharacterHolder(View itemView) {
            super(itemView);
            mTextView = (TextView) itemView.findViewById(R.id.contact_item_character);
        }
    }

    /**
     * 点击添加按钮的回调，position为resultList中的位置
     */
    public interface AddFriendBtnInterface {
        void onClick(View view, int position);
    }
}
