/*
 * Shows the chat message list, which is two header rows followed by conversations read from local
 * storage, with comment and like badges set from stored and fetched notice counts. onCreate builds
 * and registers two broadcast receivers. onCreateView inflates the layout once and wires up the
 * list, the search filter and pull-to-refresh. reloadData is the single path that rebuilds the
 * list; it runs on first load, on refresh, on clearing the search and on every IM_MESSAGE
 * broadcast. A background request fetches comment notices, stores each one through
 * CommentNoticeDao and pushes the counts to the adapter, and onDestroy unregisters the receivers
 * and drops pending handler work.
 */
package com.melmevex.edu.circle;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melmevex.edu.R;
import com.melmevex.edu.functionModule.main.chat.activitys.ContactActivity;
import com.melmevex.edu.functionModule.main.chat.activitys.MyGroupActivity;
import com.melmevex.edu.functionModule.main.chat.adapter.UserMsgAdapter;
import com.melmevex.edu.functionModule.main.chat.bean.UserMsgBean;
import com.melmevex.edu.functionModule.main.chat.db.CommentNoticeDao;
import com.melmevex.edu.functionModule.main.chat.db.MessageDao;
import com.melmevex.edu.functionModule.main.chat.util.MsgSearchView;
import com.melmevex.edu.functionModule.main.chat.util.OkHttpManager;
import com.melmevex.edu.functionModule.main.chat.util.Utils;
import com.melmevex.edu.functionModule.main.circle.bean.CommentsNotice;
import com.melmevex.edu.functionModule.main.circle.helper.CircleUtils;
import com.melmevex.edu.functionModule.main.fellow.adapter.FellowPopupAdapter;
import com.melmevex.edu.util.AppConstants;

import okhttp3.Request;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as the click listener for the popup menu button and the search-clear control; onClick
 * tells them apart by view id.
 */
public class MessageListFragment extends Fragment implements View.OnClickListener {
    private static final int fixedId = 1809271450;
    private SwipeRefreshLayout refreshLayout;
    private ImageButton moduleButton;
    private EditText searchInput;
    private ImageView searchIcon;
    private MsgSearchView searchView;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private UserMsgAdapter adapter;
    private List<UserMsgBean> msgList;
    private View rootView;
    /**
     * pageIndex is reset to OPTION_ZERO before each pull-to-refresh reload.
     */
    private int pageIndex = AppConstants.OPTION_ZERO;
    private int pageSize = AppConstants.OPTION_TWO;
    private boolean initialLoad = true;
    private TextView emptyView;
    private int pendingCount;
    private int unreadTotal = 0;
    private boolean hasNotice = false;
    /**
     * Set once the notice request returns status 200; initViews fetches notices only while this is
     * still false.
     */
    private boolean noticesFetched = false;

    /**
     * Created in initReceivers, registered against the host activity in onCreate and unregistered
     * from it in onDestroy.
     */
    private BroadcastReceiver commentReceiver;
    private BroadcastReceiver imReceiver;
    /**
     * Runs the delayed refresh reload; onDestroy clears its queue.
     */
    private final UiHandler uiHandler = new UiHandler();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initReceivers must run first, because registerReceivers passes these fields to
        // registerReceiver and they stay null until created here.
        initReceivers();
        registerReceivers();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated and wired only once per fragment instance, and later calls reuse
        // it, so list state survives view recreation.
        if(rootView == null){
            rootView = inflater.inflate(R.layout.fragment_message, container, false);
            initViews(rootView);
        }
        // A reused view may still be attached to its previous container, and Android rejects
        // adding a view that already has a parent, so it is detached first.
        ViewGroup parent = (ViewGroup)rootView.getParent();
        if (parent != null){
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void initViews(View v){
        refreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.mSwipeRefreshLayout);
        moduleButton = (ImageButton) v.findViewById(R.id.module_btn);
        searchView = (MsgSearchView) v.findViewById(R.id.data_search_show);
        recyclerView = (RecyclerView) v.findViewById(R.id.data_recycler);
        emptyView = (TextView) v.findViewById(R.id.data_empty);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        msgList = new ArrayList<>();
        // The list starts with the two header entries, then any locally stored conversations; the
        // adapter and the search view are both handed this same list instance.
        msgList.addAll(buildHeaderItems());
        MessageDao messageDao = new MessageDao(getActivity());
        List<UserMsgBean> messageBeans = messageDao.getLocalMessage();
        if (messageBeans.size() > 0){
            msgList.addAll(messageBeans);
        }
        adapter = new UserMsgAdapter(getContext(), msgList);
        recyclerView.setAdapter(adapter);
        // The notice request is made only while no successful response has set noticesFetched.
        if (!noticesFetched){
            fetchCommentNotices();
        }
        // reloadData clears msgList straight away and supplies the headers through setmHeadList
        // instead, then re-reads local messages and notice counts.
        reloadData();
        moduleButton.setOnClickListener(this);
        searchView.setDatas(msgList);
        searchView.setAdapter(adapter);
        searchView.setSearchDataListener(new MsgSearchView.SearchDatas<UserMsgBean>() {

            @Override
            public List filterDatas(List<UserMsgBean> datas, List<UserMsgBean> result, String key) {
                result.addAll(buildHeaderItems());
                for(int i = 0; i < datas.size(); i++){
                    UserMsgBean bean = datas.get(i);
                    if(bean.getLastNickName() == null || bean.getLastNickName() == null || bean.getLastNickName() == null) continue;
                    if(bean.getLastNickName().contains(key)){
                        result.add(datas.get(i));
                    }
                }
                return result;
            }
        });
        setupRefresh();
    }

    private void setupRefresh(){
        refreshLayout.setProgressBackgroundColorSchemeResource(R.color.white);
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light);
        // The spinner end offset is 24dp converted to pixels for the current display density.
        refreshLayout.setProgressViewOffset(false, 0, (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));
        refreshLayout.setOnChildScrollUpCallback(new SwipeRefreshLayout.OnChildScrollUpCallback() {
            @Override
            public boolean canChildScrollUp(@NonNull SwipeRefreshLayout parent, @Nullable View child) {
                if (recyclerView != null) {
                    LinearLayoutManager manager = (LinearLayoutManager)recyclerView.getLayoutManager();
                    int firstVisibleItem = manager.findFirstCompletelyVisibleItemPosition();
                    return firstVisibleItem != 0;
                }
                return false;
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is hidden at once, and the reload runs 500 ms later on uiHandler
                // with paging reset to the first page; onDestroy removes this runnable if it is
                // still pending.
                refreshLayout.setRefreshing(false);
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pageIndex = AppConstants.OPTION_ZERO;
                        MessageListFragment.this.reloadData();
                    }
                }, 500);
            }
        });
    }

    private void reloadData(){
        // Rebuilds the list from local storage: the headers go to the adapter separately, and
        // msgList receives only stored conversations.
        if(refreshLayout.isRefreshing())
            refreshLayout.setRefreshing(false);
        initialLoad = true;
        msgList.clear();
        adapter.setmHeadList(buildHeaderItems());
        List<UserMsgBean> beans = new MessageDao(getActivity()).getLocalMessage();
        if (beans.size() >0){
            msgList.addAll(beans);
        }
        adapter.setmList(msgList);

        CommentNoticeDao dao = new CommentNoticeDao(getActivity());
        // Unread notices are counted from the local table, with false for comments and true for
        // likes. A badge is set and an update broadcast sent only when its count is above zero;
        // for example, 3 comments and 0 likes give setNewComment(3) and a single broadcast.
        int newCommentCount = dao.getNoticeTotal(false, "0");
        if(newCommentCount > 0){
            adapter.setNewComment(newCommentCount);
            CircleUtils.sendUpdateBroadcast(getActivity());
        }
        int newLikeCount = dao.getNoticeTotal(true, "0");
        if(newLikeCount > 0){
            adapter.setNewLike(newLikeCount);
            CircleUtils.sendUpdateBroadcast(getActivity());
        }
    }

    private void registerReceivers(){
        // Uses getActivity() during onCreate, so the fragment must already be attached; onDestroy
        // unregisters both receivers from the same activity.
        IntentFilter intentFilter1 = new IntentFilter();
        intentFilter1.addAction("CIRCLE_NEW_COMMENT_BROADCASTRECEIVER");
        getActivity().registerReceiver(commentReceiver, intentFilter1);
        IntentFilter filter = new IntentFilter();
        filter.addAction("IM_MESSAGE");
        getActivity().registerReceiver(imReceiver, filter);
    }

    // Two empty entries used as the list's header rows
    private List<UserMsgBean> buildHeaderItems() {
        List<UserMsgBean> list = new ArrayList<>();
        UserMsgBean userMsgBean = new UserMsgBean();
        userMsgBean.setLastUserName(null);
        userMsgBean.setFromUserName(null);
        list.add(userMsgBean);
        // The same instance is added twice, so both header slots refer to one object.
        list.add(userMsgBean);
        return list;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // The module button opens the popup menu, and the search-clear control empties the search
        // text and rebuilds the full list.
        if (v.getId() == R.id.module_btn){
            showPopupMenu(moduleButton);
        }else if (v.getId() == R.id.chat_main_search_clear){
            searchInput.setText("");
            reloadData();
        }
    }

    private void showPopupMenu(View v){
        // The window behind the popup is dimmed to 0.2 alpha while the popup shows, and the
        // dismiss listener restores it to 1.0.
        setBackgroundAlpha(0.2f);
        View popView = LayoutInflater.from(getActivity()).inflate(R.layout.fellow_list_popupwindow,null,false);
        final PopupWindow popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,true);

        // A transparent background drawable is set so that outside touches can dismiss the popup.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        /**设置外部可点击**/
        popupWindow.setOutsideTouchable(true);
        /**设置可触摸弹出框**/
        popupWindow.setTouchable(true);
        // Height is fixed at 220 pixels, overriding the WRAP_CONTENT passed to the constructor.
        popupWindow.setHeight(220);
        popupWindow.showAsDropDown(v,0,0);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1.0f);
            }
        });
        // Menu entries are matched by index in onItemClick below, where 0 opens MyGroupActivity
        // and 1 opens ContactActivity, so their order here must not change.
        List<String> list = new ArrayList<>();
        list.add("发起群聊");
        list.add("通讯录");

        RecyclerView recyclerView = (RecyclerView) popView.findViewById(R.id.data_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setNestedScrollingEnabled(false);
        FellowPopupAdapter adapter = new FellowPopupAdapter(getActivity(),list);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new FellowPopupAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if(position == 0){
                    Intent intent = new Intent(getContext(),MyGroupActivity.class);
                    startActivity(intent);
                }
                else if(position == 1){
                    Intent intent = new Intent(getContext(),ContactActivity.class);
                    startActivity(intent);
                }
                // Any item click closes the popup, which in turn runs the alpha restore.
                popupWindow.dismiss();
            }
        });
    }

    public void setBackgroundAlpha(float bgAlpha){
        // Changes the alpha of the whole host window, not just this fragment's view.
        WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
        params.alpha = bgAlpha;
        getActivity().getWindow().setAttributes(params);
    }

    private void initReceivers (){
        commentReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The int extra isThumb, 0 when absent, is turned into a string, and 1 marks a
                // like while any other value marks a comment. Each broadcast passes 1 to the
                // matching badge setter and forwards an update broadcast, and nothing happens
                // before the adapter exists.
                String isThumb = intent.getIntExtra("isThumb", 0) + "";
                if(isThumb.equals("1")){
                    if(adapter != null){
                        adapter.setNewLike(1);
                        CircleUtils.sendUpdateBroadcast(getActivity());
                    }

                }else{
                    if(adapter != null){
                        adapter.setNewComment(1);
                        CircleUtils.sendUpdateBroadcast(getActivity());
                    }
                }
            }
        };
        this.imReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Any IM_MESSAGE broadcast triggers a full reload from local storage.
                reloadData();
            }
        };
    }

    private void fetchCommentNotices(){
        // A plain thread only issues the asynchronous post; the callbacks below run on whichever
        // thread OkHttpManager delivers them on.
        new Thread(){
            @Override
            public void run() {
                super.run();
                // Reads uid from the logged-in user map, and the request body carries only this
                // id.
                final String userId = Utils.getLoginUser(getActivity()).get("uid").toString();
                Map<String,String > mapParams = new HashMap<>();
                mapParams.put("uid", userId);

                OkHttpManager.postAsync(Utils.getServerAddress(getActivity(),"http://203.0.113.10:8080/GIeduIM/getCommentNotice"), mapParams, new OkHttpManager.DataCallBack() {
                    @Override
                    public void requestFailure(Request call, IOException e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void requestSuccess(String result) throws Exception {
                        try {
                            JSONObject response = new JSONObject(result);
                            // Only status 200 is processed; any other status or a request failure
                            // leaves noticesFetched false.
                            if (response.getInt("status") == 200) {
                                noticesFetched = true;
                                List<CommentsNotice> listData = new ArrayList<CommentsNotice>();
                                int newLike = 0;
                                int newComment = 0;
                                boolean isLikePlus = false;
                                boolean isCommentPlus = false;
                                CommentNoticeDao dao = new CommentNoticeDao(getActivity());
                                JSONArray data = response.getJSONArray("data");
                                if(data != null && data.length() > 0){
                                }

                                // Each notice is parsed and saved through addNotice before it is
                                // counted. A parse error jumps to the catch below and ends the
                                // loop, with the earlier notices already saved.
                                for (int i = 0; i < data.length(); i++) {
                                    JSONObject temp = (JSONObject) data.get(i);
                                    CommentsNotice bean = new CommentsNotice();
                                    bean.setCommentId(Integer.parseInt(Utils.getJsonDataFromField(temp, "commentId", "")));
                                    bean.setUserId(Integer.parseInt(Utils.getJsonDataFromField(temp, "userId", "0")));
                                    bean.setContent(Utils.getJsonDataFromField(temp, "content", ""));
                                    bean.setPicture(Utils.getJsonDataFromField(temp, "picture", ""));
                                    bean.setCreatedTime(Integer.parseInt(Utils.getJsonDataFromField(temp, "createdTime", "")));
                                    bean.setParentId(Integer.parseInt(Utils.getJsonDataFromField(temp, "parentId", "")));
                                    bean.setParentContent(Utils.getJsonDataFromField(temp, "parentContent", ""));
                                    bean.setArticleId(Integer.parseInt(Utils.getJsonDataFromField(temp, "articleId", "")));
                                    bean.setArticleUid(Integer.parseInt(Utils.getJsonDataFromField(temp, "articleUid", "")));
                                    bean.setArticleCreateTime(Integer.parseInt(Utils.getJsonDataFromField(temp, "articleCreateTime", "")));
                                    bean.setArticleContent(Utils.getJsonDataFromField(temp, "articleContent", ""));
                                    bean.setArticleImage(Utils.getJsonDataFromField(temp, "articleImage", ""));
                                    bean.setUsername(Utils.getJsonDataFromField(temp, "username", ""));
                                    bean.setTrueName(Utils.getJsonDataFromField(temp, "trueName", ""));
                                    bean.setUserAvatar(Utils.getJsonDataFromField(temp, "userAvatar", ""));
                                    bean.setSex(Integer.parseInt(Utils.getJsonDataFromField(temp, "sex", "")));
                                    bean.setOrgName(Utils.getJsonDataFromField(temp, "orgName", ""));
                                    bean.setIsThumb(Integer.parseInt(Utils.getJsonDataFromField(temp, "isThumb", "0")));
                                    listData.add(bean);
                                    dao.addNotice(bean);
                                    // isThumb 1 counts as a like and anything else as a comment;
                                    // for example, values 1, 0, 1 give newLike 2 and newComment 1.
                                    if(bean.getIsThumb() == 1){
                                        newLike ++;
                                        isLikePlus = true;
                                    }else{
                                        newComment ++;
                                        isCommentPlus = true;
                                    }
                                }

                                // A badge is set only for a kind present in the response, each
                                // followed by an update broadcast, so a response with both kinds
                                // sends two broadcasts.
                                if(adapter != null){
                                    if(isCommentPlus){
                                        adapter.setNewComment(newComment);
                                        CircleUtils.sendUpdateBroadcast(getActivity());
                                    }
                                    if(isLikePlus){
                                        adapter.setNewLike(newLike);
                                        CircleUtils.sendUpdateBroadcast(getActivity());
                                    }
                                }
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
            }
        }.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistration mirrors registerReceivers on the same activity, and clearing the handler
        // keeps a pending refresh reload from running after destruction.
        getActivity().unregisterReceiver(imReceiver);
        getActivity().unregisterReceiver(commentReceiver);
        uiHandler.removeCallbacksAndMessages(null);
        commentReceiver = null;
    }

    /**
     * Handler with no custom message handling that is used only for postDelayed; its no-argument
     * constructor binds it to the Looper of the thread that constructs the fragment.
     */
    private class UiHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }
}
