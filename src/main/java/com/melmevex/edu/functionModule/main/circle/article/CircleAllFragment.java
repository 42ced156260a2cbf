/*
 * Shows a pull-to-refresh, paged list of circles for the typeId passed in the fragment arguments.
 * onCreateView inflates and caches the root view once, starts the first request and sets up the
 * RecyclerView and refresh listener. loadCircles posts the login user's uid and orgId, type 5,
 * typeId and pageNumber from a new thread. It turns a status 200 reply into CircleAll objects and
 * hands them to handler as what 5, which replaces or appends rows and installs a fresh adapter.
 * Pulling down resets pageNumber to 1 and pulling up increments it, and each pull also starts a
 * RefreshTask that ends the indicator two seconds later.
 */
package com.melmevex.edu.functionModule.main.circle.article;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.Toast;

import com.melmevex.edu.R;
import com.melmevex.edu.functionModule.main.chat.util.OkHttpManager;
import com.melmevex.edu.functionModule.main.chat.util.Utils;
import com.melmevex.edu.functionModule.main.circle.adapter.CircleAllAdapter;
import com.melmevex.edu.functionModule.main.circle.bean.CircleAll;
import com.melmevex.edu.functionModule.main.circle.controls.SpaceItemDecoration;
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
import org.json.JSONObject;

/**
 * 全部圈子的内容
 */
public class CircleAllFragment extends Fragment {

    private static final String                 TAG = CircleAllFragment.class.getSimpleName();

    private PullToRefreshScrollView             refreshView;
    private RecyclerView                        recyclerView;
    private LinearLayoutManager                 layoutManager;
    private CircleAllAdapter                    adapter;

    /**
     * circleList is what the adapter shows, while loadedCircles is rebuilt for each successful
     * response and handed over in the message; circleList stays null until the first response, so
     * the adapter from initViews is first built over a null list.
     */
    private List<CircleAll>                     circleList                  = null;
    private List<CircleAll>                     loadedCircles               = null;
    /**
     * Sent when the server status is not 200, right after the server's msg is shown as a toast.
     */
    private static final int                    MSG_EMPTY_RESULT            = 1801310951;
    /**
     * The 1-based page sent as the page parameter; the handler also reads it when a response
     * arrives to choose between replacing the rows (page 1) and appending them (later pages).
     */
    private int                                 pageNumber                  = 1;
    private View                                rootView                    = null;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is built only once per fragment instance and reused on later onCreateView
        // calls, so the first load and the view setup are not repeated.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.circle_all_fragment_viewpager, container, false);

            // Reset so a freshly built view always starts from page 1; initViews then runs right
            // after the request is started on its background thread.
            pageNumber = 1;
            loadCircles();
            initViews(rootView);
        }

        // 缓存的 rootView 需要判断是否已经被加过 parent，如果有 parent 需要从parent 删除，要不然会发生这个 rootView 已经有 parent的错误。
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void loadCircles() {
        // Read on the calling thread before the worker starts; a missing "typeId" key gives 0 from
        // Bundle.getInt.
        final int typeId = getArguments().getInt("typeId");
        new Thread() {
            @Override
            public void run() {
                super.run();
                // Runs on the new thread, and pageNumber is read only when the params are built,
                // so a pull that changes it before this point changes which page is requested.
                String uid = Utils.getLoginUser(getActivity()).get("uid").toString();
                String orgId = Utils.getLoginUser(getActivity()).get("orgId").toString();
                Map<String,String> params = new HashMap<>();
                params.put("uid",uid);
                params.put("orgId",orgId);
                params.put("type", String.valueOf(5));
                params.put("typeId", String.valueOf(typeId));
                params.put("page", String.valueOf(pageNumber));
                String url = Utils.getServerAddress(getActivity(), "http://203.0.113.10:8080/im/getCircleList");
                OkHttpManager.postAsync(url, params, new OkHttpManager.DataCallBack() {

                    @Override
                    public void requestFailure(Request call, IOException e) {
                        // Nothing is shown when the exception or its message is null.
                        if (e != null) {
                            if (e.getMessage() != null) {
                                CircleUtils.showErrorToast(getActivity(), e.getMessage().toString());
                            }
                        }
                    }

                    @Override
                    public void requestSuccess(String result) throws Exception {
                        Log.d(TAG, result);
                        JSONObject jsonObject = new JSONObject(result);
                        int status = jsonObject.getInt("status");
                        // Any other status shows the server's msg as a toast and sends
                        // MSG_EMPTY_RESULT instead of a list.
                        if (status == 200) {
                            // Each successful response builds a fresh list. The handler then shows
                            // it in place of the old rows for page 1, or appends it for later pages.
                            loadedCircles = new ArrayList<>();
                            JSONArray circleArray = jsonObject.getJSONArray("data");
                            for (int i = 0; i < circleArray.length(); i++) {
                                JSONObject circleItem = (JSONObject) circleArray.get(i);

                                CircleAll circleAll = new CircleAll();
                                String circleId = Utils.getJsonDataFromField(circleItem, "circleId", "");
                                // Numeric fields go through Integer.parseInt, so a non-numeric
                                // value throws NumberFormatException out of requestSuccess and no
                                // message reaches the handler for this response.
                                circleAll.setCircleId(Integer.parseInt(circleId));
                                String name = Utils.getJsonDataFromField(circleItem, "name", "");
                                circleAll.setCircleName(name);
                                String headImg = Utils.getJsonDataFromField(circleItem, "headImg", "");
                                circleAll.setHeadImg(headImg);
                                String memberName = Utils.getJsonDataFromField(circleItem, "memberName", "");
                                circleAll.setMemberName(memberName);
                                String articleName = Utils.getJsonDataFromField(circleItem, "articleName", "");
                                circleAll.setArticleName(articleName);
                                String isShow = Utils.getJsonDataFromField(circleItem, "isShow", "0");
                                circleAll.setIsShow(Integer.parseInt(isShow));
                                String memberNum = Utils.getJsonDataFromField(circleItem, "memberNum", "0");
                                circleAll.setMemberNum(Integer.parseInt(memberNum));
                                String articleNum = Utils.getJsonDataFromField(circleItem, "articleNum", "0");
                                circleAll.setArticleNum(Integer.parseInt(articleNum));
                                String articleId = Utils.getJsonDataFromField(circleItem, "articleId","0");
                                circleAll.setArticleId(Integer.parseInt(articleId));
                                String article_uid = Utils.getJsonDataFromField(circleItem, "articleUid","0");
                                circleAll.setArticleUid(Integer.parseInt(article_uid));
                                String articleCreatedTime = Utils.getJsonDataFromField(circleItem, "articleCreatedTime","0");
                                // Parsed as an int, so the server value must fit in 32 bits;
                                // anything past 2147483647 makes parseInt throw.
                                circleAll.setArticleCreateTime(Integer.parseInt(articleCreatedTime));
                                String articleContent = Utils.getJsonDataFromField(circleItem, "articleContent", "");
                                circleAll.setArticleContent(articleContent);
                                loadedCircles.add(circleAll);
                            }
                            Message msg = new Message();
                            msg.what = 5;
                            // The list travels in msg.obj so that circleList and the adapter are
                            // changed only inside handleMessage, not on the network thread.
                            msg.obj = loadedCircles;
                            handler.sendMessage(msg);
                        } else {
                            String msg = jsonObject.getString("msg");
                            Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                            handler.sendEmptyMessage(MSG_EMPTY_RESULT);
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * constructs the fragment, and messages sent from the network callback are handled there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only what 5 carries a list. Page 1 replaces circleList, later pages are appended,
            // and a new adapter is installed over it.
            if (msg.what == 5) {
                List<CircleAll> page = (List<CircleAll>) msg.obj;
                // Example: page 1 loads 10 rows; a pull up sets pageNumber to 2 and its 10 rows
                // are copied after the old ones, giving 20. pageNumber is read when the message is
                // handled, not when the request was made.
                if (pageNumber > 1 && circleList != null) {
                    List<CircleAll> merged = new ArrayList<>(circleList);
                    merged.addAll(page);
                    page = merged;
                }
                circleList = page;
                // A new adapter replaces the old one instead of notifying it of a change, so the
                // whole list is rebound.
                adapter = new CircleAllAdapter(getContext(), circleList);
                recyclerView.setAdapter(adapter);
            }
        }
    };

    private void initViews(View view) {
        pageNumber = 1;
        refreshView = (PullToRefreshScrollView) view.findViewById(R.id.circle_all_scrollview);
        recyclerView = (RecyclerView) view.findViewById(R.id.circle_all_recycler);
        HashMap<String, Integer> maps = new HashMap<>();
        maps.put("top_decoration", 20);
        recyclerView.addItemDecoration(new SpaceItemDecoration(maps));
        // The list sits inside the PullToRefreshScrollView, so it scrolls with that scroll view
        // instead of on its own.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new CircleAllAdapter(getContext(), circleList);
        recyclerView.setAdapter(adapter);
        setupPullToRefresh();
    }

    private void setupPullToRefresh() {
        // BOTH turns on pull down, which calls onPullDownToRefresh, and pull up, which calls
        // onPullUpToRefresh.
        refreshView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshBase) {
                pageNumber = 1;
                // reload data
                loadCircles();
                // 延时后结束刷新状态
                new RefreshTask().execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshBase) {
                // Advanced before loadCircles so the new request carries the next page.
                pageNumber++;
                loadCircles();
                // The indicator closes after RefreshTask's fixed delay whether or not the response
                // has arrived.
                new RefreshTask().execute();
            }
        });
    }

    /**
     * Sleeps two seconds off the UI thread, then onPostExecute on the UI thread ends the refresh
     * state; its timing does not depend on loadCircles.
     */
    private class RefreshTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            refreshView.onRefreshComplete();
        }
    }
}
