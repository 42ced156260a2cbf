/*
 * Shows the logged-in user's like notices in a pull-to-refresh list backed by the same
 * CommentNoticeDao store as the comment screen, queried with getNotice(true). When the store
 * returns nothing, or when the user pulls down, fetchNotices posts uid and type "1,3" from a
 * background thread. It saves notices not yet stored by commentId and messages LikeHandler with
 * loadedWhat or errorWhat. For either code the handler re-queries the store and installs a new
 * CircleLikeNoticeAdapter or shows the empty view. initViews must run before loadNotices, since
 * loading touches the recycler and empty view.
 */
package com.melmevex.edu.functionModule.main.circle.activitys;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.melmevex.edu.R;
import com.melmevex.edu.functionModule.main.chat.db.CommentNoticeDao;
import com.melmevex.edu.functionModule.main.chat.util.OkHttpManager;
import com.melmevex.edu.functionModule.main.chat.util.Utils;
import com.melmevex.edu.functionModule.main.circle.adapter.CircleLikeNoticeAdapter;
import com.melmevex.edu.functionModule.main.circle.bean.CommentsNotice;

import okhttp3.Request;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Views, the notices list and the adapter are shared by the load path and LikeHandler. Each reload
 * replaces the list and the adapter rather than changing them in place.
 */
public class MessageLikeActivity extends Activity implements View.OnClickListener {

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private CircleLikeNoticeAdapter adapter;
    private LinearLayoutManager layoutManager;

    private TextView leftTitle, mainTitle, rightTitle;

    /**
     * Holds the list returned by the latest DAO read. It is reassigned on every load and, when the
     * store is empty, reused in the handler to carry a single placeholder row.
     */
    List<CommentsNotice> notices = null;

    /**
     * The two codes only need to differ from each other, since LikeHandler tells outcomes apart by
     * comparing msg.what with ==.
     */
    private int loadedWhat = 1803161033;
    private int errorWhat = 1803161034;
    /**
     * The no-argument Handler constructor binds to the looper of the creating thread. Because this
     * field is set while the activity is built on the main thread, fetch results and the delayed
     * refresh run there.
     */
    private final LikeHandler handler = new LikeHandler(this);
    private TextView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_like_activity);
        // initViews assigns recyclerView and emptyView, which loadNotices uses right away.
        initViews();
        loadNotices();
    }

    private void initViews() {
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.mSwipeRefreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.data_recycler);
        emptyView = (TextView) findViewById(R.id.data_empty);
        //设置固定大小
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        //创建线性布局
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        leftTitle = (TextView) findViewById(R.id.txt_left_title);
        mainTitle = (TextView) findViewById(R.id.txt_main_title);
        rightTitle = (TextView) findViewById(R.id.txt_right_title);

        leftTitle.setOnClickListener(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.TRANSPARENT);
        mainTitle.setText(getResources().getString(R.string.like));
        rightTitle.setVisibility(View.GONE);
        initSwipeRefresh();
    }

    private void loadNotices() {
        //从数据库中读取
        notices = new CommentNoticeDao(this).getNotice(true);
        if (notices.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            adapter = new CircleLikeNoticeAdapter(MessageLikeActivity.this, notices);
            recyclerView.setAdapter(adapter);
        } else {
            // No adapter is set until LikeHandler processes the outcome of this fetch.
            fetchNotices();
        }
    }

    private void initSwipeRefresh() {
        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(R.color.white);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light);
        // The spinner's end offset is 24 dp converted to pixels, for example 72 px at density 3.0.
        swipeRefreshLayout.setProgressViewOffset(false, 0, (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources()
                        .getDisplayMetrics()));
        swipeRefreshLayout.setOnChildScrollUpCallback(new SwipeRefreshLayout.OnChildScrollUpCallback() {
            @Override
            public boolean canChildScrollUp(@NonNull SwipeRefreshLayout parent, @Nullable View child) {
                if (recyclerView != null) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    // Blocks the pull gesture unless item 0 is fully visible. If nothing is
                    // completely visible, the manager returns -1, which is treated as scrollable,
                    // so no refresh starts.
                    return (layoutManager.findFirstCompletelyVisibleItemPosition() != 0);
                }
                return false;
            }
        });
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The indicator is cleared immediately and the fetch is scheduled 500 ms later
                // through the handler, so the spinner does not wait on the request.
                swipeRefreshLayout.setRefreshing(false);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        fetchNotices();
                    }
                }, 500);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.txt_left_title) {
            finish();
        }
    }

    /**
     * Holds the activity weakly and does no list work once that reference is cleared. It directly
     * uses the outer activity's fields and adapters.
     */
    private class LikeHandler extends Handler {
        private final WeakReference<MessageLikeActivity> activityRef;

        private LikeHandler(MessageLikeActivity activity) {
            super();
            activityRef = new WeakReference<MessageLikeActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Placed before the reference check so the spinner stops for any incoming message.
            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
            if (activityRef.get() != null) {
                // Both codes rebuild from getNotice(true) rather than from msg.obj. The screen
                // thus shows all stored like notices, old and newly saved.
                if (msg.what == loadedWhat) {
                    final CommentNoticeDao dao = new CommentNoticeDao(MessageLikeActivity.this);
                    notices = dao.getNotice(true);
                    if (notices != null && notices.size() > 0) {
                        adapter = new CircleLikeNoticeAdapter(MessageLikeActivity.this, notices);
                        recyclerView.setAdapter(adapter);
                        recyclerView.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                    } else {
                        // An empty store leaves a one-item list holding a notice with a null
                        // username. The recycler is set invisible while the empty view is shown.
                        notices.clear();
                        CommentsNotice notice = new CommentsNotice();
                        notice.setUsername(null);
                        notices.add(notice);
                        adapter = new CircleLikeNoticeAdapter(MessageLikeActivity.this, notices);
                        recyclerView.setAdapter(adapter);
                        recyclerView.setVisibility(View.INVISIBLE);
                        emptyView.setVisibility(View.VISIBLE);
                    }

                } else if (msg.what == errorWhat) {
                    final CommentNoticeDao dao = new CommentNoticeDao(MessageLikeActivity.this);
                    notices = dao.getNotice(true);
                    if (notices != null && notices.size() > 0) {
                        adapter = new CircleLikeNoticeAdapter(MessageLikeActivity.this, notices);
                        recyclerView.setAdapter(adapter);
                        recyclerView.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                    } else {
                        notices.clear();
                        CommentsNotice notice = new CommentsNotice();
                        notice.setUsername(null);
                        notices.add(notice);
                        adapter = new CircleLikeNoticeAdapter(MessageLikeActivity.this, notices);
                        recyclerView.setAdapter(adapter);
                        recyclerView.setVisibility(View.INVISIBLE);
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    private void fetchNotices() {
        // Every call spins up its own thread, so quick repeated pulls send parallel requests and
        // each posts a separate result.
        Thread thread = new Thread() {
            @Override
            public void run() {
                super.run();
                // The uid comes from the login user map, which this code expects to contain a
                // "uid" entry.
                String uid = Utils.getLoginUser(MessageLikeActivity.this).get("uid").toString();
                Map<String, String> params = new HashMap<String, String>();
                params.put("uid", uid);
                // "1,3" is the type value sent for this screen; the comment screen sends "0" to
                // the same endpoint.
                params.put("type", "1,3");
                OkHttpManager.postAsync(Utils.getServerAddress(MessageLikeActivity.this, "http://203.0.113.10:8080/GIeduIM/getCommentNotice"), params, new OkHttpManager.DataCallBack() {
                    @Override
                    public void requestFailure(Request call, IOException e) {
                        // This callback and every path through requestSuccess end with a message
                        // to the handler, so a reload from the store follows each request.
                        if (swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                        handler.sendEmptyMessage(errorWhat);
                    }

                    @Override
                    public void requestSuccess(String result) throws Exception {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // Only status 200 leads to parsing. Other statuses send errorWhat, and
                            // malformed JSON or a missing "status" or "data" key throws into the
                            // catch, which does the same.
                            if (jsonObject.getInt("status") == 200) {
                                List<CommentsNotice> list = new ArrayList<>();
                                final CommentNoticeDao dao = new CommentNoticeDao(MessageLikeActivity.this);
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                if (jsonArray != null && jsonArray.length() > 0) {
                                }

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject json = (JSONObject) jsonArray.get(i);
                                    CommentsNotice notice = new CommentsNotice();
                                    // Integer.parseInt rejects empty or non-numeric text with
                                    // NumberFormatException. One bad numeric field aborts the loop
                                    // through the catch, leaving rows already inserted in the
                                    // store.
                                    notice.setCommentId(Integer.parseInt(Utils.getJsonDataFromField(json, "commentId", "")));
                                    notice.setUserId(Integer.parseInt(Utils.getJsonDataFromField(json, "userId", "0")));
                                    notice.setContent(Utils.getJsonDataFromField(json, "content", ""));
                                    notice.setPicture(Utils.getJsonDataFromField(json, "picture", ""));
                                    notice.setCreatedTime(Integer.parseInt(Utils.getJsonDataFromField(json, "createdTime", "")));
                                    notice.setParentId(Integer.parseInt(Utils.getJsonDataFromField(json, "parentId", "")));
                                    notice.setParentContent(Utils.getJsonDataFromField(json, "parentContent", ""));
                                    notice.setArticleId(Integer.parseInt(Utils.getJsonDataFromField(json, "articleId", "")));
                                    notice.setArticleUid(Integer.parseInt(Utils.getJsonDataFromField(json, "articleUid", "")));
                                    notice.setArticleCreateTime(Integer.parseInt(Utils.getJsonDataFromField(json, "articleCreateTime", "")));
                                    notice.setArticleContent(Utils.getJsonDataFromField(json, "articleContent", ""));
                                    notice.setArticleImage(Utils.getJsonDataFromField(json, "articleImage", ""));
                                    notice.setUsername(Utils.getJsonDataFromField(json, "username", ""));
                                    notice.setTrueName(Utils.getJsonDataFromField(json, "trueName", ""));
                                    notice.setUserAvatar(Utils.getJsonDataFromField(json, "userAvatar", ""));
                                    notice.setSex(Integer.parseInt(Utils.getJsonDataFromField(json, "sex", "")));
                                    notice.setOrgName(Utils.getJsonDataFromField(json, "orgName", ""));
                                    notice.setIsThumb(Integer.parseInt(Utils.getJsonDataFromField(json, "isThumb", "0")));
                                    list.add(notice);
                                    // A row is added only when checkNoticeExists returns 0 for
                                    // this commentId, so repeated fetches don't duplicate stored
                                    // notices, though list collects every parsed item.
                                    int existsCount = dao.checkNoticeExists(String.valueOf(notice.getCommentId()));
                                    if (existsCount == 0) {
                                        dao.addNotice(notice);
                                    }
                                }
                                // The list is sent unsorted as msg.obj, and LikeHandler does not
                                // read it; display order comes from getNotice(true).
                                Message msg = new Message();
                                msg.what = loadedWhat;
                                msg.obj = list;
                                handler.sendMessage(msg);
                            } else {
                                handler.sendEmptyMessage(errorWhat);
                            }
                        } catch (Exception e) {
                            handler.sendEmptyMessage(errorWhat);
                        }
                    }
                });
            }
        };
        thread.start();
    }
}
