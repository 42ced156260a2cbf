/*
 * Lists the logged-in user's groups in a RecyclerView and filters them by name through the server.
 * Every load goes through getData, which empties the shared GlobalParams.mGroupList, refreshes the
 * adapter and calls getRemoteData. getRemoteData posts uid, orgId and the search text, rebuilds
 * the shared list from the response, saves each group with GroupDao and refreshes the adapter
 * again. The adapter is built over that same static list in setListData, so it must exist before
 * the first getData call. The search field, its clear button and onResume each trigger a reload,
 * and the title and layout buttons open the search, create and public-group screens.
 */
package com.melmevex.edu.functionModule.main.chat.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melmevex.edu.R;
import com.melmevex.edu.functionModule.main.chat.GlobalParams;
import com.melmevex.edu.functionModule.main.chat.adapter.ContactListAdapter;
import com.melmevex.edu.functionModule.main.chat.adapter.MyGroupAdapter;
import com.melmevex.edu.functionModule.main.chat.bean.GroupListBean;
import com.melmevex.edu.functionModule.main.chat.db.GroupDao;
import com.melmevex.edu.functionModule.main.chat.util.OkHttpManager;
import com.melmevex.edu.functionModule.main.chat.util.Utils;
import com.melmevex.edu.util.AppConstants;

import okhttp3.Request;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * todo:我的群组
 */
public class MyGroupActivity extends Activity {
    private TextView txt_right_title;
    private TextView txt_main_title;
    private TextView txt_left_title;

    private ImageView chat_main_search_clear;

    private EditText chat_main_search_edit;
    private TextView group_my_group_list_nochat;

    private TextView my_group_create_group_tv;
    private LinearLayout group_create_group_layout;

    private TextView my_group_add_group_tv;
    private LinearLayout group_add_group_layout;

    private RecyclerView group_my_group_list;

    /**
     * Built in setListData over GlobalParams.mGroupList; getData calls notifyDataSetChanged on it,
     * so it must be set before any load.
     */
    private MyGroupAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_my_group);
        // Order matters: initView finds the RecyclerView, setListData attaches the adapter, and
        // only then can getData notify that adapter.
        initView();
        setListData();
        // onResume runs right after onCreate and also calls getData(""), so opening the screen
        // starts two unfiltered requests.
        getData("");
    }

    /**
     * Clears the shared list and redraws at once, so the old rows disappear while the request
     * runs; an empty searchStr asks for all groups.
     */
    private void getData(String searchStr) {
        GlobalParams.mGroupList.clear();
        mAdapter.notifyDataSetChanged();
        getRemoteData(searchStr);
    }

    /**
     * todo:从远程服务器获取群组数据
     */
    private void getRemoteData(String searchText) {
        // Both ids are read from the stored login user with toString, so a missing entry throws
        // before any request is made.
        String uid = Utils.getLoginUser(MyGroupActivity.this).get("uid").toString();
        String orgId = Utils.getLoginUser(MyGroupActivity.this).get("orgId").toString();
        Map<String, String> mMap = new HashMap<String, String>();
        mMap.put("uid", uid);
        mMap.put("orgId", orgId);
        // The search text travels as groupName, so filtering happens on the server and not in the
        // local list.
        mMap.put("groupName", searchText);
        OkHttpManager.postAsync(Utils.getServerAddress(
                getApplicationContext(), "http://203.0.113.10:8080/GIeduIM/getGroupInfo"), mMap, new OkHttpManager.DataCallBack() {

            @Override
            public void requestFailure(Request call, IOException e) {
                // A failed request is only logged; the list stays empty from the clear in getData.
                e.printStackTrace();
            }

            @Override
            public void requestSuccess(String result) throws Exception {
                try {
                    JSONObject jj = new JSONObject(result);
                    int status = jj.getInt("status");
                    // The list is cleared again on every response. When several searches overlap,
                    // the response processed last decides what is shown, not the text typed last.
                    GlobalParams.mGroupList.clear();
                    // A non-200 status leaves the list empty and still falls through to the
                    // adapter refresh below.
                    if (status == 200) {
                        JSONArray jArray = jj.getJSONArray("data");
                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject jObject = (JSONObject) jArray.get(i);
                            // Each numeric field goes through Integer.parseInt. A missing or
                            // non-numeric value throws NumberFormatException, which is not a
                            // JSONException, so it is caught here and only that group is
                            // skipped.
                            try {
                            int groupID = Integer.parseInt(Utils.getJsonDataFromField(jObject,
                                    "groupId", ""));
                            int uid = Integer.parseInt(Utils.getJsonDataFromField(jObject,
                                    "uid", ""));
                            int orgId = Integer.parseInt(Utils.getJsonDataFromField(jObject,
                                    "orgId", ""));
                            int createTime = Integer.parseInt(Utils.getJsonDataFromField(jObject,
                                    "createTime", ""));
                            int groupNumber = Integer.parseInt(Utils.getJsonDataFromField(jObject,
                                    "groupNumber", ""));
                            String groupName = Utils.getJsonDataFromField(jObject, "groupName", "");
                            String groupSummary = Utils.getJsonDataFromField(jObject,
                                    "groupSummary", "");
                            String groupNotice = Utils.getJsonDataFromField(jObject,
                                    "groupNotice", "");
                            String groupIcon = Utils.getJsonDataFromField(jObject,
                                    "groupIcon", "");
                            String groupQRCode = Utils.getJsonDataFromField(jObject,
                                    "groupQRCode", "");
                            int isShow = Integer.parseInt(Utils.getJsonDataFromField(jObject,
                                    "isShow", ""));
                            int isChecked = Integer.parseInt(Utils.getJsonDataFromField(jObject,
                                    "isChecked", ""));
                            GroupListBean groupListBean = new GroupListBean();
                            groupListBean.setGroupID(groupID);
                            groupListBean.setUid(uid);
                            groupListBean.setOrgId(orgId);
                            groupListBean.setCreateTime(createTime);
                            groupListBean.setGroupNumber(groupNumber);
                            groupListBean.setGroupName(groupName);
                            groupListBean.setGroupSummary(groupSummary);
                            groupListBean.setGroupNotice(groupNotice);
                            groupListBean.setGroupIcon(groupIcon);
                            groupListBean.setGroupQRCode(groupQRCode);
                            // Only the value 1 counts as true for both flags; 0 or any other
                            // number gives false.
                            groupListBean.setShow(isShow == 1 ? true : false);
                            groupListBean.setChecked(isChecked == 1 ? true : false);
                            GlobalParams.mGroupList.add(groupListBean);
                            // Each parsed group is also written to the local database through
                            // GroupDao, one call per group, besides being added to the in-memory
                            // list.
                            GroupDao groupDao = new GroupDao(MyGroupActivity.this);
                            groupDao.groupInfoToDb(groupListBean);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // A single refresh after the loop covers both outcomes: a filled list on 200,
                    // an empty list on any other status.
                    mAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    // A body that is not JSON, or that lacks status or data, ends up here. The
                    // list may already be cleared or partly filled, and the adapter is not
                    // refreshed in this path.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Todo:动态设置数据到相应的控件
     **/
    private void setListData() {
        // The adapter receives the static list itself, so every clear and add in this class
        // changes what it shows once it is notified.
        mAdapter = new MyGroupAdapter(MyGroupActivity.this, GlobalParams.mGroupList);
        group_my_group_list.setAdapter(mAdapter);
        // Positions passed to onItemClick index GlobalParams.mGroupList directly.
        mAdapter.setOnItemClickListener(new ContactListAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(MyGroupActivity.this, ChatWindowActivity.class);
                // Type 2 is sent with the numeric group id, turned into a string, as the name
                // extra and the group name as the display name.
                intent.putExtra(AppConstants.TYPE_EXTRA_KEY, 2);
                intent.putExtra(AppConstants.NAME_EXTRA_KEY, String.valueOf(GlobalParams.mGroupList.get(position).getGroupID()));
                intent.putExtra(AppConstants.IM_TRUE_NAME_KEY, GlobalParams.mGroupList.get(position).getGroupName());
                startActivity(intent);
            }
        });
    }

    /**
     * todo:初始化控件
     */
    private void initView() {
        //始终隐藏软键盘
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        txt_right_title = (TextView) findViewById(R.id.txt_right_title);
        txt_main_title = (TextView) findViewById(R.id.txt_main_title);
        txt_left_title = (TextView) findViewById(R.id.txt_left_title);
        chat_main_search_clear = (ImageView) findViewById(R.id.chat_main_search_clear);
        chat_main_search_clear.setOnClickListener(searchClear);
        chat_main_search_edit = (EditText) findViewById(R.id.chat_main_search_edit);
        group_my_group_list_nochat = (TextView) findViewById(R.id.group_my_group_list_nochat);

        chat_main_search_edit.addTextChangedListener(searchEditListener);

        my_group_create_group_tv = (TextView) findViewById(R.id.my_group_create_group_tv);
        group_create_group_layout = (LinearLayout) findViewById(R.id.group_create_group_layout);

        my_group_add_group_tv = (TextView) findViewById(R.id.my_group_add_group_tv);
        group_add_group_layout = (LinearLayout) findViewById(R.id.group_add_group_layout);

        group_my_group_list = (RecyclerView) findViewById(R.id.group_my_group_list);
        //设置RecyclerView的样式为行样式
        LinearLayoutManager manager = new LinearLayoutManager(MyGroupActivity.this);
        group_my_group_list.setLayoutManager(manager);

        // The right title becomes a plain, enlarged, recolored plus sign with its drawables
        // removed; its click opens the group search screen.
        txt_right_title.setText("+");
        txt_right_title.setTextSize(30);
        txt_right_title.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        txt_right_title.setTextColor(ContextCompat.getColor(MyGroupActivity.this, R.color.circle_text_black));
        txt_main_title.setText(R.string.im_chat_main_contact_top_menu_mygroup);

        txt_left_title.setOnClickListener(chatBack);

        txt_right_title.setOnClickListener(searchGroupListenter);
        group_create_group_layout.setOnClickListener(createGroupListener);
        group_add_group_layout.setOnClickListener(addToPublicGroupListener);
    }


    /**
     * Reloads on every edit: emptied text reloads all groups and non-empty text searches by that
     * text, so each keystroke sends a request.
     */
    TextWatcher searchEditListener = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String searchContent = chat_main_search_edit.getText().toString();
            // length is checked first, so the null test never changes the result; an empty field
            // reloads all groups.
            if (searchContent.length() < 1 || searchContent == null) {
                GlobalParams.mGroupList.clear();
                getData("");
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable text) {
            // The clear button is shown only while the field holds text.
            if (text.length() == 0) {
                chat_main_search_clear.setVisibility(View.GONE);
            } else {
                chat_main_search_clear.setVisibility(View.VISIBLE);
                String searchText = chat_main_search_edit.getText().toString();
                if (searchText.length() > 0) {
                    // The no-groups text is hidden as soon as a non-empty search starts.
                    group_my_group_list_nochat.setVisibility(View.GONE);
                    getData(searchText);
                }
            }
        }

    };

    /**
     * Left title button; it finishes this screen.
     */
    View.OnClickListener chatBack = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MyGroupActivity.this.finish();
        }
    };

    /**
     * Opens the group search screen; its result is not read here.
     */
    View.OnClickListener searchGroupListenter = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(MyGroupActivity.this, GroupSearchActivity.class);
            startActivity(intent);
        }
    };

    /**
     * Opens the new-group screen; the list is reloaded by onResume when this screen comes back.
     */
    View.OnClickListener createGroupListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(MyGroupActivity.this, NewGroupActivity.class);
            startActivity(intent);
        }
    };

    /**
     * Opens the public-group screen; onResume reloads the list on return.
     */
    View.OnClickListener addToPublicGroupListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(MyGroupActivity.this, PublicGroupActivity.class);
            startActivity(intent);
        }
    };

    //搜索输入框的clear按钮
    View.OnClickListener searchClear = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // setText fires the watcher, which already reloads on empty text, so this click starts
            // the unfiltered fetch twice.
            chat_main_search_edit.setText("");
            getData("");
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to this screen, including the first show after onCreate, clears the list
        // and requests all groups again, ignoring any text still in the search field.
        getData("");
    }

}
