/*
 * Shows a paged list of point reward records for the logged-in user, with pull-down to reload and
 * pull-up for the next page. loadRewardRecords posts the current pageNo from a worker thread. Its
 * callback parses each JSON record into a PointRewardRecord and hands the page to handler, which
 * replaces the list for the first page and appends to it for later pages. pageNo, pageSize and
 * rewards are shared by the refresh listener, the network callbacks and handler, so pageNo must be
 * set before loadRewardRecords is called. RefreshTask closes the pull indicator after a fixed
 * delay, separately from the request.
 */
package com.melmevex.edu.functionModule.main.circle.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.melmevex.edu.R;
import com.melmevex.edu.functionModule.main.chat.util.OkHttpManager;
import com.melmevex.edu.functionModule.main.chat.util.Utils;
import com.melmevex.edu.functionModule.main.circle.adapter.PointRewardRecordAdapter;
import com.melmevex.edu.functionModule.main.circle.bean.PointRewardRecord;
import com.melmevex.edu.functionModule.main.circle.controls.SpaceItemDecoration;
import com.melmevex.edu.functionModule.main.circle.helper.CircleUtils;
import com.melmevex.edu.util.AppConstants;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import okhttp3.Request;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CircleRewardRecordActivity extends Activity {

    /**
     * Log tag; requestSuccess logs each raw response body under it.
     */
    private String TAG = CircleRewardRecordActivity.class.getSimpleName();

    private View backLayout;
    private ImageButton backButton;
    private TextView titleView;

    private RecyclerView recyclerView;
    private TextView emptyView;
    private LinearLayoutManager layoutManager;
    private PullToRefreshScrollView scrollView;

    /**
     * List the adapter currently shows; handler swaps it for the first page's list and appends
     * later pages to it.
     */
    private List<PointRewardRecord> rewards;
    private PointRewardRecordAdapter adapter;

    /**
     * Holds the page parsed by the latest successful callback; the same list goes to handler as
     * msg.obj and is used there directly.
     */
    private List<PointRewardRecord> fetchedRewards;

    //页码
    private int pageNo = 1;
    /**
     * Message codes that route handler: loadSuccessWhat carries a page or nothing, and emptyWhat
     * shows the empty view. They only need to differ from each other and from the point codes
     * below.
     */
    private int loadSuccessWhat = 1805101057;
    private int emptyWhat = 1805101058;
    /**
     * Row count of the first page, recorded in handler; later pages use it to compute where their
     * rows start. It stays zero until a first page with rows arrives.
     */
    private int pageSize = 0;

    /**
     * Point total passed in by the caller; loadIntentData overwrites it, and it becomes null if
     * the extra is absent.
     */
    private String pointTotal = "0";

    //用户积分获取相关标志
    private int pointInfoWhat = 1805101708;
    /**
     * loadPoints sends pointInfoWhat with a Bundle of point, articleNum and thumbNum, or
     * pointErrorWhat with the server's msg text as obj.
     */
    private int pointErrorWhat = 1805101710;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.circle_reward_record_activity);

        // Intent data is read before initViews, whose code checks pointTotal.
        loadIntentData();
        initViews();
    }

    private void loadIntentData(){
        Intent intent = this.getIntent();
        // The extra key is spelled "pointToal"; a caller must use that exact key, or pointTotal is
        // null.
        pointTotal = intent.getStringExtra("pointToal");
        // The variable is reused for a broadcast with this action, sent once each time the
        // activity is created.
        intent = new Intent("CANCEL_ME_POINT_BROADCASTRECEIVER");
        this.sendBroadcast(intent);

    }

    private void initViews() {
        backLayout = this.findViewById(R.id.circle_bar_back_layout);
        backButton = (ImageButton) this.findViewById(R.id.bar_back);
        titleView = (TextView) this.findViewById(R.id.bar_title);

        recyclerView = (RecyclerView) this.findViewById(R.id.reward_recyclerview);
        emptyView = (TextView) this.findViewById(R.id.reward_empty);
        scrollView = (PullToRefreshScrollView) findViewById(R.id.reward_scroll);

        titleView.setText(this.getString(R.string.reward_record_title));
        backLayout.setAlpha(1.0f);
        backButton.setOnClickListener(backListener);

        //配置recyclerview
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        // The top margin reaches SpaceItemDecoration through the "top_decoration" key.
        int topMargin = getResources().getDimensionPixelSize(R.dimen.circle_article_list_tom_margin);
        HashMap<String, Integer> spaceArgs = new HashMap<String, Integer>();
        spaceArgs.put("top_decoration", topMargin);
        recyclerView.addItemDecoration(new SpaceItemDecoration(spaceArgs));

        //配置适配器
        rewards = new ArrayList<PointRewardRecord>();
        // Starts with an empty list so the RecyclerView has an adapter before the first page
        // arrives; handler replaces both when page 1 comes in.
        adapter = new PointRewardRecordAdapter(this, rewards);
        recyclerView.setAdapter(adapter);

        //加载文章信息
        loadRewardRecords();

        //下拉刷新、加载更多
        setupRefresh();

        if(pointTotal == null || pointTotal.equals("") || pointTotal.equals("0")){
        }else{

        }
    }


    //加载打赏过的文章
    private void loadRewardRecords(){
        // The request is started from a new thread; the callback does not touch views and reports
        // through handler instead.
        new Thread(){
            @Override
            public void run() {
                super.run();

                String username = Utils.getLoginUser(CircleRewardRecordActivity.this).get("username").toString();

                String orgId = Utils.getLoginUser(CircleRewardRecordActivity.this).get("orgId").toString();

                Map<String,String> params = new HashMap<String,String>();

                params.put("username",username);
                params.put("service",String.valueOf(AppConstants.PAGE_SIZE));
                // pageNo is read when the thread runs, so it holds whatever the refresh listener
                // set just before the call.
                params.put("page",String.valueOf(pageNo));

                OkHttpManager.postAsync(Utils.getServerAddress(CircleRewardRecordActivity.this, "http://203.0.113.1:8080/GIeduIM/getPointRecord"), params, new OkHttpManager.DataCallBack() {
                    @Override
                    public void requestFailure(Request request, IOException e) {
                        // A failed request undoes the increment made by onPullUpToRefresh, so
                        // pageNo 3 falls back to 2; page 1 is never taken below 1.
                        if(pageNo > 1) {
                            pageNo--;
                        }
                        // Only failures that carry a message produce a toast; others pass without
                        // notice.
                        if(e != null) {
                            if (e != null && e.getMessage() != null) {
                                CircleUtils.showErrorToast(CircleRewardRecordActivity.this, e.getMessage().toString());
                            }
                        }
                    }

                    @Override
                    public void requestSuccess(String result) throws Exception {

                        Log.d(TAG, result);

                        JSONObject jsonObject = new JSONObject(result);

                        int code = jsonObject.getInt("status");

                        // The status field in the JSON body decides success, and it is compared
                        // with 200.
                        if(code == HttpURLConnection.HTTP_OK) {

                            fetchedRewards = new ArrayList<PointRewardRecord>();

                            JSONArray data = jsonObject.getJSONArray("data");
                            // Numeric fields default to an empty string, so a missing or
                            // non-numeric one makes Integer.parseInt throw NumberFormatException
                            // out of requestSuccess before any message is sent, and the whole page
                            // is dropped.
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject articleJson = (JSONObject) data.get(i);

                                PointRewardRecord item = new PointRewardRecord();

                                item.setId(Integer.parseInt(Utils.getJsonDataFromField(articleJson, "id", "")));
                                item.setPoint(Integer.parseInt(Utils.getJsonDataFromField(articleJson, "point", "")));
                                item.setRewardCreateTime(Integer.parseInt(Utils.getJsonDataFromField(articleJson, "rewardCreateTime", "")));
                                item.setArticleId(Integer.parseInt(Utils.getJsonDataFromField(articleJson, "articleId", "")));
                                item.setArticleUid(Integer.parseInt(Utils.getJsonDataFromField(articleJson, "articleUid", "")));
                                item.setArticleCreateTime(Integer.parseInt(Utils.getJsonDataFromField(articleJson, "articleCreateTime", "")));
                                item.setArticleAnonymous(Integer.parseInt(Utils.getJsonDataFromField(articleJson, "articleAnonymous", "")));
                                item.setArticleContent(Utils.getJsonDataFromField(articleJson, "articleContent", ""));
                                item.setArticleImage(Utils.getJsonDataFromField(articleJson, "articleImage", ""));
                                item.setUsername(Utils.getJsonDataFromField(articleJson, "username", ""));
                                item.setTrueName(Utils.getJsonDataFromField(articleJson, "trueName", ""));
                                item.setUserAvatar(Utils.getJsonDataFromField(articleJson, "userAvatar", ""));
                                item.setSex(Integer.parseInt(Utils.getJsonDataFromField(articleJson, "sex", "")));
                                item.setOrgName(Utils.getJsonDataFromField(articleJson, "orgName", ""));

                                fetchedRewards.add(item);
                            }

                            Message msg = new Message();
                            msg.what = loadSuccessWhat;
                            msg.obj = fetchedRewards;

                            // The page goes to handler so that the list and adapter are changed on
                            // the thread that created handler.
                            handler.sendMessage(msg);
                        } else {
                            // After the first page, a non-200 status sends an empty
                            // loadSuccessWhat whose null obj leads handler to the no-more-data
                            // toast. On page 1 the empty view is shown instead.
                            if(pageNo  > 1 ){
                                handler.sendEmptyMessage(loadSuccessWhat);
                            }else {
                                handler.sendEmptyMessage(emptyWhat);
                            }
                        }
                    }
                });

            }
        }.start();

    }

    private void setupRefresh(){
        // BOTH enables pull-down, which reloads from page 1, and pull-up, which asks for the next
        // page.
        scrollView.setMode(PullToRefreshBase.Mode.BOTH);
        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                pageNo = 1;
                loadRewardRecords();
                // RefreshTask closes the indicator after its delay, not when the request
                // completes.
                new RefreshTask().execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // pageNo advances before the request; a failed request takes it back.
                pageNo ++;
                loadRewardRecords();
                new RefreshTask().execute();
            }
        });
    }

    //取消下拉刷新控件刷新状态
    private class RefreshTask extends AsyncTask<Void,Void,Void>{
        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Fixed one-second pause: the refresh indicator stays that long whether or not the
                // request has finished.
                Thread.sleep(1000);
            }catch (InterruptedException e){
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // onPostExecute runs on the UI thread, where onRefreshComplete may touch the view.
            onRefreshDone(aVoid);
        }

        protected void onRefreshDone(Void aVoid){
            scrollView.onRefreshComplete();
        }
    }

    //获取积分
    private void loadPoints(){
        // Follows the same pattern as loadRewardRecords: a worker thread posts the request, and
        // the callback reports through handler.
        new Thread(){
            @Override
            public void run() {
                super.run();

                String username = Utils.getLoginUser(CircleRewardRecordActivity.this).get("username").toString();

                Map<String, String> params = new HashMap<String, String>();

                // The username is sent under the "phone" key.
                params.put("phone",username);

                OkHttpManager.postAsync(Utils.getServerAddress(CircleRewardRecordActivity.this.getApplicationContext(), "http://203.0.113.1:8080/GIeduIM/getPoint"), params, new OkHttpManager.DataCallBack() {

                    @Override
                    public void requestFailure(Request request, IOException e) {

                        if(e != null) {
                            if (e != null && e.getMessage() != null) {
                                CircleUtils.showErrorToast(CircleRewardRecordActivity.this, e.getMessage().toString());
                            }
                        }
                    }

                    @Override
                    public void requestSuccess(String result) throws Exception {

                        JSONObject jsonObject = new JSONObject(result);

                        int code = jsonObject.getInt("status");
                        // getString throws if msg is missing, so a body without msg produces no
                        // message at all, even on success.
                        String msg = jsonObject.getString("msg");

                        Message m = new Message();

                        if(code == HttpURLConnection.HTTP_OK) {

                            JSONObject data = jsonObject.getJSONObject("data");

                            m.what = pointInfoWhat;

                            Bundle bundle = new Bundle();
                            // point is stored in the Bundle as a string and the two counts as
                            // ints.
                            bundle.putString("point", data.getString("point"));
                            bundle.putInt("articleNum", data.getInt("articleNum"));
                            bundle.putInt("thumbNum", data.getInt("thumbNum"));

                            m.setData(bundle);
                        }else {
                            m.what = pointErrorWhat;
                            m.obj = msg;
                        }

                        handler.sendMessage(m);
                    }
                });
            }

        }.start();
    }

    private View.OnClickListener backListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    /**
     * Created while the activity is constructed, so it runs messages on that thread's looper; each
     * network callback hands its result here.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if(msg.what ==  loadSuccessWhat){
                //加载成功
                List<PointRewardRecord> results = (List<PointRewardRecord>) msg.obj; //一页数据

                // A null obj from the empty message, or a page with no rows, falls through to the
                // toast branch below.
                if(results != null && results.size() > 0 ) {
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);

                    // pageNo 1 means a fresh load: the list and adapter are replaced, and pageSize
                    // is taken from this page.
                    if (pageNo < 2) {
                        rewards = results;
                        pageSize = results.size(); //每页加载的数目

                        //配置适配器
                        adapter = new PointRewardRecordAdapter(CircleRewardRecordActivity.this, rewards);
                        recyclerView.setAdapter(adapter);
                    } else {
                        rewards.addAll(results);
                        // Example: pageSize 10 and pageNo 3 give 20. This assumes every earlier
                        // page had exactly pageSize rows.
                        int newSartPosition = (pageNo - 1) * pageSize;
                        // Only the new range is announced, so earlier rows keep their positions,
                        // and the view then jumps to the first new row.
                        adapter.notifyItemRangeInserted(newSartPosition, results.size());
                        recyclerView.scrollToPosition(newSartPosition);
                    }
                }else{
                    Toast.makeText(CircleRewardRecordActivity.this, CircleRewardRecordActivity.this.getString(R.string.circle_refresh_data_is_gone), Toast.LENGTH_SHORT).show();
                }
            }else if(msg.what == emptyWhat ){
                // Reached only for a non-200 status while loading page 1.
                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }else if(msg.what == pointInfoWhat){

            }else if(msg.what == pointErrorWhat){

            }

        }
    };
}
