/*
 * Shows the logged-in user's contacts in a RecyclerView with a letter index, lets the user tick
 * people for a group, and returns the ticked usernames as JSON to the calling screen. onCreate
 * reads the intent extras, then loads contacts from UserDao, then builds the list. The order
 * matters: getData reads type and isLord set by initView, and setListData needs the contacts that
 * getData loaded. The selectItems map is shared by the lord's pre-selection, the row-click toggle
 * and the confirm button. In "groupdetail" mode the current member list either hides existing
 * members or pre-checks them, depending on whether the user is the group lord.
 */
package com.melmevex.edu.functionModule.main.chat.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.melmevex.edu.R;
import com.melmevex.edu.functionModule.main.activity.BaseActivity;
import com.melmevex.edu.functionModule.main.chat.adapter.FriendListAdapter;
import com.melmevex.edu.functionModule.main.chat.controls.ChatContactLinearLayoutManager;
import com.melmevex.edu.functionModule.main.chat.controls.LetterView;
import com.melmevex.edu.functionModule.main.chat.db.UserDao;
import android.support.v7.widget.DividerItemDecoration;
import com.melmevex.edu.functionModule.main.chat.util.Utils;
import com.melmevex.edu.util.AppConstants;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 好友列表
 *
 */
public class FriendListActivity extends BaseActivity {
    private RecyclerView friend_recycler_view;
    private LetterView letter_view;

    /**
     * Serves both as the list's layout and as the handle used to jump to a letter and to find the
     * first visible row.
     */
    private ChatContactLinearLayoutManager layoutManager;
    private FriendListAdapter adapter;

    /**
     * groupName, groupSummary, groupNotice, isShow and isChecked are only carried back unchanged
     * in the "newgroup" result.
     */
    private String groupName;
    private String groupSummary;
    private String groupNotice;
    private boolean isShow;
    private boolean isChecked;
    /**
     * Either "newgroup" or "groupdetail", which picks the result built on confirm; initView calls
     * equals on it, so the caller must supply it.
     */
    private String type;
    /**
     * Read from the extras only in "groupdetail" mode; otherwise it stays false.
     */
    private boolean isLord = false;

    /**
     * Usernames of the current group members, replaced by the "selected" extra in "groupdetail"
     * mode.
     */
    private ArrayList<String> mUserList = new ArrayList<String>();

    private final String sourceType = "groupdetail";

    /**
     * Contact rows from UserDao, each a map read through its "username" key; getData replaces this
     * list.
     */
    private ArrayList<HashMap<String, Object>> contactItem = new ArrayList<HashMap<String, Object>>();
    private ArrayList<HashMap<String, Object>> contactTopItem = new ArrayList<HashMap<String, Object>>();
    /**
     * Keys and values are both the username, so the map works as a set of selections and is
     * serialized to JSON on confirm.
     */
    private Map<String, String> selectItems = new HashMap<String, String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_friend_list);
        initView();
        initToolBar();
        getData();
        setListData();

    }

    /**
     * The right-hand "ok" text set here is wired to newChatGroup in initView through the inherited
     * right_tv.
     */
    private void initToolBar() {
        setBack();
        setTooBarTitle(getString(R.string.im_chat_new_group_select_contact));
        setTooBarRight(R.string.ok);
    }

    private void initView() {
        // Assumes the caller always passes extras.
        Bundle b = getIntent().getExtras();
        groupName = b.getString("groupName");
        groupSummary = b.getString("groupSummary");
        groupNotice = b.getString("groupNotice");
        isShow = b.getBoolean("isShow");
        isChecked = b.getBoolean("isChecked");
        type = b.getString("type");
        // The "add" placeholder is dropped before mUserList is compared with contacts or
        // selections.
        if (type.equals(sourceType)) {
            isLord = b.getBoolean("isLord");
            mUserList = b.getStringArrayList("selected");
            removeItem();
        }
        friend_recycler_view = (RecyclerView) findViewById(R.id.friend_recycler_view);
        letter_view = (LetterView) findViewById(R.id.friend_letter_view);
        right_tv.setOnClickListener(newChatGroup);
    }

    View.OnClickListener newChatGroup = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            boolean isEdit = false;
            // With nothing ticked, the user only gets a hint and the screen stays open.
            if (selectItems.size() < 1) {
                Toast.makeText(FriendListActivity.this, R.string.im_chat_friendlist_must_select_tips, Toast.LENGTH_SHORT)
                        .show();
            } else {
                String gson = null;
                Intent intent = null;
                Bundle bun = null;
                switch (type) {
                    case "newgroup":
                        Toast.makeText(FriendListActivity.this, R.string.im_chat_friendlist_create_grouping, Toast.LENGTH_SHORT).show();
                        // The logged-in user is always added so the group includes them; because
                        // the map is keyed by username, this never makes a duplicate.
                        selectItems.put(Utils.getLoginUser(FriendListActivity.this).get("username").toString(), Utils.getLoginUser(FriendListActivity.this).get("username").toString());
                        intent = new Intent(FriendListActivity.this, NewGroupActivity.class);
                        gson = new Gson().toJson(selectItems);
                        bun = new Bundle();
                        bun.putString("groupName", groupName);
                        bun.putString("groupSummary", groupSummary);
                        bun.putString("groupNotice", groupNotice);
                        bun.putBoolean("isShow", isShow);
                        bun.putBoolean("isChecked", isChecked);
                        bun.putString("selectItems", gson);
                        intent.putExtras(bun);
                        // This path answers with NewGroupActivity.CREATE_GROUP_CODE instead of
                        // RESULT_OK.
                        setResult(NewGroupActivity.CREATE_GROUP_CODE, intent);
                        break;
                    case "groupdetail":
                        Toast.makeText(FriendListActivity.this, R.string.im_chat_friend_list_groupdetail_tip, Toast.LENGTH_SHORT).show();
                        String username = Utils.getLoginUser(FriendListActivity.this).get("username").toString();
                        selectItems.put(username, username);
                        // isEdit becomes true when the member set changed. For example, with
                        // members [a, b, me] and ticked {a} plus me, 2 ≠ 3 gives true; ticked {a,
                        // b} plus me matches in size and every key is a member, so it stays false.
                        if (selectItems.size() != mUserList.size())
                            isEdit = true;
                        for (Map.Entry<String, String> entry : selectItems.entrySet()) {
                            if (!isContains(entry.getKey()))
                                isEdit = true;
                        }
                        selectItems.put(Utils.getLoginUser(FriendListActivity.this).get("username").toString(), Utils.getLoginUser(FriendListActivity.this).get("username").toString());
                        intent = new Intent(FriendListActivity.this, GroupDetailActivity.class);
                        gson = new Gson().toJson(selectItems);
                        bun = new Bundle();
                        bun.putBoolean("isEdit", isEdit);
                        bun.putString("selectItems", gson);
                        intent.putExtras(bun);
                        setResult(RESULT_OK, intent);
                        break;
                    default:
                        break;
                }

                // Closes in every case with a selection, including the default case where no
                // result is set.
                FriendListActivity.this.finish();
            }
        }
    };

    /**
     * Only the group lord starts with the current members pre-checked. A contact matches when a
     * member entry equals its username, and only its first match is used.
     */
    private void selected(ArrayList<String> mUserList, ArrayList<HashMap<String, Object>> contactItem) {
        // Contacts without a matching member stay unticked, and names already in selectItems are
        // not added twice.
        if (isLord && mUserList != null && mUserList.size() > 0 && contactItem != null) {
            for (int i = 0; i < contactItem.size(); i++) {
                for (int j = 0; j < mUserList.size(); j++) {
                    if (mUserList.get(j).equals(contactItem.get(i).get("username").toString())) {
                        if (selectItems.containsKey(contactItem.get(i).get("username").toString())) {
                            break;
                        } else {
                            selectItems.put(contactItem.get(i).get("username").toString(), contactItem.get(i).get("username").toString());
                        }
                        break;
                    }
                }
            }
        }

    }

    private void setListData() {
        // With no contacts nothing is bound, so the adapter stays null and the letter index does
        // nothing.
        if (contactItem.size() > 0) {
            selected(mUserList, contactItem);
            layoutManager = new ChatContactLinearLayoutManager(this);
            friend_recycler_view.setHasFixedSize(true);
            friend_recycler_view.setNestedScrollingEnabled(false);
            adapter = new FriendListAdapter(FriendListActivity.this, contactItem, contactTopItem);

            adapter.setLord(isLord);
            adapter.setmUserList(mUserList);
            friend_recycler_view.setLayoutManager(layoutManager);
            // 1 is the vertical orientation, giving a divider between rows.
            friend_recycler_view.addItemDecoration(new DividerItemDecoration(this, 1));
            friend_recycler_view.setAdapter(adapter);

            letter_view.setOnLetterChangeListener(new LetterView.OnLetterChangeListener() {

                @Override
                public void onReset() {

                }

                @Override
                public void onLetterChange(String letter) {
                    // The adapter maps the letter to the position of its first row, and offset 0
                    // puts that row at the top.
                    layoutManager.scrollToPositionWithOffset(adapter.getScrollPosition(letter), 0);
                }
            });
            adapter.setOnItemClickListener(new FriendListAdapter.OnItemClickListener() {

                @Override
                public void onItemClick(View view, int position) {
                    // Reads the adapter's static resultList, which holds the rows in displayed
                    // order, so the click position indexes it directly.
                    String username = FriendListAdapter.resultList.get(position).getmUsername();

                    if (selectItems.containsKey(username)) {
                        selectItems.remove(username);
                    } else {
                        selectItems.put(FriendListAdapter.resultList.get(position).getmUsername(), FriendListAdapter.resultList.get(position)
                                .getmUsername());
                    }
                    // getChildAt takes an index among attached children, not an adapter position.
                    // For example, position 12 with first visible row 10 gives child 2. The
                    // checkbox is flipped in place rather than rebinding the row.
                    int first = layoutManager.findFirstVisibleItemPosition();
                    int offset = position - first;
                    FriendListAdapter.ContactHolder ch = (FriendListAdapter.ContactHolder) friend_recycler_view
                            .getChildViewHolder(friend_recycler_view.getChildAt(offset));
                    if (ch.getSelectButton().isChecked()) {
                        ch.getSelectButton().setChecked(false);
                    } else {
                        ch.getSelectButton().setChecked(true);
                    }
                }
            });
        }

    }

    /**
     * Returns true when key is in mUserList; a null or empty list gives false.
     */
    private boolean isContains(String key) {
        if (mUserList != null && mUserList.size() > 0) {
            for (int i = 0; i < mUserList.size(); i++) {
                if (mUserList.contains(key)) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    // Drops the "add" placeholder entry from the member list
    private void removeItem() {
        for (int i = 0; i < mUserList.size(); i++) {
            if ("im_chat_add_expression".equals(mUserList.get(i))) {
                mUserList.remove(i);
                // Steps back so the element that shifted into index i is checked as well.
                i--;
            }
        }
    }

    // Removes contacts that are already group members
    private void removeSelectItem() {
        for (int i = 0; i < mUserList.size(); i++) {
            String username = mUserList.get(i);
            for (int j = 0; j < contactItem.size(); j++) {
                // Compares each member name with the contact map's "username" value.
                if (username.equals(contactItem.get(j).get("username"))) {
                    contactItem.remove(j);
                }
            }
        }
    }


    private void getData() {
        // The list is cleared and then replaced with the DAO's list, filtered for the logged-in
        // user and AppConstants.ROLE_THREE.
        contactItem.clear();
        UserDao userDao = new UserDao(this);
        String username = Utils.getLoginUser(this).get("username").toString();
        contactItem = userDao.getContactList(username, String.valueOf(AppConstants.ROLE_THREE));
        // A non-lord editing a group sees only contacts who are not yet members, while a lord sees
        // everyone with the members pre-ticked.
        if (type.equals("groupdetail") && !isLord) {
            removeSelectItem();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean retry = true;
        // Back finishes without setResult, so the caller receives the platform default of
        // RESULT_CANCELED; the event is reported as handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            FriendListActivity.this.finish();
        } else {
            retry = super.onKeyDown(keyCode, event);
        }
        return retry;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The adapter exists only if contacts were loaded, so the null check covers an empty list.
        if (adapter != null && adapter.imageLoader != null) {
            adapter.imageLoader.clearMemoryCache();
        }
    }
}
