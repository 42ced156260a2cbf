/*
 * Shows the signed-in user's joined circles in a horizontal list and a paged three-column grid of
 * hot circles, both inside a pull-to-refresh scroll view. Both lists come from the same
 * getCircleList endpoint. requestCircles posts the user's uid and orgId with type 1 or 2 and the
 * shared pageNo field, parses the JSON reply into InterestCircle objects, and hands them to
 * resultHandler with message.what set to that type. The handler then sets a new adapter on the
 * joined list, or replaces or extends the hot list depending on pageNo. Pulling down resets pageNo
 * to 1 and reloads both lists; pulling up advances pageNo and reloads only the hot list.
 */
package com.melmevex.edu.functionModule.main.circle.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melmevex.edu.R;
import com.melmevex.edu.functionModule.main.chat.util.OkHttpManager;
import com.melmevex.edu.functionModule.main.chat.util.Utils;
import com.melmevex.edu.functionModule.main.circle.adapter.CircleMyCircleAdapter;
import com.melmevex.edu.functionModule.main.circle.adapter.HotCircleAdapter;
import com.melmevex.edu.functionModule.main.circle.bean.InterestCircle;
import com.melmevex.edu.functionModule.main.circle.controls.SpaceItemDecoration;
import com.melmevex.edu.functionModule.main.circle.helper.CircleUtils;
import com.handmark.pulltorefresh.library.ILoadingLayout;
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

public class CircleInterestActivity extends Activity {
    /**
     * These codes equal the type values sent to the server, because requestCircles uses the
     * request type directly as message.what; changing either side breaks the handler's routing.
     */
    private static final int MSG_MY_CIRCLES = 1;
    private static final int MSG_HOT_CIRCLES = 2;
    private static final String TAG = CircleInterestActivity.class.getSimpleName();

    private List<InterestCircle> hotCircles;
    /**
     * Current hot-circle page. The request thread reads it when building the request and the
     * handler reads it when the reply arrives, so it decides both what is fetched and whether the
     * reply replaces or extends hotCircles.
     */
    int pageNo = 1;

    private RecyclerView hotCircleRecycler;
    private HotCircleAdapter hotCircleAdapter;
    private GridLayoutManager hotCircleLayoutManager;

    private PullToRefreshScrollView scrollView;
    private Button viewAllButton;

    boolean isLoading = false;

    /**
     * Reassigned on every successful reply and passed to the handler as message.obj, so each
     * reply's list is kept by the handler, not by this field.
     */
    private List<InterestCircle> loadedCircles;

    private RecyclerView myCircleRecycler;
    private LinearLayoutManager myCircleLayoutManager;
    private CircleMyCircleAdapter myCircleAdapter;
    private List<InterestCircle> myCircles;
    private TextView addCircleTipView;
    int circleType = 2;
    /**
     * Passed with pageNo to HotCircleAdapter.updateCircles when a later page is appended; it is
     * not sent in the request.
     */
    int pageSize = 12;

    private LinearLayout searchLayout;

    int pendingType;
    private String keyword;

    private View titleBarLayout;
    private ImageButton backButton;
    private TextView titleView;

    /**
     * 消息处理
     */
    private Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The Handler is created while the activity is built, so these view updates run on
            // that thread's looper rather than on the network callback's thread.
            switch (msg.what) {
                case MSG_MY_CIRCLES:
                    myCircles = (List<InterestCircle>) msg.obj;
                    // A null obj comes from a reply whose status is not 200; that case and an
                    // empty list both hide the list and show the add-circle tip instead.
                    if (myCircles != null && myCircles.size() > 0) {
                        myCircleRecycler.setVisibility(View.VISIBLE);
                        addCircleTipView.setVisibility(View.GONE);
                        myCircleAdapter = new CircleMyCircleAdapter(CircleInterestActivity.this, myCircles);
                        myCircleRecycler.setAdapter(myCircleAdapter);
                    } else {
                        myCircleRecycler.setVisibility(View.GONE);
                        addCircleTipView.setVisibility(View.VISIBLE);
                    }
                    break;
                case MSG_HOT_CIRCLES:
                    // An empty or failed hot-circle reply changes nothing, so the grid keeps
                    // whatever pages it already shows.
                    if ((List<InterestCircle>) msg.obj != null && ((List<InterestCircle>) msg.obj).size() > 0) {
                        // Page 1 replaces the list with a new adapter, so a pull-down drops
                        // earlier pages. From page 2 on, replies are appended: 12 items on page 1
                        // plus 12 on page 2 give 24 in hotCircles.
                        if (pageNo < 2) {
                            hotCircles = (List<InterestCircle>) msg.obj;
                            hotCircleAdapter = new HotCircleAdapter(CircleInterestActivity.this, hotCircles);
                            hotCircleRecycler.setAdapter(hotCircleAdapter);
                        } else {
                            //进行了加载操作
                            hotCircles.addAll((List<InterestCircle>) msg.obj);
                            // The whole accumulated list is handed back together with the current
                            // page and page size, and the same adapter is then attached again.
                            hotCircleAdapter.updateCircles(hotCircles, pageNo, pageSize);
                            hotCircleRecycler.setAdapter(hotCircleAdapter);
                        }
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.circle_interest_activity);
        initViews();
        // Runs after initViews because the handler and refresh listener use the views and adapters
        // set up there.
        loadCircles();
    }

    private void loadCircles() {
        // Type 1 fills the joined-circle list and type 2 the hot grid; both requests carry the
        // current pageNo.
        requestCircles(null, 1);
        requestCircles(null, 2);
    }

    private void initViews() {
        pageNo = 1;
        titleBarLayout = findViewById(R.id.circle_bar_back_layout);
        backButton = (ImageButton) findViewById(R.id.bar_back);
        titleView = (TextView) findViewById(R.id.bar_title);

        //默认的统一title背景为不透明状态
        titleBarLayout.setAlpha(1.0f);
        backButton.setOnClickListener(backClickListener);
        titleView.setText(getString(R.string.circle_name));

        scrollView = (PullToRefreshScrollView) findViewById(R.id.circle_interest_scrollview);

        searchLayout = (LinearLayout) findViewById(R.id.circle_interest_search_layout);
        viewAllButton = (Button) findViewById(R.id.circle_view_all_btn);
        myCircleRecycler = (RecyclerView) findViewById(R.id.circle_my_recyclerview);
        hotCircleRecycler = (RecyclerView) findViewById(R.id.circle_hot_recyclerview);
        addCircleTipView = (TextView) findViewById(R.id.circle_my_add_circle_tv);

        searchLayout.setOnClickListener(new SearchClickListener());

        myCircleRecycler.setHasFixedSize(true);
        // With nested scrolling off, both lists move with the enclosing PullToRefreshScrollView
        // instead of scrolling on their own.
        myCircleRecycler.setNestedScrollingEnabled(false);
        myCircleRecycler.setOverScrollMode(View.OVER_SCROLL_NEVER);
        hotCircleRecycler.setHasFixedSize(true);
        hotCircleRecycler.setNestedScrollingEnabled(false);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        myCircleRecycler.setLayoutManager(linearLayoutManager);
        HashMap<String, Integer> mMap = new HashMap<String, Integer>();
        mMap.put("left_decoration", 15);
        mMap.put("right_decoration", 15);
        // SpaceItemDecoration gets 15 under each side key here; the hot grid below also sets top
        // and bottom.
        myCircleRecycler.addItemDecoration(new SpaceItemDecoration(mMap));
        myCircles = new ArrayList<>();
        CircleMyCircleAdapter initialAdapter = new CircleMyCircleAdapter(this, myCircles);
        // An empty adapter is attached at once so the list has one before the first reply; the
        // handler replaces it on each non-empty reply.
        myCircleRecycler.setAdapter(initialAdapter);

        hotCircleLayoutManager = new GridLayoutManager(this, 3);
        hotCircleLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        hotCircleRecycler.setLayoutManager(hotCircleLayoutManager);
        HashMap<String, Integer> hDistances = new HashMap<String, Integer>();
        hDistances.put("top_decoration", 15);
        hDistances.put("bottom_decoration", 15);
        hDistances.put("left_decoration", 15);
        hDistances.put("right_decoration", 15);
        hotCircleRecycler.addItemDecoration(new SpaceItemDecoration(hDistances));
        hotCircles = new ArrayList<>();
        // This adapter is not attached to hotCircleRecycler; the handler attaches a fresh one when
        // page 1 arrives.
        hotCircleAdapter = new HotCircleAdapter(this, hotCircles);

        initRefreshLabels();
        // BOTH enables the pull-down header and the pull-up footer, matching the two callbacks
        // below.
        scrollView.setMode(PullToRefreshBase.Mode.BOTH);
        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // Resetting to 1 before loadCircles makes the hot-circle reply replace the grid
                // rather than append to it.
                pageNo = 1;
                loadCircles();
                // The refresh indicator closes after RefreshTask's fixed delay, not when the
                // replies arrive.
                new RefreshTask().execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // Only the hot grid is paged; the joined-circle list is left as it is.
                pageNo++;
                requestCircles(null, 2);
                new RefreshTask().execute();
            }
        });

        viewAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CircleInterestActivity.this, CircleAllActivity.class);
                startActivity(intent);
            }
        });
    }

    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CircleInterestActivity.this.finish();
        }
    };

    /**
     * Keeps the pull-to-refresh indicator visible for about one second. doInBackground sleeps off
     * the UI thread, then onPostExecute calls onRefreshComplete on the UI thread.
     */
    private class RefreshTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            delayRefresh(params);
            return null;
        }

        @Override
        protected void onPostExecute(Void o) {
            finishRefresh(o);
        }

        protected void delayRefresh(Void... params) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        protected void finishRefresh(Void o) {
            scrollView.onRefreshComplete();
        }

    }

    private void initRefreshLabels() {
        // The (true, false) proxy targets only the pull-down header and (false, true) only the
        // pull-up footer, so each end gets its own labels.
        ILoadingLayout downLabel = scrollView.getLoadingLayoutProxy(true, false);
        downLabel.setPullLabel(getString(R.string.circle_refresh_down_text));
        downLabel.setRefreshingLabel(getString(R.string.circle_refresh_loading_text));
        downLabel.setReleaseLabel(getString(R.string.circle_refresh_unlock_text));

        ILoadingLayout upLabel = scrollView.getLoadingLayoutProxy(false, true);
        upLabel.setPullLabel(getString(R.string.circle_refresh_up_text));
        upLabel.setRefreshingLabel(getString(R.string.circle_refresh_up_loading_text));
        upLabel.setReleaseLabel(getString(R.string.circle_refresh_up_empty_text));
    }

    /**
     * Starts a thread that reads the login user and posts the request; every call in this class
     * passes a null searchText, which goes into the map as is.
     */
    private void requestCircles(final String searchText, final int type) {
        Thread getCircle = new Thread() {
            @Override
            public void run() {
                String uid = Utils.getLoginUser(CircleInterestActivity.this).get("uid").toString();
                String orgId = Utils.getLoginUser(CircleInterestActivity.this).get("orgId").toString();

                Map map = new HashMap<String, String>();
                map.put("uid", uid);
                map.put("orgId", orgId);
                map.put("type", String.valueOf(type));
                map.put("searchText", searchText);
                map.put("page", String.valueOf(pageNo));
                OkHttpManager.postAsync(Utils.getServerAddress(CircleInterestActivity.this.getApplicationContext(), "http://203.0.113.10:8080/GIeduIM/getCircleList"), map, new OkHttpManager.DataCallBack() {
                    @Override
                    public void requestFailure(Request call, IOException e) {
                        // Only a failed joined-circle request shows a toast; a failed hot-circle
                        // request shows nothing and leaves the screen unchanged.
                        if (e != null && e.getMessage() != null) {
                            if (type == 1) {
                                CircleUtils.showErrorToast(CircleInterestActivity.this, e.getMessage().toString());
                            }
                        }
                    }

                    @Override
                    public void requestSuccess(String result) throws Exception {
                        Log.d(TAG, result);
                        JSONObject resultObject = new JSONObject(result);
                        int status = resultObject.getInt("status");
                        if (status == 200) {
                            loadedCircles = new ArrayList<>();
                            JSONArray circles = resultObject.getJSONArray("data");
                            // Missing circleId, createdTime or orgId fields fall back to an empty
                            // string, which parseInt rejects; the exception leaves requestSuccess
                            // before any message is sent. The count fields and isShow fall back to
                            // "0" instead.
                            for (int i = 0; i < circles.length(); i++) {
                                JSONObject obj = (JSONObject) circles.get(i);
                                InterestCircle interestCircle = new InterestCircle();
                                interestCircle.setCircleId(Integer.parseInt(Utils.getJsonDataFromField(obj, "circleId", "")));
                                interestCircle.setName(Utils.getJsonDataFromField(obj, "name", ""));
                                interestCircle.setHeadImg(Utils.getJsonDataFromField(obj, "headImg", ""));
                                interestCircle.setSummary(Utils.getJsonDataFromField(obj, "summary", ""));
                                interestCircle.setBackImg(Utils.getJsonDataFromField(obj, "backImg", ""));
                                interestCircle.setMemberName(Utils.getJsonDataFromField(obj, "memberName", ""));
                                interestCircle.setArticleName(Utils.getJsonDataFromField(obj, "articleName", ""));
                                interestCircle.setIsShow(Integer.parseInt(Utils.getJsonDataFromField(obj, "isShow", "0")));
                                interestCircle.setCreatedTime(Integer.parseInt(Utils.getJsonDataFromField(obj, "createdTime", "")));
                                interestCircle.setOrgId(Integer.parseInt(Utils.getJsonDataFromField(obj, "orgId", "")));
                                interestCircle.setArticleNum(Integer.parseInt(Utils.getJsonDataFromField(obj, "articleNum", "0")));
                                interestCircle.setMemberNum(Integer.parseInt(Utils.getJsonDataFromField(obj, "memberNum", "0")));

                                loadedCircles.add(interestCircle);
                            }
                            Message message = new Message();
                            // what equals the request type, so type 1 reaches MSG_MY_CIRCLES and
                            // type 2 reaches MSG_HOT_CIRCLES.
                            message.what = type;
                            message.obj = loadedCircles;
                            resultHandler.sendMessage(message);
                        } else {
                            String msg = resultObject.getString("msg");
                            // The empty message has a null obj, which the handler treats as no
                            // circles for that type.
                            resultHandler.sendEmptyMessage(type);
                        }
                    }
                });
            }
        };
        getCircle.start();
    }

    /**
     * 搜索圈子
     */
    class SearchClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(CircleInterestActivity.this, CircleSearchActivity.class);
            startActivity(intent);
        }
    }
}
