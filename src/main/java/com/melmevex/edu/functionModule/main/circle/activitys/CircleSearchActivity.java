/*
 * Searches interest circles as the user types and shows the matches in a list. Each edit that
 * leaves text calls searchCircles, which posts the query from a worker thread and hands the parsed
 * circles to handler, tagged with a sequence number. searchSeq is shared: searchCircles and the
 * empty-text path both increment it, and handler drops any reply whose number is not the current
 * one, so only the latest search reaches the screen. Clearing the field, by hand or with the clear
 * button, empties the list and hides all result views.
 */
package com.melmevex.edu.functionModule.main.circle.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmevex.edu.R;
import com.melmevex.edu.functionModule.main.chat.util.OkHttpManager;
import com.melmevex.edu.functionModule.main.chat.util.Utils;
import com.melmevex.edu.functionModule.main.circle.adapter.CircleSearchAdapter;
import com.melmevex.edu.functionModule.main.circle.bean.InterestCircle;
import com.melmevex.edu.functionModule.main.circle.helper.CircleUtils;

import okhttp3.Request;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CircleSearchActivity extends Activity{

    private EditText searchInput;
    private ImageView clearButton;
    private Button cancelButton;
    private RecyclerView resultList;
    private LinearLayoutManager layoutManager;
    private TextView noInfoView;
    private TextView tipsView;
    private static final String TAG = CircleSearchActivity.class.getSimpleName();
    private CircleSearchAdapter resultAdapter;
    /**
     * List the adapter shows; handler replaces it with each accepted result list.
     */
    private List<InterestCircle> circles = new ArrayList<InterestCircle>();
    /**
     * Most recent parsed result; the same list goes to handler as obj and becomes circles if the
     * reply is accepted.
     */
    private List<InterestCircle> fetchedCircles = new ArrayList<InterestCircle>();
    /**
     * The what code for a non-200 status; success uses the literal 3, so the two must stay
     * distinct.
     */
    private static final int noResultWhat = 1802071548;
    /**
     * Number of the latest search started or cleared. Replies carrying an older number are dropped.
     */
    private int searchSeq = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_circle_activity);

        initViews();
    }

    private void initViews(){
        searchInput = (EditText)this.findViewById(R.id.circle_search_et);
        clearButton = (ImageView) this.findViewById(R.id.circle_search_clear);
        cancelButton = (Button) this.findViewById(R.id.circle_search_cancel);
        resultList = (RecyclerView) this.findViewById(R.id.search_circle_recycler);
        tipsView = (TextView)this.findViewById(R.id.circle_search_tips_tv);
        noInfoView = (TextView)this.findViewById(R.id.no_info_tv);

        cancelButton.setOnClickListener(backListener);
        clearButton.setOnClickListener(clearListener);
        searchInput.addTextChangedListener(searchWatcher);

        resultList.setHasFixedSize(true);
        resultList.setNestedScrollingEnabled(false);
        resultList.setOverScrollMode(View.OVER_SCROLL_NEVER);

        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        resultList.setLayoutManager(layoutManager);
        // The adapter starts on the empty circles list so the RecyclerView has one before any
        // search runs.
        resultAdapter = new CircleSearchAdapter(this, circles);
        resultList.setAdapter(resultAdapter);
    }

    View.OnClickListener backListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    View.OnClickListener clearListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Setting empty text fires searchWatcher, so the button goes through the same
            // empty-text path as deleting by hand.
            searchInput.setText("");
        }
    };

    TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            String search = searchInput.getText().toString();

            if( search.length() < 1 || search == null ) {
                //表示当前搜索框没有内容
                searchSeq++;
                circles.clear();

                resultList.setVisibility(View.GONE);
                tipsView.setVisibility(View.GONE);
                noInfoView.setVisibility(View.GONE);
                // After an accepted reply, circles and the adapter share one list, so clearing it
                // and notifying empties the rows shown.
                resultAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Empty text hides the clear button and every result view; onTextChanged has already
            // emptied the list.
            if(s.length() == 0){
                clearButton.setVisibility(View.GONE);

                resultList.setVisibility(View.GONE);
                tipsView.setVisibility(View.GONE);
                noInfoView.setVisibility(View.GONE);
            }else{
                String search = searchInput.getText().toString();

                // The tip puts the query between two string resources; it only becomes visible
                // once a successful reply is accepted.
                tipsView.setText(getString(R.string.circle_topic_search_about) + search + getString(R.string.circle_topic_search_about_circle));
                clearButton.setVisibility(View.VISIBLE);
                // Every edit that leaves text starts a new request, one per keystroke. Only the
                // reply to the latest request is shown.
                if(search.length() > 0) {
                    noInfoView.setVisibility(View.GONE);
                    searchCircles(search);
                }


            }
        }
    };


    private void searchCircles(final String searchString){
        // The number is taken on the calling thread before the worker starts, so each request
        // carries its issue order: typing "a" then "ab" tags them 1 and 2.
        final int seq = ++searchSeq;
        new Thread(){
            @Override
            public void run() {

                String uid = Utils.getLoginUser(CircleSearchActivity.this).get("uid").toString();
                String orgId = Utils.getLoginUser(CircleSearchActivity.this).get("orgId").toString();

                Map<String, String> params = new HashMap<String, String>();

                params.put("uid",uid);
                params.put("orgId",orgId);
                params.put("type",String.valueOf(3));
                params.put("searchText",searchString);

                OkHttpManager.postAsync(Utils.getServerAddress(CircleSearchActivity.this.getApplicationContext(), "http://203.0.113.1:8080/GIeduIM/getCircleList"), params, new OkHttpManager.DataCallBack() {

                    @Override
                    public void requestFailure(Request request, IOException e) {

                        // Failures skip the sequence check, so a failed older search still shows
                        // its error toast.
                        if(e != null) {
                            if (e != null && e.getMessage() != null) {
                                CircleUtils.showErrorToast(CircleSearchActivity.this, e.getMessage().toString());
                            }
                        }
                    }

                    @Override
                    public void requestSuccess(String result) throws Exception {

                        Log.d(TAG, result);

                        JSONObject jsonObject = new JSONObject(result);
                        int code = jsonObject.getInt("status");

                        if(code == HttpURLConnection.HTTP_OK) {

                            fetchedCircles = new ArrayList<InterestCircle>();

                            JSONArray data = jsonObject.getJSONArray("data");
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject circleJson = (JSONObject) data.get(i);

                                InterestCircle item = new InterestCircle();


                                // circleId, createdTime and orgId default to an empty string, so a
                                // missing one makes Integer.parseInt throw, and no message is sent
                                // for that search. isShow, articleNum and memberNum default to 0
                                // instead.
                                item.setCircleId(Integer.parseInt(Utils.getJsonDataFromField(circleJson, "circleId", "")));
                                item.setName(Utils.getJsonDataFromField(circleJson, "name", ""));
                                item.setHeadImg(Utils.getJsonDataFromField(circleJson, "headImg", ""));
                                item.setSummary(Utils.getJsonDataFromField(circleJson, "summary", ""));

                                item.setBackImg(Utils.getJsonDataFromField(circleJson, "backImg", ""));

                                item.setMemberName(Utils.getJsonDataFromField(circleJson, "memberName", ""));
                                item.setArticleName(Utils.getJsonDataFromField(circleJson, "articleName", ""));
                                item.setIsShow(Integer.parseInt(Utils.getJsonDataFromField(circleJson, "isShow", "0")));
                                item.setCreatedTime(Integer.parseInt(Utils.getJsonDataFromField(circleJson, "createdTime", "")));
                                item.setOrgId(Integer.parseInt(Utils.getJsonDataFromField(circleJson, "orgId", "")));
                                item.setArticleNum(Integer.parseInt(Utils.getJsonDataFromField(circleJson, "articleNum", "0")));
                                item.setMemberNum(Integer.parseInt(Utils.getJsonDataFromField(circleJson, "memberNum", "0")));

                                fetchedCircles.add(item);
                            }

                            Message msg = new Message();
                            msg.what = 3;
                            // arg1 carries this request's number for handler's staleness check.
                            msg.arg1 = seq;
                            msg.obj = fetchedCircles;

                            handler.sendMessage(msg);
                        } else {
                            // obtainMessage puts seq in arg1, so no-result replies pass the same
                            // check.
                            handler.sendMessage(handler.obtainMessage(noResultWhat, seq, 0));
                        }
                    }
                });
            }

        }.start();
    }

    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {

            // Replies from older searches are ignored: with searchSeq at 2, a reply tagged 1 is
            // dropped whether it is a result or a no-result message.
            if (msg.arg1 != searchSeq) {
                return;
            }
            switch (msg.what){
                case 3:

                    // The received list replaces circles and gets a new adapter; an empty result
                    // still shows the list and the tip, only with no rows.
                    circles = (List<InterestCircle>) msg.obj;
                    resultAdapter = new CircleSearchAdapter(CircleSearchActivity.this, circles);
                    resultList.setAdapter(resultAdapter);
                    resultList.setVisibility(View.VISIBLE);
                    tipsView.setVisibility(View.VISIBLE);
                    noInfoView.setVisibility(View.GONE);

                    break;
                case noResultWhat:
                    resultList.setVisibility(View.GONE);
                    tipsView.setVisibility(View.GONE);
                    noInfoView.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    };
}
