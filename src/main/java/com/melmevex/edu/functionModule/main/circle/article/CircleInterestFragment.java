/*
 * Shows two lists of interest circles: a horizontal row of the user's own circles and a
 * three-column grid of hot circles. Both come from the same circle-list request, which differs
 * only by its type value. loadCircleList sends the request from a new thread, parses the JSON
 * reply into InterestCircle objects and posts them to the handler. The handler's message code is
 * the same number sent as type, so it knows which list to fill. The shared page field drives
 * paging of the hot grid, and every pull also starts RefreshTask to close the refresh indicator.
 */
package com.melmevex.edu.functionModule.main.circle.article;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.melmevex.edu.R;
import com.melmevex.edu.functionModule.main.chat.util.OkHttpManager;
import com.melmevex.edu.functionModule.main.chat.util.Utils;
import com.melmevex.edu.functionModule.main.circle.adapter.CircleMyCircleAdapter;
import com.melmevex.edu.functionModule.main.circle.adapter.HotCircleAdapter;
import com.melmevex.edu.functionModule.main.circle.activitys.CircleAllActivity;
import com.melmevex.edu.functionModule.main.circle.activitys.CircleSearchActivity;
import com.melmevex.edu.functionModule.main.circle.bean.InterestCircle;
import com.melmevex.edu.functionModule.main.circle.controls.SpaceItemDecoration;
import com.handmark.pulltorefresh.library.ILoadingLayout;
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

public class CircleInterestFragment extends Fragment {

    private static final String TAG = CircleInterestFragment.class.getSimpleName();
    private PullToRefreshScrollView scrollView;
    private LinearLayout searchLayout;
    private Button viewAllButton;
    private RecyclerView myRecycler;
    private RecyclerView hotRecycler;
    private CircleMyCircleAdapter myAdapter;
    private HotCircleAdapter hotAdapter;
    private LinearLayoutManager myLayoutManager;
    private GridLayoutManager hotLayoutManager;
    /**
     * myCircles and hotCircles are the lists the adapters display, while fetchedCircles holds the
     * batch parsed from the latest successful reply and is handed to the handler as the message
     * object.
     */
    private List<InterestCircle> myCircles;
    private List<InterestCircle> hotCircles;
    private List<InterestCircle> fetchedCircles;
    /**
     * These two values serve both as the type parameter sent to the server and as the handler's
     * message code, so a reply is routed to the list it was requested for.
     */
    private static final int MSG_MY_CIRCLES = 1;
    private static final int MSG_HOT_CIRCLES = 2;
    /**
     * The current hot-grid page is sent with every request and read by the handler to choose
     * between replacing and appending; onCreateView, initViews and pull-down each reset it to 1.
     */
    int page = 1;
    boolean loading = false;
    int currentType;
    int hotType = 2; //热门圈子type
    /**
     * Used only by the hot adapter's updateCircles. It is not sent with the request.
     */
    int pageSize = 12;

    /**
     * Resets paging, wires views and listeners, then starts both requests. Results arrive later
     * through the handler, so the view returned here starts with empty lists.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.circle_fragment_interest, container, false);

        page = 1;

        initViews(view);
        loadAllCircles();

        return view;
    }

    /**
     * Built on the thread that creates the fragment, normally the main thread, so handleMessage
     * runs there and can update the RecyclerViews; the request code reaches it from its worker
     * thread through sendMessage.
     */
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {

            switch (msg.what) {

                case MSG_MY_CIRCLES:

                    // Each reply replaces the whole own-circle list, and a new adapter is attached
                    // instead of notifying the old one.
                    myCircles = (List<InterestCircle>) msg.obj;
                    myAdapter = new CircleMyCircleAdapter(getActivity(), myCircles);
                    myRecycler.setAdapter(myAdapter);

                    break;

                case MSG_HOT_CIRCLES:
                    // page is read when the message arrives, not when the request was sent. After
                    // a pull-down page is 1, so the reply replaces the grid; after the first
                    // pull-up page is 2, so the reply's items are added after the existing ones.
                    if(page < 2){

                        hotCircles = (List<InterestCircle>) msg.obj;
                        hotAdapter = new HotCircleAdapter(getActivity(), hotCircles);
                        hotRecycler.setAdapter(hotAdapter);

                    } else {

                        hotCircles.addAll((List<InterestCircle>)msg.obj);
                        // updateCircles receives the whole accumulated list plus page and pageSize
                        // (12); setting the same adapter again makes the grid lay out its items
                        // anew.
                        hotAdapter.updateCircles(hotCircles, page, pageSize);
                        hotRecycler.setAdapter(hotAdapter);
                    }
                    break;

            }

        }

    };

    /**
     * Both requests run on separate threads with no search text. Their replies may arrive in
     * either order, which does not matter because each reply fills its own list.
     */
    private void loadAllCircles(){

        loadCircleList(null, MSG_MY_CIRCLES);
        loadCircleList(null, MSG_HOT_CIRCLES);
    }

    private void initViews(View view){

        page = 1;
        scrollView = (PullToRefreshScrollView)view.findViewById(R.id.circle_interest_scrollview);
        searchLayout = (LinearLayout)view.findViewById(R.id.circle_interest_search_layout);
        viewAllButton = (Button)view.findViewById(R.id.circle_view_all_btn);
        myRecycler = (RecyclerView)view.findViewById(R.id.circle_my_recyclerview);
        hotRecycler = (RecyclerView)view.findViewById(R.id.circle_hot_recyclerview);

        //搜索框
        searchLayout.setOnClickListener(new SearchClickListener());

        //我的圈子
        myRecycler.setHasFixedSize(true);
        // Nested scrolling is turned off so that drags move the enclosing pull-to-refresh scroll
        // view rather than being taken by the list.
        myRecycler.setNestedScrollingEnabled(false);
        myRecycler.setOverScrollMode(View.OVER_SCROLL_NEVER);
        //热门圈子
        hotRecycler.setHasFixedSize(true);
        hotRecycler.setNestedScrollingEnabled(false);
        //行布局
        myLayoutManager = new LinearLayoutManager(getActivity());
        myLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        myRecycler.setLayoutManager(myLayoutManager);
        //行间距
        HashMap<String,Integer> map  = new HashMap<String,Integer>();
        // Only side spacing is given to the horizontal row, while the hot grid below gets all four
        // sides; how the values become pixels is decided by SpaceItemDecoration.
        map.put("left_decoration", 15);
        map.put("right_decoration", 15);
        SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(map);
        myRecycler.addItemDecoration(spaceItemDecoration);
        //给适配器添加数据
        myCircles = new ArrayList<>();
        // An empty adapter is attached right away, so the row has an adapter until the first reply
        // replaces it.
        myAdapter = new CircleMyCircleAdapter(getActivity(), myCircles);
        myRecycler.setAdapter(myAdapter);

        //列布局
        hotLayoutManager = new GridLayoutManager(getActivity(),3);
        hotLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        hotRecycler.setLayoutManager(hotLayoutManager);
        //设置间距
        HashMap<String,Integer> hotInterval  = new HashMap<String,Integer>();
        hotInterval.put("top_decoration", 15);
        hotInterval.put("bottom_decoration", 15);
        hotInterval.put("left_decoration", 15);
        hotInterval.put("right_decoration", 15);
        SpaceItemDecoration hotSpaceItemDecoration = new SpaceItemDecoration(hotInterval);
        hotRecycler.addItemDecoration(hotSpaceItemDecoration);
        hotCircles = new ArrayList<>();
        // This adapter is created but not attached here; the handler attaches an adapter when hot
        // circles arrive.
        hotAdapter = new HotCircleAdapter(getActivity(),hotCircles);

        //设置滚动刷新
        setRefreshLabels();
        //上拉和下拉刷新
        scrollView.setMode(PullToRefreshBase.Mode.BOTH);
        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2(){

            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {

                // Resetting page before loadAllCircles matters: the request threads read page when
                // they build their parameters, and the handler checks it to replace rather than
                // append.
                page = 1;

                loadAllCircles();

                RefreshTask refreshTask = new RefreshTask();
                refreshTask.execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {

                // Incremented before the request so the new thread asks for the next page, for
                // example going from 1 to 2 on the first pull-up; only the hot grid is reloaded.
                page++;

                loadCircleList(null, MSG_HOT_CIRCLES);

                RefreshTask refreshTask = new RefreshTask();
                refreshTask.execute();
            }
        });

        viewAllButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // Started through the host activity, whereas the search listener calls the
                // fragment's own startActivity.
                Intent intent = new Intent(getActivity(), CircleAllActivity.class);
                getActivity().startActivity(intent);
            }
        });
    }

    /**
     * The (true, false) proxy sets the header labels shown while pulling down, and the (false,
     * true) proxy sets the footer labels shown while pulling up.
     */
    private void setRefreshLabels(){
        ILoadingLayout start = scrollView.getLoadingLayoutProxy(true, false);
        start.setPullLabel(getString(R.string.circle_refresh_down_text));
        start.setRefreshingLabel(getString(R.string.circle_refresh_loading_text));
        start.setReleaseLabel(getString(R.string.circle_refresh_unlock_text));

        ILoadingLayout end = scrollView.getLoadingLayoutProxy(false, true);
        end.setPullLabel(getString(R.string.circle_refresh_up_text));
        end.setRefreshingLabel(getString(R.string.circle_refresh_up_loading_text));
        end.setReleaseLabel(getString(R.string.circle_refresh_up_empty_text));
    }

    /**
     * searchText goes into the parameters as given, including the null passed by both current
     * callers.
     */
    private void loadCircleList(String searchText, final int type){

        new Thread(){
            @Override
            public void run() {

                // The login user map is fetched once per field on this worker thread; both values
                // must be present, since toString is called on them directly.
                String uid = Utils.getLoginUser(getActivity()).get("uid").toString();
                String orgId = Utils.getLoginUser(getActivity()).get("orgId").toString();

                Map<String,String> params = new HashMap<String,String>();
                params.put("uid", uid);
                params.put("orgId", orgId);
                params.put("type", String.valueOf(type));
                params.put("searchText", searchText);
                // page is read when this thread runs, so its value at that moment decides which
                // page is requested.
                params.put("page", String.valueOf(page));

                OkHttpManager.postAsync(Utils.getServerAddress(getActivity(), "http://203.0.113.10:8080/im/getCircleList"), params,new OkHttpManager.DataCallBack() {

                    @Override
                    public void requestFailure(Request call, IOException e) {

                        // Failures are only logged and no message is sent, so both lists keep
                        // their previous contents.
                        Log.d(TAG, e.getMessage());
                    }

                    @Override
                    public void requestSuccess(String result) throws Exception {

                        Log.d(TAG, result);

                        JSONObject jsonObject = new JSONObject(result);
                        int status = jsonObject.getInt("status");

                        // status is a field in the JSON body compared with 200, not the HTTP
                        // response code; any other value sends nothing to the handler.
                        if(status == HttpURLConnection.HTTP_OK){

                            // A new list is built for each reply, so the object handed to the
                            // handler is not refilled by a later request.
                            fetchedCircles = new ArrayList<>();

                            JSONArray jsonArray = jsonObject.getJSONArray("data");

                            for (int i = 0; i < jsonArray.length(); i ++) {

                                JSONObject item = (JSONObject)jsonArray.get(i);

                                InterestCircle circle = new InterestCircle();
                                circle.setCircleId(Integer.parseInt(Utils.getJsonDataFromField(item,"circleId","")));//转circleId为int型
                                circle.setName(Utils.getJsonDataFromField(item, "name", ""));
                                circle.setHeadImg(Utils.getJsonDataFromField(item, "headImg", ""));
                                circle.setSummary(Utils.getJsonDataFromField(item, "summary", ""));
                                circle.setBackImg(Utils.getJsonDataFromField(item, "backImg", ""));
                                circle.setMemberName(Utils.getJsonDataFromField(item, "memberName", ""));
                                circle.setArticleName(Utils.getJsonDataFromField(item, "articleName", ""));
                                circle.setIsShow(Integer.parseInt(Utils.getJsonDataFromField(item,"isShow","0")));//转isshow为int型
                                circle.setCreatedTime(Integer.parseInt(Utils.getJsonDataFromField(item,"createdTime","")));//转CreatedTime为int型
                                circle.setOrgId(Integer.parseInt(Utils.getJsonDataFromField(item,"orgId","")));//转orgId为int型
                                circle.setArticleNum(Integer.parseInt(Utils.getJsonDataFromField(item,"articleNum","0")));//转articleNum为int型
                                circle.setMemberNum(Integer.parseInt(Utils.getJsonDataFromField(item,"memberNum","0")));//转memberNum为int型
                                fetchedCircles.add(circle);
                            }

                            // what carries type, so replies for MSG_MY_CIRCLES fill the own-circle
                            // row and replies for MSG_HOT_CIRCLES fill the grid.
                            Message msg = new Message();
                            msg.what = type;
                            msg.obj = fetchedCircles;
                            handler.sendMessage(msg);
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * Opens the search screen when the search bar layout is tapped.
     */
    class SearchClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v){
            Intent intent = new Intent(getActivity(),CircleSearchActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Waits a fixed 1000 ms and then calls scrollView.onRefreshComplete() on the UI thread. The timing is not tied
     * to when the circle requests finish.
     */
    private class RefreshTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            try {
                // The sleep runs on the AsyncTask background thread, so the UI thread is not
                // blocked during the wait.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            // Runs on the UI thread and ends the refreshing state of the header or footer, so the
            // user can pull again.
            scrollView.onRefreshComplete();
        }
    }

}
