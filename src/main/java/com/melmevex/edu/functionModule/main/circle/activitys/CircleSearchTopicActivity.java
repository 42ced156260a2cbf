/*
 * Shows a searchable list of circle topics. On create, and whenever the search box becomes empty,
 * it requests the newest topics (type 0); for non-empty text it requests topics matching that text
 * (type 1). Each request runs on a new thread that posts to the server through OkHttpManager and
 * parses the JSON reply into CircleTopic objects. The results are applied on the UI thread to the
 * shared topics list that the adapter displays, and requestSeq numbers the requests so only the
 * latest one's reply changes the list. A tapped topic is either returned to the caller as a result
 * or opened in CircleTopicDetailActivity, depending on the source extra.
 */
package com.melmevex.edu.functionModule.main.circle.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melmevex.edu.R;
import com.melmevex.edu.functionModule.main.chat.adapter.ContactListAdapter;
import com.melmevex.edu.functionModule.main.chat.util.OkHttpManager;
import com.melmevex.edu.functionModule.main.chat.util.Utils;
import com.melmevex.edu.functionModule.main.circle.adapter.TopicSearchAdapter;
import com.melmevex.edu.functionModule.main.circle.bean.CircleTopic;
import com.melmevex.edu.functionModule.main.circle.helper.CircleUtils;

import okhttp3.Request;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 圈子话题搜索界面
 */

public class CircleSearchTopicActivity extends Activity {

    private static final String TAG = CircleSearchTopicActivity.class.getSimpleName();

    /**
     * 布局控件
     */
    private View backLayout;
    private ImageButton backButton;
    private TextView titleView;
    private EditText searchEdit;
    private ImageView searchClearView;
    private RecyclerView topicRecycler;
    private TextView tipsView;
    private LinearLayout noInfoLayout;


    /**
     * 话题适配器
     */
    private TopicSearchAdapter adapter;
    /**
     * 话题数据
     */
    private List<CircleTopic> topics = new ArrayList<>();
    /**
     * 调用源，用于识别调用位置
     */
    private String source = "";
    /**
     * 最新请求序号，仅显示最新请求的结果
     */
    private int requestSeq = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // loadTopics runs before initViews, but its list update is posted to the UI thread, which
        // onCreate is still occupying, so that update runs only after initViews has set adapter.
        super.onCreate(savedInstanceState);
        // 设置界面布局
        setContentView(R.layout.circle_search_topic_activity);
        // 读取调用源
        readSource();
        // 加载话题
        loadTopics(0, null);
        // 初始化界面
        initViews();
    }

    /**
     * 读取调用源
     */
    private void readSource() {
        // getStringExtra gives null when the caller passed no source, which is why the click
        // handler tests for null before comparing.
        source = getIntent().getStringExtra("source");
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        backLayout = findViewById(R.id.circle_bar_back_layout);
        backButton = (ImageButton) findViewById(R.id.bar_back);
        titleView = (TextView) findViewById(R.id.bar_title);
        searchEdit = (EditText) findViewById(R.id.circle_topic_search_et);
        searchClearView = (ImageView) findViewById(R.id.circle_topic_search_clear);
        topicRecycler = (RecyclerView) findViewById(R.id.circle_topic_search_recycler);
        tipsView = (TextView) findViewById(R.id.circle_topic_search_tips_tv);
        noInfoLayout = (LinearLayout) findViewById(R.id.no_info_layout);

        backLayout.setAlpha(1);
        backButton.setOnClickListener(backClickListener);
        titleView.setText(getResources().getString(R.string.circle_search_topic_text));

        searchEdit.addTextChangedListener(searchWatcher);
        searchClearView.setOnClickListener(clearClickListener);

        topicRecycler.setHasFixedSize(true);
        topicRecycler.setNestedScrollingEnabled(false);
        topicRecycler.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        topicRecycler.setLayoutManager(linearLayoutManager);
        // The adapter receives the topics list itself, so the display changes only by clearing and
        // refilling that same list and then calling notifyDataSetChanged; assigning a new list to
        // the field would leave the adapter showing the old one.
        adapter = new TopicSearchAdapter(this, topics);
        topicRecycler.setAdapter(adapter);
        // The listener type is the one declared in ContactListAdapter; the position it reports is
        // used directly as an index into topics.
        adapter.setOnItemClickListener(new ContactListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Only a caller that passed source "addAtricle" gets the tapped topic's keywords
                // back under "topic" with RESULT_OK, and this screen then closes; any other or
                // missing source opens the detail screen for those keywords and this screen stays
                // open.
                if(source != null && source.equals("addAtricle")) {  // 添加圈子文章
                    Intent data = new Intent();
                    data.putExtra("topic", topics.get(position).getKeywords());
                    CircleSearchTopicActivity.this.setResult(Activity.RESULT_OK, data);
                    CircleSearchTopicActivity.this.finish();
                }
                else {
                    // 显示详情
                    Intent intent = new Intent(CircleSearchTopicActivity.this, CircleTopicDetailActivity.class);
                    intent.putExtra("keywords", topics.get(position).getKeywords());
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * 加载话题
     * @param type 0：加载最新数据；1：根据搜索文本查询数据
     * @param searchText 搜索文本
     */
    private void loadTopics(final int type, final String searchText) {
        // Incremented on the UI thread, since both callers (onCreate and the text watcher) run
        // there, and compared in runnables that also run there. Example: typing "a" then "ab"
        // issues seq 5 and then 6; if the reply for "a" arrives after "ab" was sent, requestSeq is
        // already 6, so that reply is dropped.
        final int seq = ++requestSeq;
        new Thread() {
            @Override
            public void run() {
                super.run();
                String uid = Utils.getLoginUser(CircleSearchTopicActivity.this).get("uid").toString();
                String orgId = Utils.getLoginUser(CircleSearchTopicActivity.this).get("orgId").toString();
                Map<String, String> map = new HashMap<String, String>();
                map.put("uid", uid);
                map.put("orgId", orgId);
                // Type 0 asks for the latest topics and sends searchText as null; type 1 sends the
                // text typed in the box.
                map.put("type", String.valueOf(type));
                map.put("searchText", searchText);

                String url = Utils.getServerAddress(getApplicationContext(), "http://203.0.113.10:8080/server/getTopicList");
                OkHttpManager.postAsync(url, map, new OkHttpManager.DataCallBack() {
                    @Override
                    public void requestFailure(Request call, IOException e) {
                        if(e != null && e.getMessage() != null)
                            CircleUtils.showErrorToast(CircleSearchTopicActivity.this, e.getMessage().toString());
                    }

                    @Override
                    public void requestSuccess(String result) throws Exception {
                        Log.d(TAG, result);
                        // A non-200 reply leaves the list empty. In that case the recycler is
                        // hidden and the no-info layout is shown.
                        final List<CircleTopic> loaded = new ArrayList<>();
                        JSONObject jsonBody = new JSONObject(result);
                        int status = jsonBody.getInt("status");
                        if(status == 200) {
                            JSONArray topicArray = jsonBody.getJSONArray("data");
                            for(int i = 0; i < topicArray.length(); i++) {
                                JSONObject topicObject = (JSONObject) topicArray.get(i);
                                CircleTopic topic = new CircleTopic();
                                // Integer.parseInt throws NumberFormatException for a non-numeric
                                // value such as an empty string. One bad topicId, articlenums or
                                // createdTime therefore ends requestSuccess before any runnable is
                                // posted, and the list keeps its previous contents.
                                topic.setTopicId(Integer.parseInt(Utils.getJsonDataFromField(topicObject, "topicId", "")));
                                topic.setKeywords(Utils.getJsonDataFromField(topicObject, "keywords", ""));
                                topic.setHeadImg(Utils.getJsonDataFromField(topicObject, "headimg", ""));
                                topic.setArticleNums(Integer.parseInt(Utils.getJsonDataFromField(topicObject, "articlenums", "")));
                                topic.setHot(Utils.getJsonDataFromField(topicObject, "hot", ""));
                                topic.setSummary(Utils.getJsonDataFromField(topicObject, "summary", ""));
                                topic.setCreatedTime(Integer.parseInt(Utils.getJsonDataFromField(topicObject, "createdTime", "")));

                                loaded.add(topic);
                            }

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // A stale reply is parsed in full and discarded only here, on
                                    // the UI thread.
                                    if (seq != requestSeq) {
                                        return;
                                    }
                                    // Cleared and refilled in place because the adapter holds this
                                    // very list.
                                    topics.clear();
                                    topics.addAll(loaded);
                                    adapter.notifyDataSetChanged();
                                }
                            });
                        }
                        else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (seq != requestSeq) {
                                        return;
                                    }
                                    topics.clear();
                                    adapter.notifyDataSetChanged();
                                    // The success branch never restores these two views; the text
                                    // watcher makes the recycler visible again and hides
                                    // noInfoLayout before it starts each new load.
                                    topicRecycler.setVisibility(View.GONE);
                                    noInfoLayout.setVisibility(View.VISIBLE);
                                }
                            });
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * 返回按钮点击事件
     */
    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CircleSearchTopicActivity.this.finish();
        }
    };

    /**
     * 清除查询文本点击事件
     */
    View.OnClickListener clearClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Emptying the text fires the watcher, which hides this button and reloads the latest
            // topics.
            searchEdit.setText("");
        }
    };

    /**
     * 搜索框文本变化事件
     */
    TextWatcher searchWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Only the empty case is handled here. afterTextChanged handles it as well, so
            // clearing the box sends two type-0 requests, and by requestSeq only the second one's
            // reply is applied.
            String str_search = searchEdit.getText().toString();
            if (str_search.length() <1|| str_search==null) {
                searchClearView.setVisibility(View.GONE);
                // 显示话题列表
                topicRecycler.setVisibility(View.VISIBLE);
                noInfoLayout.setVisibility(View.GONE);

                loadTopics(0, null);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // For non-empty text this block only shows the clear button; the search request is
            // made further down.
            if (s.length() == 0) {
                searchClearView.setVisibility(View.GONE);
                // 显示话题列表
                topicRecycler.setVisibility(View.VISIBLE);
                noInfoLayout.setVisibility(View.GONE);

                loadTopics(0, null);
            } else {
                searchClearView.setVisibility(View.VISIBLE);
            }

            String str_search = searchEdit.getText().toString();
            // Every non-empty edit sends its own type-1 request, one per keystroke, and requestSeq
            // keeps only the reply for the current text.
            if (str_search.length() > 0) {
                topicRecycler.setVisibility(View.VISIBLE);
                noInfoLayout.setVisibility(View.GONE);
                // 加载搜索结果
                loadTopics(1, str_search);
            }
        }
    };
}
