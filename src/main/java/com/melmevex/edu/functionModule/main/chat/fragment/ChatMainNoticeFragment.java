/*
 * Shows circle comment notices in a list and a badge with the number of pending friend requests.
 * onCreate builds two broadcast receivers and registers them on the host activity. The first
 * onCreateView inflates the layout, wires the views and loads data. initData reads stored notices
 * through CommentNoticeDao and calls the server only when none are stored; it also asks the server
 * for friend requests every time. Pull-down refresh and both broadcasts repeat these loads, and
 * every network result reaches the UI as a Message to the shared handler, which swaps in a new
 * adapter or updates the badge.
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
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melmevex.edu.R;
import com.melmevex.edu.functionModule.main.chat.activitys.NewFriendActivity;
import com.melmevex.edu.functionModule.main.chat.adapter.ChatNoticeListAdapter;
import com.melmevex.edu.functionModule.main.chat.db.CommentNoticeDao;
import com.melmevex.edu.functionModule.main.chat.util.OkHttpManager;
import com.melmevex.edu.functionModule.main.chat.util.Utils;
import com.melmevex.edu.functionModule.main.circle.bean.CommentsNotice;
import com.melmevex.edu.functionModule.main.circle.helper.CircleUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import okhttp3.Request;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatMainNoticeFragment extends Fragment implements View.OnClickListener {
    /**
     * Tag for the Log.d call that prints each raw comment-notice response.
     */
    private  String TAG = ChatMainNoticeFragment.class.getSimpleName();
    private View rootView;
    private LinearLayout school_notice_layout,app_notice_layout,new_notice_layout;
    private PullToRefreshScrollView mScrollview;
    private RecyclerView notice_recycler;
    private TextView unread_friend_number;
    private ChatNoticeListAdapter mAdapter ;
    /**
     * The list the adapter currently shows. initData sets it from the local table, and the handler
     * replaces or clears it.
     */
    List<CommentsNotice> mList = null;
    /**
     * Built on the network side from one comment-notice response and passed to the handler as
     * msg.obj.
     */
    List<CommentsNotice> tList = null;
    /**
     * These four codes are only compared with msg.what in handleMessage, so each just has to
     * differ from the other three.
     */
    private int CIRCLE_ARTICLE_NOTICE_CODE_SUCCESS = 1803161033;//获取消息通知成功
    private int CIRCLE_ARTICLE_NOTICE_CODE_NO_DATA = 1803161034;//获取消息通知无数据
    private int NEW_FRIEND_REQUEST_SUCCESS  = 1809211007;//新的朋友的请求成功
    private int NEW_FRIEND_REQUEST_NO_DATA  = 1809211009;//新的朋友的请求无数据

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept across view re-creation, so initView and its first data load
        // run only once for each fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_chat_main_notice, container, false);
            initView(rootView);
        }
        // A kept view can still be attached to the old container; detaching it first prevents the
        // IllegalStateException Android throws when a view that already has a parent is added
        // again.
        ViewGroup viewGroup = (ViewGroup) rootView.getParent();
        if (viewGroup != null) {
            viewGroup.removeView(rootView);
        }
        return rootView;
    }


    private void initView(View view){
        school_notice_layout = (LinearLayout) view.findViewById(R.id.school_notice_layout);
        app_notice_layout = (LinearLayout) view.findViewById(R.id.app_notice_layout);
        new_notice_layout = (LinearLayout) view.findViewById(R.id.new_notice_layout);
        unread_friend_number = (TextView) view.findViewById(R.id.unread_friend_number);
        mScrollview = (PullToRefreshScrollView) view.findViewById(R.id.circle_comment_notice_scrollview);
        notice_recycler = (RecyclerView) view.findViewById(R.id.notice_recycler);

        school_notice_layout.setOnClickListener(this);
        app_notice_layout.setOnClickListener(this);
        new_notice_layout.setOnClickListener(this);
        //固定RecyclerView的 Item高宽
        notice_recycler.setHasFixedSize(true);
        //禁止嵌套滑动
        notice_recycler.setNestedScrollingEnabled(false);
        //过度滑动模式
        notice_recycler.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        //设置LayoutManager
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        notice_recycler.setLayoutManager(linearLayoutManager);

        // initData needs notice_recycler and its layout manager, so it must come after the setup
        // above.
        initData();
        dataRefresh();
    }

    private void dataRefresh(){
        // Only the pull-down gesture is enabled, so onPullUpToRefresh just closes the indicator.
        mScrollview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mScrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // Both fetches are asynchronous and return at once. FinishRefresh closes the
                // indicator after a fixed second, whether or not the replies have arrived.
                getMyFriendRequest(getActivity());//刷新新的朋友的请求情况
                getRemoteData();//刷新评论消息
                new FinishRefresh().execute();
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                new FinishRefresh().execute();
            }
        });
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getReceiver must run first because initReceiver registers whatever the two fields hold.
        getReceiver();//内部类广播实例化接收
        initReceiver();//注册广播接收器
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //注销广播接收器
        getActivity().unregisterReceiver(mCommentBroadcastReceiver);
        getActivity().unregisterReceiver(mUpdateNoticeBroadcastReceiver);
        mCommentBroadcastReceiver = null;
        mUpdateNoticeBroadcastReceiver = null;
    }

    @Override
    public void onClick(View view) {
        if(view.getId()==R.id.school_notice_layout){

        }
        if(view.getId()==R.id.app_notice_layout){

        }
        // Opens the new-friend screen. The badge is refreshed the next time initData or pull-down
        // refresh runs.
        if(view.getId()==R.id.new_notice_layout){
            startActivity(new Intent(getActivity(), NewFriendActivity.class));
        }
    }

    private BroadcastReceiver mCommentBroadcastReceiver;
    private BroadcastReceiver mUpdateNoticeBroadcastReceiver;

    /**
     * Each receiver listens for exactly one action string. The actions are matched by their
     * literal text.
     */
    private void initReceiver(){
        //注册广播,评论信息
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("CIRCLE_NEW_COMMENT_BROADCASTRECEIVER");
        getActivity().registerReceiver(mCommentBroadcastReceiver, mIntentFilter);
        //注册广播,更新消息
        IntentFilter nIntentFilter = new IntentFilter();
        nIntentFilter.addAction("CIRCLE_UPDATE_NOTICE_BROADCASTRECEIVER");
        getActivity().registerReceiver(mUpdateNoticeBroadcastReceiver, nIntentFilter);
    }
    /**
     * Both receivers do the same work: they reload the notices and the friend-request count
     * through initData.
     */
    private void getReceiver(){
        //内部类实例化广播接收器
        mCommentBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                //重新加载一遍数据
                initData();
            }
        };
        mUpdateNoticeBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                //重新加载一遍数据
                initData();
            }
        };
    }

    /**
     * Stored notices win. The server is asked for comment notices only when the local read returns
     * an empty list, and its reply later replaces mList through the handler. The friend-request
     * fetch runs either way.
     */
    private void initData(){
        CommentNoticeDao mDao = new CommentNoticeDao(getActivity());
        mList = mDao.getNotice(true);//读取本地评论数据
        getMyFriendRequest(getActivity());//刷新新的朋友的请求情况
        // mList is dereferenced here, so every later handler NO_DATA branch can clear it in place.
        if(mList.size()>0){
            mAdapter = new ChatNoticeListAdapter(getActivity(),mList);
            notice_recycler.setAdapter(mAdapter);
        }else{
            getRemoteData();//获取评论消息
        }
    }
    /*
    * TODO:通过USERID，获取评论消息列表
    * */
    private void getRemoteData(){
        // The whole request, including the getActivity() lookups, runs on a new thread. Results
        // come back to the UI only through handler messages.
        new Thread(){
            @Override
            public void run() {
                super.run();
                String userId = Utils.getLoginUser(getActivity()).get("uid").toString();
                String url = "http://203.0.113.10:8080/GIeduIM/getCommentNotice";
                Map<String,String> params = new HashMap<String,String>();
                params.put("uid",userId);
                // The literal URL is passed to Utils.getServerAddress, and the request goes to the
                // address it returns.
                url = Utils.getServerAddress(getActivity(),url);
                OkHttpManager.postAsync(url, params, new OkHttpManager.DataCallBack() {
                    @Override
                    public void requestFailure(Request call, IOException e) {
                        //获取数据失败
                        if(e!=null && e.getMessage()!=null){
                            CircleUtils.showErrorToast(getActivity(),e.getMessage().toString());
                        }
                    }
                    @Override
                    public void requestSuccess(String result) throws Exception {
                    //获取数据成功result是数据
                        Log.d(TAG,result);
                        try {
                            JSONObject root = new JSONObject(result);
                            int requestCode = root.getInt("status");
                            if(requestCode==200){
                                tList = new ArrayList<>();
                                CommentNoticeDao cDao = new CommentNoticeDao(getActivity());
                                JSONArray noticeData = root.getJSONArray("data");
                                // The local table is wiped only when the server sends at least one
                                // notice. With data equal to [] the old rows stay stored, yet the
                                // loop adds nothing and an empty tList is still sent as SUCCESS,
                                // so the screen goes blank while the next initData shows the
                                // stored rows again.
                                if(noticeData!=null && noticeData.length()>0){
                                    cDao.emptyNotice();//清空本地表
                                }
                                for(int i=0;i<noticeData.length();i++){
                                    JSONObject newobj = (JSONObject) noticeData.get(i);
                                    CommentsNotice commentsNotice = new CommentsNotice();
                                    // Integer.parseInt throws NumberFormatException on a missing
                                    // field whose default is "". Only userId and isThumb fall back
                                    // to "0". One bad item ends the loop in the catch below, after
                                    // the table was emptied and the earlier items were already
                                    // added.
                                    commentsNotice.setCommentId(Integer.parseInt(Utils.getJsonDataFromField(newobj,"commentId","")));
                                    commentsNotice.setUserId(Integer.parseInt(Utils.getJsonDataFromField(newobj,"userId","0")));
                                    commentsNotice.setContent(Utils.getJsonDataFromField(newobj,"content",""));
                                    commentsNotice.setPicture(Utils.getJsonDataFromField(newobj,"picture",""));
                                    commentsNotice.setCreatedTime(Integer.parseInt(Utils.getJsonDataFromField(newobj,"createdTime","")));
                                    commentsNotice.setParentId(Integer.parseInt(Utils.getJsonDataFromField(newobj,"parentId","")));
                                    commentsNotice.setParentContent(Utils.getJsonDataFromField(newobj,"parentContent",""));

                                    commentsNotice.setArticleId(Integer.parseInt(Utils.getJsonDataFromField(newobj,"articleId","")));
                                    commentsNotice.setArticleUid(Integer.parseInt(Utils.getJsonDataFromField(newobj,"articleUid","")));
                                    commentsNotice.setArticleCreateTime(Integer.parseInt(Utils.getJsonDataFromField(newobj,"articleCreateTime","")));
                                    commentsNotice.setArticleContent(Utils.getJsonDataFromField(newobj,"articleContent",""));
                                    commentsNotice.setArticleImage(Utils.getJsonDataFromField(newobj,"articleImage",""));

                                    commentsNotice.setUsername(Utils.getJsonDataFromField(newobj,"username",""));
                                    commentsNotice.setTrueName(Utils.getJsonDataFromField(newobj,"trueName",""));
                                    commentsNotice.setUserAvatar(Utils.getJsonDataFromField(newobj,"userAvatar",""));
                                    commentsNotice.setSex(Integer.parseInt(Utils.getJsonDataFromField(newobj,"sex","")));
                                    commentsNotice.setOrgName(Utils.getJsonDataFromField(newobj,"orgName",""));

                                    commentsNotice.setIsThumb(Integer.parseInt(Utils.getJsonDataFromField(newobj,"isThumb","0")));

                                    tList.add(commentsNotice);
                                    //加入本地数据库
                                    cDao.addNotice(commentsNotice);
                                }
                                Message msg = new Message();
                                msg.what = CIRCLE_ARTICLE_NOTICE_CODE_SUCCESS;
                                msg.obj = tList;
                                // The handler was created on the main thread, so the adapter is
                                // swapped there, not on this thread.
                                handler.sendMessage(msg);
                            }else{
                                // Any status other than 200 counts as no data, and the handler
                                // clears the list shown on screen.
                                handler.sendEmptyMessage(CIRCLE_ARTICLE_NOTICE_CODE_NO_DATA);
                            }
                        } catch (Exception e) {
                            handler.sendEmptyMessage(CIRCLE_ARTICLE_NOTICE_CODE_NO_DATA);
                        }
                    }
                });
            }
        }.start();
    }

    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Routes by msg.what. The two notice codes rebuild the adapter, and the two friend
            // codes toggle the badge.
            if(msg.what == CIRCLE_ARTICLE_NOTICE_CODE_SUCCESS){
                // Takes over the list object built on the network side. From here on, mList is
                // that same object as tList.
                mList = (List<CommentsNotice>)msg.obj;
                mAdapter = new ChatNoticeListAdapter(getActivity(),mList);
                notice_recycler.setAdapter(mAdapter);
            }else if(msg.what == CIRCLE_ARTICLE_NOTICE_CODE_NO_DATA){
                // Clears the current list in place and rebinds it, so a failed or non-200 fetch
                // leaves the screen empty even when notices had been loaded from the table.
                mList.clear();
                mAdapter = new ChatNoticeListAdapter(getActivity(),mList);
                notice_recycler.setAdapter(mAdapter);
            }else if(msg.what == NEW_FRIEND_REQUEST_SUCCESS){
                // The sender puts only a count of at least 1 here, so the hide branch is reached
                // only if an empty string is ever sent.
                String number = (String)msg.obj;
                if(!TextUtils.isEmpty(number)){
                    unread_friend_number.setVisibility(View.VISIBLE);
                    unread_friend_number.setText(number);
                }else{
                    unread_friend_number.setVisibility(View.INVISIBLE);
                }
            }else if(msg.what == NEW_FRIEND_REQUEST_NO_DATA){
                unread_friend_number.setVisibility(View.INVISIBLE);
            }
        }
    };

    /**
     * Only delays the end of the refresh animation. It sleeps one second on a background thread,
     * then calls onRefreshComplete on the UI thread in onPostExecute.
     */
    private class FinishRefresh extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            mScrollview.onRefreshComplete();
        }
    }

   /*
   * TODO:通过USERNAME，获取朋友请求信息
   * */
    private void getMyFriendRequest(Context context){
        // Filled only with requests whose status is "1". Only its size is used, and the stored
        // username maps are never read. For example, statuses "1", "0", "1" give size 2, so the
        // badge shows "2".
        ArrayList dataList = new ArrayList();
        // Login fields come from the context argument, which every caller passes as getActivity().
        String username = Utils.getLoginUser(context).get("username").toString();
        String orgId = Utils.getLoginUser(context).get("orgId").toString();
        String url = "http://203.0.113.10:8080/GIeduIM/getNewFriend";
        Map<String,String> params = new HashMap<String,String>();
        params.put("username",username);
        params.put("orgId",orgId);
        // Uses the application context here, while the failure toast uses the passed context.
        url = Utils.getServerAddress(context.getApplicationContext(),url);
        OkHttpManager.postAsync(url, params, new OkHttpManager.DataCallBack() {
            @Override
            public void requestFailure(Request call, IOException e) {
                //获取数据失败
                if(e!=null && e.getMessage()!=null){
                  CircleUtils.showErrorToast(context,e.getMessage().toString());
                }
            }
            @Override
            public void requestSuccess(String result) throws Exception {
            //获取数据成功result是数据
                try {
                    JSONObject root = new JSONObject(result);
                    int requestCode = root.getInt("status");
                    // For a non-200 status dataList stays empty, which leads to NO_DATA and hides
                    // the badge.
                    if(requestCode==200){
                        JSONArray dataArr = root.getJSONArray("data");
                        for(int i=0;i<dataArr.length();i++){
                            JSONObject newobj = (JSONObject) dataArr.get(i);
                            String usernameR = Utils.getJsonDataFromField(newobj,"username","");
                            String status = Utils.getJsonDataFromField(newobj,"status","");
                            Map<String, Object> map = new HashMap<String, Object>();
                            map.put("username",usernameR);
                            if(status.equals("1")){
                                dataList.add(map);
                            }
                        }
                    }
                    // The count becomes a string because the handler passes msg.obj straight to
                    // setText.
                    if(dataList.size()>0){
                        //如果有联系消息
                        Message msg = new Message();
                        msg.what = NEW_FRIEND_REQUEST_SUCCESS;
                        msg.obj = dataList.size()+"";
                        handler.sendMessage(msg);
                    }else{
                        //没有联系消息
                        handler.sendEmptyMessage(NEW_FRIEND_REQUEST_NO_DATA);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
