/*
 * Shows the logged-in user's comment notices in a pull-to-refresh list. It reads the local
 * CommentNoticeDao store first and asks the server only when that store returns nothing or when
 * the user pulls down. fetchNotices posts uid and type "0" from a background thread, saves each
 * notice whose commentId is not yet stored, and then messages CommentHandler with loadedWhat or
 * errorWhat. On either code the handler re-reads the store with getNotice(false) and either swaps
 * in a new CommentNoticeAdapter or shows the empty view. initViews has to run before loadNotices,
 * because loading sets visibility and the adapter on the views it finds.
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
import com.melmevex.edu.functionModule.main.circle.adapter.CommentNoticeAdapter;
import com.melmevex.edu.functionModule.main.circle.bean.CommentsNotice;

import okhttp3.Request;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every reload replaces both notices and adapter with new objects rather than updating the
 * existing ones, so the RecyclerView always shows the newest list it was given.
 */
public class MessageCommentActivity extends Activity implements View.OnClickListener {

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private CommentNoticeAdapter adapter;
    private LinearLayoutManager layoutManager;

    private TextView leftTitle, mainTitle, rightTitle;

    /**
     * Holds the list returned by the last DAO read. It is reassigned on each load, and in the
     * handler's empty branch it is cleared and reused to carry the placeholder row.
     */
    List<CommentsNotice> notices = null;

    /**
     * Message codes telling CommentHandler whether the fetch produced data or failed.
     * handleMessage compares them with ==, so in this class all that matters is that the two
     * values differ.
     */
    private int loadedWhat = 1803161033;
    private int errorWhat = 1803161034;
    /**
     * Built in a field initializer, so the no-argument Handler constructor binds it to the looper
     * of the thread creating the activity, which is the main thread. Messages sent from the fetch
     * callbacks, and the delayed refresh runnable, are therefore handled there.
     */
    private final CommentHandler handler = new CommentHandler(this);
    private TextView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_like_activity);
        // Views must be looked up before loadNotices, which sets visibility and the adapter on
        // recyclerView and emptyView.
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
        mainTitle.setText(getResources().getString(R.string.comment));
        rightTitle.setVisibility(View.GONE);
        initSwipeRefresh();
    }

    private void loadNotices() {
        //从数据库中读取
        notices = new CommentNoticeDao(this).getNotice(false);
        if (notices.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            adapter = new CommentNoticeAdapter(this, notices);
            recyclerView.setAdapter(adapter);
        } else {//如未读取到数据, 则从后台进行拉取
            // The adapter stays unset here until CommentHandler handles the result of this fetch.
            fetchNotices();
        }
    }

    private void initSwipeRefresh() {
        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(R.color.white);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light);
        // The spinner's end offset is 24 dp converted to pixels with the display density, for
        // example 48 px at density 2.0.
        swipeRefreshLayout.setProgressViewOffset(false, 0, (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources()
                        .getDisplayMetrics()));
        swipeRefreshLayout.setOnChildScrollUpCallback(new SwipeRefreshLayout.OnChildScrollUpCallback() {
            @Override
            public boolean canChildScrollUp(@NonNull SwipeRefreshLayout parent, @Nullable View child) {
                if (recyclerView != null) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    // The list counts as scrollable unless item 0 is fully on screen, so the
                    // refresh gesture starts only at the very top. When no item is completely
                    // visible, the manager returns -1, and that also counts as scrollable.
                    return (layoutManager.findFirstCompletelyVisibleItemPosition() != 0);
                }
                return false;
            }
        });
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is hidden at once, and the fetch starts 500 ms later on the
                // handler's thread, so no indicator stays up while the request is in flight.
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
     * Keeps the activity only through a weak reference and skips the list rebuild once that
     * reference is cleared. As an inner class, it reads and writes the outer activity's fields
     * directly.
     */
    private class CommentHandler extends Handler {
        private final WeakReference<MessageCommentActivity> activityRef;

        private CommentHandler(MessageCommentActivity activity) {
            super();
            activityRef = new WeakReference<MessageCommentActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // This runs before the reference check, so the spinner is turned off for any message
            // that arrives.
            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
            if (activityRef.get() != null) {
                // For both codes the list is rebuilt from the store, not from msg.obj. What
                // appears is every saved comment notice, including ones saved by earlier fetches.
                if (msg.what == loadedWhat) {
                    final CommentNoticeDao dao = new CommentNoticeDao(MessageCommentActivity.this);
                    notices = dao.getNotice(false);
                    if (notices != null && notices.size() > 0) {
                        adapter = new CommentNoticeAdapter(MessageCommentActivity.this, notices);
                        recyclerView.setAdapter(adapter);
                        recyclerView.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                    } else {
                        // With nothing stored, the list is cleared and given one placeholder
                        // notice whose username is null. The recycler is made invisible and the
                        // empty view is shown in its place.
                        notices.clear();
                        CommentsNotice notice = new CommentsNotice();
                        notice.setUsername(null);
                        notices.add(notice);
                        adapter = new CommentNoticeAdapter(MessageCommentActivity.this, notices);
                        recyclerView.setAdapter(adapter);
                        recyclerView.setVisibility(View.INVISIBLE);
                        emptyView.setVisibility(View.VISIBLE);
                    }

                } else if (msg.what == errorWhat) {
                    final CommentNoticeDao dao = new CommentNoticeDao(MessageCommentActivity.this);
                    notices = dao.getNotice(false);
                    if (notices != null && notices.size() > 0) {
                        adapter = new CommentNoticeAdapter(MessageCommentActivity.this, notices);
                        recyclerView.setAdapter(adapter);
                        recyclerView.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                    } else {
                        notices.clear();
                        CommentsNotice notice = new CommentsNotice();
                        notice.setUsername(null);
                        notices.add(notice);
                        adapter = new CommentNoticeAdapter(MessageCommentActivity.this, notices);
                        recyclerView.setAdapter(adapter);
                        recyclerView.setVisibility(View.INVISIBLE);
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    private void fetchNotices() {
        // Each call starts a new thread. Repeated pulls therefore start independent requests, and
        // each one posts its own message when it finishes.
        Thread thread = new Thread() {
            @Override
            public void run() {
                super.run();
                // Takes uid from the login user map. This chain expects a logged-in user whose map
                // holds a "uid" entry.
                String uid = Utils.getLoginUser(MessageCommentActivity.this).get("uid").toString();
                Map<String, String> params = new HashMap<String, String>();
                params.put("uid", uid);
                // This screen sends type "0"; the like screen sends "1,3" with the same uid
                // parameter to the same endpoint.
                params.put("type", "0");
                OkHttpManager.postAsync(Utils.getServerAddress(MessageCommentActivity.this, "http://203.0.113.10:8080/GIeduIM/getCommentNotice"), params, new OkHttpManager.DataCallBack() {
                    @Override
                    public void requestFailure(Request call, IOException e) {
                        // Both callbacks end by messaging the handler, either through this line or
                        // through every branch of the try and catch below. The screen therefore
                        // reloads from the store after every request.
                        if (swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                        handler.sendEmptyMessage(errorWhat);
                    }

                    @Override
                    public void requestSuccess(String result) throws Exception {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // A status other than 200 takes the else branch. Malformed JSON or a
                            // missing "status" or "data" key throws, and the catch also sends
                            // errorWhat.
                            if (jsonObject.getInt("status") == 200) {
                                List<CommentsNotice> list = new ArrayList<>();
                                final CommentNoticeDao dao = new CommentNoticeDao(MessageCommentActivity.this);
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                if (jsonArray != null && jsonArray.length() > 0) {
                                }

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject json = (JSONObject) jsonArray.get(i);
                                    CommentsNotice notice = new CommentsNotice();
                                    // Integer.parseInt throws NumberFormatException on non-numeric
                                    // text, including "". If such a value arrives for any numeric
                                    // field, the catch sends errorWhat, and notices inserted in
                                    // earlier loop iterations stay in the store.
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
                                    // Duplicates are skipped by commentId: a notice is inserted
                                    // only when the store reports zero matches, so fetching the
                                    // same data twice adds no rows. The list still receives every
                                    // parsed item.
                                    int existsCount = dao.checkNoticeExists(String.valueOf(notice.getCommentId()));
                                    if (existsCount == 0) {
                                        dao.addNotice(notice);
                                    }
                                }
                                // Orders the list by CommentsNotice's own comparison, which
                                // requires that class to be Comparable. The sorted list travels as
                                // msg.obj, which handleMessage does not read.
                                Collections.sort(list);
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
