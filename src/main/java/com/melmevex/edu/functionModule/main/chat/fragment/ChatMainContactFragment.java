/*
 * Shows the signed-in user's contacts as a RecyclerView inside a pull-to-refresh scroll view, with
 * a search box and a letter index for jumping through the list. In onResume the list is first
 * filled from the local UserDao store. When that store is empty, or on a pull-down, a Volley POST
 * fetches the friend list, saves each entry through UserDao and signals requestHandler to redraw.
 * Searches also go through UserDao and replace the shared contactItem list, which setDataListView
 * wraps in a new ContactListAdapter along with the one pinned entry in contactTopItem. Two
 * broadcast receivers are built once with the view, registered in onStart and unregistered in
 * onStop.
 */
package com.melmevex.edu.functionModule.main.chat.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.melmevex.edu.R;
import com.melmevex.edu.functionModule.main.chat.activitys.MyFriendActivity;
import com.melmevex.edu.functionModule.main.chat.activitys.MyGroupActivity;
import com.melmevex.edu.functionModule.main.chat.activitys.NewFriendActivity;
import com.melmevex.edu.functionModule.main.chat.activitys.UserDetailActivity;
import com.melmevex.edu.functionModule.main.chat.adapter.ContactListAdapter;
import com.melmevex.edu.functionModule.main.chat.controls.LetterView;
import com.melmevex.edu.functionModule.main.chat.db.UserDao;
import com.melmevex.edu.functionModule.main.chat.util.Utils;
import com.melmevex.edu.util.AppConstants;
import com.melmevex.gwifi.util.VersionUtil;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * IM联系人的聊天列表界面
 */
public class ChatMainContactFragment extends Fragment {
    private static final String TAG = ChatMainContactFragment.class.getSimpleName();

    /**
     * Inflated once and reused on later onCreateView calls, so initView and getReceiver run only
     * once per fragment instance.
     */
    private View rootView;
    private RecyclerView contact_recycler_view;
    private LinearLayoutManager layoutManager;
    private ContactListAdapter adapter;

    private PullToRefreshScrollView contact_scroll;
    private ScrollView mScrollView;

    private EditText chat_main_search_edit;
    private ImageView chat_main_search_clear;//清除搜索框文字
    private TextView contact_list_nochat;

    private RecyclerView.ItemDecoration itemDecoration;
    private LetterView letter_view;

    private BroadcastReceiver mAddFriendRequestBroadcastReceiver;//添加好友消息的广播接受者
    private BroadcastReceiver mFriendReplyRequestBroadcastReceiver;//好友是否同意添加好友消息的广播接受者

    /**
     * Created in initView and stopped in onDestroy; getContactList adds each friend-list request
     * to this queue.
     */
    RequestQueue requestQueue;

    private String[] datas = new String[]{"张三丰", "孙立新", "奶茶妹妹", "周海平", "钱志远", "郑红",
            "冯国栋", "小宝", "吴刚", "卫小燕", "蔡文姬", "褚云", "^_^", "何明", "kevin", "施南", "13900000000", "春芳", "杨六郎"};


    /**
     * Rows for the list body; searchResult, initData and the network response all replace or
     * refill this list, and setDataListView reads it.
     */
    private ArrayList<HashMap<String, Object>> contactItem = new ArrayList<HashMap<String, Object>>();
    /**
     * Pinned rows shown above the contacts, rebuilt by getTopList on each onResume.
     */
    private ArrayList<HashMap<String, Object>> contactTopItem = new ArrayList<HashMap<String, Object>>();

    /**
     * Message code that getContactList sends to requestHandler once the response has been parsed,
     * so the list is redrawn.
     */
    private final int IM_GET_REMOTE_DATA_STATUS = 1001;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only the first call inflates and wires the view; later calls return the cached view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_chat_main_contact, container, false);
            getReceiver();
            initView(rootView);
        }
        //缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除要不然会发生这个rootview已经有parent的错误
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    //初始化界面
    private void initView(View view) {
        // One queue per fragment, kept for its whole life and shared by every friend-list request.
        requestQueue = Volley.newRequestQueue(getActivity());
        contact_recycler_view = (RecyclerView) view.findViewById(R.id.contact_recycler_view);
        contact_list_nochat = (TextView) view.findViewById(R.id.contact_list_nochat);
        letter_view = (LetterView) view.findViewById(R.id.letter_view);
        chat_main_search_edit = (EditText) view.findViewById(R.id.chat_main_search_edit);
        chat_main_search_clear = (ImageView) view.findViewById(R.id.chat_main_search_clear);
        contact_scroll = (PullToRefreshScrollView) view.findViewById(R.id.contact_list_scroll);
        mScrollView = contact_scroll.getRefreshableView();

        // Must run after contact_scroll is found, because the refresh setup uses it.
        initRefresh();

        chat_main_search_clear.setOnClickListener(searchClear);
        chat_main_search_edit.addTextChangedListener(searchEditListener);
        chat_main_search_edit.setOnEditorActionListener(searchEditorActionListener);
    }

    private void initRefresh() {
        initRefreshListView();
        // Only pull-down is enabled, so the footer labels set in initRefreshListView are never
        // shown and onPullUpToRefresh stays empty.
        contact_scroll.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        contact_scroll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Clearing the box fires searchEditListener, which redraws the list from
                // searchResult(null) before the network reply arrives.
                chat_main_search_edit.setText("");
                // This thread only enqueues a Volley request; the HTTP call itself runs on
                // Volley's worker threads.
                new Thread(imgInitDataRunnable).start();
                // Ends the refresh spinner after a fixed one-second wait, whether or not the
                // request has finished.
                new FinishRefresh().execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

            }
        });
    }

    private void initRefreshListView() {
        // The two boolean flags pick the header proxy here and the footer proxy below.
        ILoadingLayout headerLayout = contact_scroll.getLoadingLayoutProxy(true, false);
        headerLayout.setPullLabel(getString(R.string.circle_refresh_down_text));
        headerLayout.setRefreshingLabel(getString(R.string.circle_refresh_loading_text));
        headerLayout.setReleaseLabel(getString(R.string.circle_refresh_unlock_text));
        ILoadingLayout footerLayout = contact_scroll.getLoadingLayoutProxy(false, true);
        footerLayout.setPullLabel(getString(R.string.circle_refresh_up_text));
        footerLayout.setRefreshingLabel(getString(R.string.circle_refresh_up_loading_text));
        footerLayout.setReleaseLabel(getString(R.string.circle_refresh_up_empty_text));
    }

    //联系人搜索栏的清空事件
    View.OnClickListener searchClear = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            chat_main_search_edit.setText("");
        }
    };

    //虚拟键盘的搜索事件
    TextView.OnEditorActionListener searchEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
            // Any of these counts as submit: the Send action, the Done action, or a hardware Enter
            // key-down event.
            if (actionId == EditorInfo.IME_ACTION_SEND ||
                    actionId == EditorInfo.IME_ACTION_DONE ||
                    (null != keyEvent && KeyEvent.KEYCODE_ENTER == keyEvent.getKeyCode() && keyEvent.getAction() == KeyEvent.ACTION_DOWN)) {

                String contents = textView.getText().toString();
                // An empty box shows a prompt toast instead of querying.
                if (contents.length() > 0) {
                    contact_list_nochat.setVisibility(View.GONE);
                    searchResult(contents);
                } else {
                    Toast.makeText(getActivity(), getString(R.string.im_chat_input_text_tips), Toast.LENGTH_SHORT).show();
                }
            }

            // Returning false lets the system go on with its default handling of the action, such
            // as hiding the keyboard.
            return false;
        }
    };

    //查询数据库根据传入的参数进行搜索
    private void searchResult(String contents) {
        // Clearing empties the list the current adapter still holds, before the field is pointed
        // at the new query result.
        contactItem.clear();
        UserDao userDao = new UserDao(getActivity());
        // Replaces contactItem with a new list from the local store, filtered to ROLE_THREE users
        // by the search text.
        contactItem = userDao.getFriendList(String.valueOf(AppConstants.ROLE_THREE), contents);
        // Both branches end in setDataListView, so zero matches still redraw the list and show the
        // empty-state text.
        if (contactItem.size() > 0) {
            setDataListView();
        } else {
            contactItem.clear();
            setDataListView();
        }
    }

    //联系人搜索栏的搜索框的输入监听
    TextWatcher searchEditListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Reads the box instead of the callback argument; when the text has just become empty,
            // the list is reloaded by passing null as the search term.
            String contents = chat_main_search_edit.getText().toString();
            if (contents.length() < 1 || contents == null) {
                searchResult(null);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // An emptied box only hides the clear button here, because onTextChanged has already
            // reloaded the list for that case.
            if (editable.length() == 0) {
                chat_main_search_clear.setVisibility(View.GONE);
            } else {
                chat_main_search_clear.setVisibility(View.VISIBLE);
                String contents = chat_main_search_edit.getText().toString();
                // Every edit that leaves text in the box runs a new local search, so results
                // follow each keystroke.
                if (contents.length() > 0) {
                    chat_main_search_clear.setVisibility(View.GONE);
                    searchResult(contents);
                }
            }
        }
    };

    private void initData() {
        contactItem.clear();
        // The local store is keyed by the login user's username field, while the network request
        // sends the uid field.
        String uid = Utils.getLoginUser(getActivity()).get("username").toString();
        UserDao userDao = new UserDao(getActivity());
        contactItem = userDao.getContactList(uid, String.valueOf(AppConstants.ROLE_THREE));
        // Only an empty local store triggers a remote fetch; a non-empty one is shown as it is,
        // and later updates come only from pull-down.
        if (contactItem.size() < 1) {
            new Thread(imgInitDataRunnable).start();
        }
    }

    //通过延时刷新的线程
    private class FinishRefresh extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // 模拟请求的耗时操作
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // 刷新完成
            contact_scroll.onRefreshComplete();
        }

    }

    /**
     * 功能：设置顶部菜单列表数据
     * 参数：无
     * 返回：
     * 错误：无
     */
    private void getTopList() {
        // Cleared first because onResume calls this each time; without it the pinned row would
        // repeat on every resume.
        contactTopItem.clear();
        int id = R.drawable.circle_zl_app;

        //我的圈子 数据
        HashMap<String, Object> map2 = new HashMap<String, Object>();
        // uid -1 and a non-numeric username mark this as a menu row, not a real contact; the click
        // handler opens an Activity built from the username, for example "MyGroup" becomes
        // MyGroupActivity.
        map2.put("uid", -1);
        map2.put("username", "MyGroup");
        map2.put("user_name", getString(R.string.im_chat_main_contact_top_menu_mygroup));
        // headimage holds a drawable resource id here, while remote contacts store a String from
        // the server.
        map2.put("headimage", id);
        map2.put("sex", "");
        map2.put("user_edu_num", "");
        map2.put("user_school_campus", "");
        map2.put("user_school_department", "");
        map2.put("user_grade", "");
        map2.put("user_class", "");
        map2.put("user_dorm", "");
        map2.put("user_type", "");
        contactTopItem.add(map2);
    }

    /**
     * Used by the pull-down handler and by initData when the local store is empty.
     */
    Runnable imgInitDataRunnable = new Runnable() {
        @Override
        public void run() {
            //数据请求的列表
            getContactList();
        }
    };


    //获取和处理返回值的数据
    private void getContactList() {
        // POSTs the login user's uid, as supplied by getParams below; the parsed reply refills
        // contactItem and the local store.
        StringRequest request = new StringRequest(StringRequest.Method.POST, Utils.getServerAddress(getActivity(), "http://115.159.57.184:8080/GIeduIM/getMyFriend"), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int status = jsonObject.getInt("status");
                    // Any other status leaves contactItem and the store untouched and sends no
                    // redraw message.
                    if (status == 200) {
                        // Old rows are dropped only after a 200 status, so a failed request keeps
                        // what is on screen.
                        contactItem.clear();

                        try {
                            JSONArray userList = jsonObject.getJSONArray("data");
                            for (int i = 0; i < userList.length(); i++) {
                                JSONObject userItem = (JSONObject) userList.get(i);
                                // uid is stored as an Integer in the map, unlike the pinned row's
                                // other fields, which are Strings.
                                int uid = Integer.parseInt(Utils.getJsonDataFromField(userItem, "uid", ""));
                                String username = Utils.getJsonDataFromField(userItem, "username", "");
                                String user_name = Utils.getJsonDataFromField(userItem, "user_name", "");
                                String sex = Utils.getJsonDataFromField(userItem, "sex", "");
                                String user_edu_num = Utils.getJsonDataFromField(userItem, "user_edu_num", "");
                                String user_school_campus = Utils.getJsonDataFromField(userItem, "user_school_campus", "");
                                String user_school_department = Utils.getJsonDataFromField(userItem, "user_school_department", "");
                                String user_grade = Utils.getJsonDataFromField(userItem, "user_grade", "");
                                String user_class = Utils.getJsonDataFromField(userItem, "user_class", "");
                                String user_dorm = Utils.getJsonDataFromField(userItem, "user_dorm", "");
                                String user_type = Utils.getJsonDataFromField(userItem, "user_type", "");
                                String headimage = Utils.getJsonDataFromField(userItem, "headimage", "");
                                HashMap<String, Object> map = new HashMap<String, Object>();
                                map.put("uid", uid);
                                map.put("username", username);
                                map.put("user_name", user_name);
                                map.put("headimage", headimage);
                                map.put("sex", sex);
                                map.put("user_edu_num", user_edu_num);
                                map.put("user_school_campus", user_school_campus);
                                map.put("user_school_department", user_school_department);
                                map.put("user_grade", user_grade);
                                map.put("user_class", user_class);
                                map.put("user_dorm", user_dorm);
                                map.put("user_type", user_type);

                                UserDao userDao = new UserDao(getActivity());
                                // Each friend is written to the local store under ROLE_THREE,
                                // which is the cache that initData and searchResult read later.
                                userDao.saveUserInfo(getActivity(), AppConstants.ROLE_THREE, uid,
                                        username, user_name, headimage, sex, user_edu_num, user_school_campus, user_school_department, user_grade, user_class, user_dorm, user_type);
                                contactItem.add(map);
                            }
                            // The redraw goes through requestHandler instead of calling
                            // setDataListView directly here.
                            Message msg = new Message();
                            msg.what = IM_GET_REMOTE_DATA_STATUS;
                            msg.obj = "initContactData";
                            requestHandler.sendMessage(msg);

                        } catch (JSONException e) {
                            // If "data" is missing or malformed, stored ROLE_THREE users are
                            // deleted and a redraw is still sent; rows added before the failure
                            // remain in contactItem.
                            UserDao userDao = new UserDao(getActivity());
                            userDao.delUser(AppConstants.ROLE_THREE);

                            Message msg = new Message();
                            msg.what = IM_GET_REMOTE_DATA_STATUS;
                            msg.obj = "initContactData";
                            requestHandler.sendMessage(msg);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network errors are only logged; the list and the refresh spinner are left to
                // FinishRefresh.
                Log.d(TAG, volleyError.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // Read when Volley builds the request body, not when the request is created.
                params.put("uid", Utils.getLoginUser(getActivity()).get("uid").toString());
                return params;
            }
        };
        requestQueue.add(request);
    }

    private Handler requestHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only IM_GET_REMOTE_DATA_STATUS is handled; other message codes are ignored.
            switch (msg.what) {
                case IM_GET_REMOTE_DATA_STATUS:
                    setDataListView();
                    break;
            }
        }
    };

    /**
     * 功能：加载数据到RecyclerView
     * 参数：无
     * 返回：
     * 错误：无
     */
    private void setDataListView() {
        // The empty-state text depends only on contactItem; the pinned rows in contactTopItem do
        // not count.
        if (contactItem.size() < 1) {
            contact_list_nochat.setVisibility(View.VISIBLE);
        } else {
            contact_list_nochat.setVisibility(View.GONE);
        }


        // A new layout manager and adapter are built on every call, so scroll position and adapter
        // state start fresh after each search or reload.
        layoutManager = new LinearLayoutManager(getActivity());
        // Turned off so the RecyclerView scrolls with the outer pull-to-refresh ScrollView instead
        // of scrolling on its own.
        contact_recycler_view.setNestedScrollingEnabled(false);
        contact_recycler_view.setItemAnimator(new DefaultItemAnimator());
        contact_recycler_view.setHasFixedSize(true);

        adapter = new ContactListAdapter(getActivity(), contactItem, contactTopItem);
        contact_recycler_view.setAdapter(adapter);
        contact_recycler_view.setLayoutManager(layoutManager);

        letter_view.setOnLetterChangeListener(new LetterView.OnLetterChangeListener() {
            @Override
            public void onLetterChange(String letter) {
                // The adapter maps the tapped index letter to a row position, and an offset of 0
                // puts that row at the top of the view.
                int pos = adapter.getScrollPosition(letter);
                layoutManager.scrollToPositionWithOffset(pos, 0);
            }

            @Override
            public void onReset() {
            }
        });

        adapter.setOnItemClickListener(new ContactListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Turns the adapter position into a child index among the visible views, for
                // example position 7 with first visible 5 gives child 2.
                int index = position - layoutManager.findFirstVisibleItemPosition();
                ContactListAdapter.ContactHolder holder = (ContactListAdapter.ContactHolder) contact_recycler_view.getChildViewHolder(contact_recycler_view.getChildAt(index));

                // Rows are read from the static ContactListAdapter.resultList by position;
                // usernames that Utils.isNumeric accepts open UserDetailActivity with that row's
                // uid and username.
                if (Utils.isNumeric(ContactListAdapter.resultList.get(position).getmUsername())) {
                    Intent intent = new Intent(getActivity(), UserDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("uid", ContactListAdapter.resultList.get(position).getmUid());
                    bundle.putString("username", ContactListAdapter.resultList.get(position).getmUsername());
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    // Other usernames name an Activity in the activitys package, so "MyGroup"
                    // resolves to MyGroupActivity; a name with no matching class is only logged
                    // through the caught exception.
                    String clsUri = "com.melmevex.edu.functionModule.main.chat.activitys." + ContactListAdapter.resultList.get(position).getmUsername() + "Activity";
                    try {
                        Class<?> clazz = Class.forName(clsUri);
                        Intent intent = new Intent(getActivity(), clazz);
                        startActivity(intent);
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        });


    }


    //“新的朋友”点击事件
    View.OnClickListener newFriend = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(getActivity(), NewFriendActivity.class);
            startActivity(intent);
        }
    };
    //“我的好友”点击事件
    View.OnClickListener myFriend = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(getActivity(), MyFriendActivity.class);
            startActivity(intent);
        }
    };

    //“我的群”点击事件
    View.OnClickListener myGroup = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(getActivity(), MyGroupActivity.class);
            startActivity(intent);
        }
    };


    @Override
    public void onStop() {
        // Unregisters both receivers that onStart registered; the two methods must stay paired,
        // since each stop follows a start.
        super.onStop();
        //移除广播接收者
        getActivity().unregisterReceiver(mAddFriendRequestBroadcastReceiver);
        getActivity().unregisterReceiver(mFriendReplyRequestBroadcastReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The pinned row and the local contacts are rebuilt and drawn on every resume, so changes
        // saved while the fragment was in the background appear.
        getTopList();
        initData();
        setDataListView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registers both receivers created in getReceiver, which onCreateView has already run, so
        // neither receiver is null here.
        initReceiver();
    }

    /**
     * 功能：设置广播接受者
     * 参数：无
     * 返回：
     * 错误：无
     */
    private void initReceiver() {
        //添加好友消息的广播接受
        IntentFilter intentFilter = new IntentFilter();
        // The receiver is registered through VersionUtil.registerNotExported and listens only for
        // this action string.
        intentFilter.addAction("IM_ADD_FRIEND_BROADCASTRECEIVER");
        VersionUtil.registerNotExported(getActivity(), mAddFriendRequestBroadcastReceiver, intentFilter);

        //好友是否同意添加好友消息的广播
        IntentFilter intentFilter2 = new IntentFilter();
        intentFilter2.addAction("IM_FRIEND_REPLY_BROADCASTRECEIVER");
        VersionUtil.registerNotExported(getActivity(), mFriendReplyRequestBroadcastReceiver, intentFilter2);
    }

    /**
     * 功能：添加好友消息的广播接受者的具体实现
     * 参数：无
     * 返回：
     * 错误：无
     */
    private void getReceiver() {
        mAddFriendRequestBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only redraws the current adapter's data; it does not reload contacts from the
                // store or the network.
                adapter.notifyDataSetChanged();
            }
        };
        //好友是否同意添加好友消息的广播接受者的具体实现
        mFriendReplyRequestBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Of the extras read here, only uid, username and status are used; from_uid and
                // from_username are unused.
                String uid = intent.getStringExtra("uid");
                String username = intent.getStringExtra("username");
                String fromUid = intent.getStringExtra("from_uid");
                String fromUsername = intent.getStringExtra("from_username");
                String status = intent.getStringExtra("status");
                // status must be an integer string, and it is written to the stored user's type
                // through UserDao.
                new UserDao(getActivity()).updateUserType(uid, username, Integer.parseInt(status));
            }
        };
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the adapter's in-memory image cache and stops the request queue, so pending Volley
        // callbacks are not delivered after the fragment is destroyed.
        if (adapter != null && adapter.imageLoader != null) adapter.imageLoader.clearMemoryCache();
        if (requestQueue != null) requestQueue.stop();

    }
}
