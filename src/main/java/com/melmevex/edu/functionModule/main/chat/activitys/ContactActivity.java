/*
 * Shows the logged-in user's friends as a contact list with an A to Z side index and
 * pull-to-refresh. initList starts a background request for the friend list. Its callback parses
 * each friend, saves it locally through UserDao, and posts either the parsed list or a status code
 * to MyHandler. MyHandler runs on the main thread: it moves the list into the adapter and switches
 * between the list, the empty text and the letter index. The fields page and loadDataStatus are
 * shared by the refresh listener, the network callback and the handler, and page decides whether
 * results replace mList or extend it.
 */
package com.melmevex.edu.functionModule.main.chat.activitys;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.melmevex.edu.R;
import com.melmevex.edu.functionModule.main.activity.BaseActivity;
import com.melmevex.edu.functionModule.main.chat.adapter.ContactAdapter;
import com.melmevex.edu.functionModule.main.chat.bean.ContactListBean;
import com.melmevex.edu.functionModule.main.chat.controls.LetterView;
import com.melmevex.edu.functionModule.main.chat.db.UserDao;
import com.melmevex.edu.functionModule.main.chat.util.OkHttpManager;
import com.melmevex.edu.functionModule.main.chat.util.Utils;
import com.melmevex.edu.util.AppConstants;

import okhttp3.Request;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类的用途：通讯录页面
 */
public class ContactActivity extends BaseActivity {

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecycler;
    private ContactAdapter mAdapter;
    private TextView mEmpty;
    private LetterView letter_view;//右侧A到Z的字母列表

    /**
     * Backing list shared with ContactAdapter. It is filled in place and only replaced in
     * initView, so an adapter built on it sees later changes.
     */
    private List<ContactListBean> mList = new ArrayList<>();
    private List<ContactListBean> mTopList = new ArrayList<>();
    /**
     * page chooses between replacing (below 2) and appending in the handler, and between "no more
     * data" and failure when the status is not 200. pageSize records the size of the last
     * first-page result.
     */
    private int page = 1, pageSize = 0;
    /**
     * Starts at OPTION_ZERO, is reset to it on refresh, and becomes loadDataFinishStatus when
     * LOADING_FINISH arrives.
     */
    private int loadDataStatus = AppConstants.OPTION_ZERO;
    private int loadDataFinishStatus = AppConstants.OPTION_TWO;

    /**
     * Message codes dispatched in MyHandler; they only need to differ from each other.
     */
    private static final int LOADING_FINISH = 1809271450;
    private static final int CIRCLE_GET_SUCCESS = 1812281522;//获取朋友数据成功
    private static final int CIRCLE_GET_FAILURE = 1812281523;//获取朋友数据失败

    private boolean isLoading = true;
    /**
     * Built while the activity is constructed on the main thread, so its messages and postDelayed
     * runnables run there and may touch views.
     */
    private final MyHandler mHandler = new MyHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.contact_activity);
        initToolBar();
        initView();
        initList();
    }

    private void initView() {
        mSwipeRefreshLayout = (SwipeRefreshLayout) this.findViewById(R.id.mSwipeRefreshLayout);
        mRecycler = (RecyclerView) this.findViewById(R.id.data_recycler);
        mEmpty = (TextView) this.findViewById(R.id.data_empty);
        letter_view = (LetterView) this.findViewById(R.id.letter_view);

        // A fresh list is handed to the adapter below; the handler later clears and refills this
        // same instance.
        mList = new ArrayList<>();

        final LinearLayoutManager manager = new LinearLayoutManager(ContactActivity.this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecycler.setLayoutManager(manager);
        mRecycler.setHasFixedSize(true);
        mRecycler.setNestedScrollingEnabled(true);

        mAdapter = new ContactAdapter(ContactActivity.this, mList);
        mRecycler.setAdapter(mAdapter);

        //点击字母时列表跳转到对应位置
        letter_view.setOnLetterChangeListener(new LetterView.OnLetterChangeListener() {
            @Override
            public void onLetterChange(String letter) {
                // Scrolls so that the adapter position for the tapped letter sits exactly at the
                // top edge (offset 0).
                manager.scrollToPositionWithOffset(mAdapter.getScrollPosition(letter), 0);
            }

            @Override
            public void onReset() {
            }
        });

        swipeRefresh();
    }

    private void initToolBar() {
        setBack();
        setTooBarTitle(getResources().getString(R.string.contact));
    }

    /**
     * 配置下拉刷新，刷新时重新加载第一页数据
     */
    private void swipeRefresh() {
        mSwipeRefreshLayout.setProgressBackgroundColorSchemeResource(R.color.white);
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light);
        mSwipeRefreshLayout.setProgressViewOffset(false, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));
        mSwipeRefreshLayout.setOnChildScrollUpCallback(new SwipeRefreshLayout.OnChildScrollUpCallback() {
            @Override
            public boolean canChildScrollUp(@NonNull SwipeRefreshLayout parent, @Nullable View child) {

                // Reports the child as scrollable unless the item at position 0 is fully visible,
                // so a pull only starts a refresh at the very top of the list.
                return mRecycler != null && ((LinearLayoutManager) mRecycler.getLayoutManager()).findFirstCompletelyVisibleItemPosition() != 0;
            }
        });
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is hidden at once; the reload itself starts 500 ms later through the
                // main-thread handler.
                mSwipeRefreshLayout.setRefreshing(false);

                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Setting page back to 1 makes the handler replace mList instead of
                        // appending to it.
                        page = 1;
                        loadDataStatus = AppConstants.OPTION_ZERO;
                        initList();
                    }
                }, 500);
            }
        });
    }

    /**
     * 获取置顶的朋友列表
     */
    private void getTopList() {

    }

    /**
     * Builds a one-element list holding null. The failure path uses it so that mList holds exactly
     * one entry instead of none.
     */
    private List<ContactListBean> initOne() {
        List<ContactListBean> list = new ArrayList<>();
        list.add(0, null);
        return list;
    }

    private void initList() {
        // The thread only reads the login user and starts the asynchronous post. Results arrive in
        // the callback, which reaches the UI only through mHandler.
        new Thread() {
            @Override
            public void run() {
                super.run();
                // Assumes the stored login user has a uid entry, since toString is called on the
                // lookup result.
                String uid = Utils.getLoginUser(ContactActivity.this)
                        .get("uid").toString();
                Map<String, String> paramsMap = new HashMap<String, String>();
                paramsMap.put("uid", String.valueOf(uid));
                OkHttpManager.postAsync(Utils.getServerAddress(
                         getApplicationContext(),"http://203.0.113.10:8080/GIeduIM/getMyFriend"), paramsMap,
                        new OkHttpManager.DataCallBack() {

                            @Override
                            public void requestFailure(Request request, IOException e) {
                            }

                            @Override
                            public void requestSuccess(String result)
                                    throws Exception {
                                try {
                                    JSONObject json = new JSONObject(result);
                                    int status = json.getInt("status");
                                    // Only a status of 200 is parsed; any other status goes to the
                                    // page-based branch below.
                                    if (status == 200) {
                                        List<ContactListBean> list = new ArrayList<>();
                                        try {
                                            final JSONArray arr = json.getJSONArray("data");
                                            for (int i = 0; i < arr.length(); i++) {
                                                JSONObject object = (JSONObject) arr.get(i);

                                                // Each field falls back to an empty string when it
                                                // is absent, so a friend with partial data is still
                                                // listed.
                                                String mUid = Utils.getJsonDataFromField(
                                                        object, "uid", "");
                                                String mUsername = Utils.getJsonDataFromField(
                                                        object, "username", "");
                                                String mName = Utils.getJsonDataFromField(
                                                        object, "user_name", "");
                                                String mSex = Utils.getJsonDataFromField(
                                                        object, "sex", "");
                                                String mStuId = Utils.getJsonDataFromField(
                                                        object, "user_edu_num", "");
                                                String mUserCampus = Utils.getJsonDataFromField(
                                                        object, "user_school_campus", "");
                                                String mUserDepartment = Utils.getJsonDataFromField(
                                                        object, "user_school_department", "");
                                                String mUserGrade = Utils.getJsonDataFromField(
                                                        object, "user_grade", "");
                                                String mUserClass = Utils.getJsonDataFromField(
                                                        object, "user_class", "");
                                                String mUserDorm = Utils.getJsonDataFromField(
                                                        object, "user_dorm", "");
                                                String mUserType = Utils.getJsonDataFromField(
                                                        object, "user_type", "");
                                                String mImage = Utils.getJsonDataFromField(
                                                        object, "headimage", "");
                                                ContactListBean mContact = new ContactListBean();
                                                mContact.setmUid(mUid);
                                                mContact.setmUsername(mUsername);
                                                mContact.setmName(mName);
                                                mContact.setmSex(mSex);
                                                mContact.setmImage(mImage);
                                                mContact.setmStuId(mStuId);
                                                mContact.setmUserCampus(mUserCampus);
                                                mContact.setmUserDepartment(mUserDepartment);
                                                mContact.setmUserGrade(mUserGrade);
                                                mContact.setmUserClass(mUserClass);
                                                mContact.setmUserDorm(mUserDorm);
                                                mContact.setmUserType(mUserType);

                                                // Each friend is saved locally under ROLE_THREE as
                                                // soon as it is parsed. mUid must parse as an int
                                                // for Integer.parseInt.
                                                UserDao friendsDao = new UserDao(ContactActivity.this);
                                                friendsDao.saveUserInfo(ContactActivity.this, AppConstants.ROLE_THREE, Integer.parseInt(mUid),
                                                        mUsername, mName, mImage, mSex, mStuId, mUserCampus, mUserDepartment, mUserGrade,
                                                        mUserClass, mUserDorm, mUserType);

                                                list.add(mContact);
                                            }

                                            // The whole parsed list goes to the handler in one
                                            // message; for example, three friends become one
                                            // CIRCLE_GET_SUCCESS message whose obj has three
                                            // elements.
                                            Message mes = new Message();
                                            mes.what = CIRCLE_GET_SUCCESS;
                                            mes.obj = list;
                                            mHandler.sendMessage(mes);
                                        } catch (JSONException e) {
                                            // A malformed data array calls delUser for ROLE_THREE
                                            // before failure is reported.
                                            UserDao friendsDao = new UserDao(ContactActivity.this);
                                            friendsDao.delUser(AppConstants.ROLE_THREE);
                                            mHandler.sendEmptyMessage(CIRCLE_GET_FAILURE);
                                        }

                                    } else {
                                        // On a later page, a status other than 200 means the end
                                        // of the data; on the first page it is shown as a failure.
                                        if (page > 1) {
                                            //没有更多数据了
                                            mHandler.sendEmptyMessage(LOADING_FINISH);
                                        } else {
                                            mHandler.sendEmptyMessage(CIRCLE_GET_FAILURE);
                                        }

                                    }
                                } catch (JSONException e) {
                                    // If the response is not JSON or has no status, no message is
                                    // sent and the screen keeps its current state.
                                    e.printStackTrace();
                                }
                            }
                        });
            }
        }.start();
    }

    /**
     * Applies each result code to the views on the main thread. It holds the activity weakly and
     * does nothing once the activity has been collected.
     */
    private class MyHandler extends Handler {
        private final WeakReference<ContactActivity> mActivity;

        private MyHandler(ContactActivity activity) {
            mActivity = new WeakReference<ContactActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            ContactActivity activity = mActivity.get();
            if (activity != null) {
                if (msg.what == CIRCLE_GET_SUCCESS) {
                    // Success hides the empty text and shows the index before the list is checked.
                    // An empty result therefore leaves them in this state and only shows a toast.
                    mEmpty.setVisibility(View.GONE);
                    letter_view.setVisibility(View.VISIBLE);
                    // isLoading is set back to true for every result code.
                    isLoading = true;
                    if (mAdapter != null) {
                        mAdapter.setmLoadMoreStatus(AppConstants.OPTION_ZERO);
                    }

                    List<ContactListBean> list = (List<ContactListBean>) msg.obj;
                    if (list != null && list.size() > 0) {
                        // On the first page, mList is refilled in place and a new adapter is
                        // attached; for example, 12 friends set pageSize to 12. Later pages append
                        // and only notify the existing adapter.
                        if (page < 2) {
                            mList.clear();
                            mList.addAll(list);
                            pageSize = list.size();
                            mAdapter = new ContactAdapter(ContactActivity.this, mList);
                            mRecycler.setVisibility(View.VISIBLE);
                            mRecycler.setAdapter(mAdapter);
                        } else {
                            mList.addAll(list);
                            mAdapter.notifyDataSetChanged();
                        }
                    } else {
                        Toast.makeText(ContactActivity.this, getString(R.string.circle_refresh_data_is_gone), Toast.LENGTH_SHORT).show();
                    }
                } else if (msg.what == LOADING_FINISH) {
                    //加载完了
                    isLoading = true;
                    if (mAdapter != null) {
                        // loadDataStatus changes only when an adapter exists to show the finished
                        // state.
                        loadDataStatus = loadDataFinishStatus;
                        mAdapter.setmLoadMoreStatus(loadDataFinishStatus);
                    }
                } else if (msg.what == CIRCLE_GET_FAILURE) {
                    isLoading = true;
                    // Failure replaces the contents with the single null placeholder from initOne
                    // and hides the list and index behind the empty text.
                    mList.clear();
                    mList.addAll(initOne());
                    // The adapter receives the same list instance that was just refilled.
                    mAdapter.setmList(mList);
                    mRecycler.setVisibility(View.INVISIBLE);
                    mEmpty.setVisibility(View.VISIBLE);
                    letter_view.setVisibility(View.GONE);
                }
            }
        }
    }
}
