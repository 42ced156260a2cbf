/*
 * Lets the user edit a tag selection. The current selection arrives as a list of maps in the
 * "data" extra, the full tag list is fetched from the server on a worker thread, and tapping tags
 * moves them into or out of the selection. Results reach the UI through TagMessageHandler, which
 * builds the all-tags grid and its click handling. Both grids draw each map's "item_text" value
 * through a SimpleAdapter that wraps the shared lists directly, so every list edit is followed by
 * notifyDataSetChanged. Saving returns the edited list with RESULT_OK.
 */
package com.melmevex.edu.functionModule.main.circle.activitys;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.melmevex.edu.R;
import com.melmevex.edu.functionModule.main.chat.dialog.LoadingDialog;
import com.melmevex.edu.functionModule.main.chat.util.OkHttpManager;
import com.melmevex.edu.functionModule.main.chat.util.Utils;

import okhttp3.Request;

import java.io.IOException;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserTagActivity extends AppCompatActivity implements View.OnClickListener {
    /** 标题 */
    private TextView leftTitle, mainTitle, rightTitle;
    /** 已选标签布局 */
    private LinearLayout myTagLayout;
    /** 已选标签 */
    private GridView selectTagGrid;
    /** 所有标签 */
    private GridView allTagGrid;
    /** 所有标签数据 */
    private List<Map<String, Object>> allTag;
    /** 已选标签数据 */
    private List<Map<String, Object>> selectTag;
    /** 所有标签适配器 */
    private SimpleAdapter allTagAdapter;
    /** 已选标签适配器 */
    private SimpleAdapter selectTagAdapter;
    /**
     * Binds each map's "item_text" entry to the R.id.item_text TextView in both grid item layouts;
     * the same key is used for server tags and for the selection.
     */
    private String[] from = { "item_text" };
    private int[] to = { R.id.item_text };
    /**
     * The failure code is defined as the success code plus one, so the two always differ.
     */
    private static final int MSG_TAGS_LOADED = 1811232101;//标签加载成功处理
    private static final int MSG_TAGS_FAILED = MSG_TAGS_LOADED + 1;//标签加载失败处理
    /**
     * Created during construction on the main thread, so its messages are handled there; it holds
     * the activity only weakly.
     */
    private final TagMessageHandler handler = new TagMessageHandler(this);
    private Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_tag_activity);
        getSelectTagData();
        // The request starts before initView, but its results arrive as queued main-thread
        // messages, which cannot run until onCreate returns, by which time the grids exist.
        requestTags();
        initView();
    }

    /**
     * 获取选中的标签
     */
    private void getSelectTagData() {
        // Starts empty when the caller passes no "data" extra.
        selectTag = (List<Map<String, Object>>)getIntent().getSerializableExtra("data");//选中的标签
        if (selectTag == null)
            selectTag = new ArrayList<Map<String, Object>>();
    }

    private void initView() {
        leftTitle = (TextView) findViewById(R.id.txt_left_title);
        mainTitle = (TextView) findViewById(R.id.txt_main_title);
        rightTitle = (TextView) findViewById(R.id.txt_right_title);
        myTagLayout = (LinearLayout) findViewById(R.id.my_tag_layout);
        selectTagGrid = (GridView) findViewById(R.id.select_tag_gv);
        allTagGrid = (GridView) findViewById(R.id.all_tag_gv);

        mainTitle.setText("编辑个人签名");
        rightTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        rightTitle.setTextColor(ContextCompat.getColor(this, R.color.save_blue_btn));
        rightTitle.setText(getResources().getString(R.string.btn_save));
        rightTitle.setOnClickListener(this);
        leftTitle.setOnClickListener(this);

        // 填充选中标签
        if (selectTag != null && selectTag.size() > 0) {
            // The selected-tags section is shown only when the incoming selection is non-empty.
            if (myTagLayout.getVisibility() == View.GONE)
                myTagLayout.setVisibility(View.VISIBLE);
        }
        // The adapter wraps selectTag itself, so removals and additions elsewhere appear once
        // notifyDataSetChanged is called.
        selectTagAdapter = new SimpleAdapter(this, selectTag, R.layout.user_tag_gridview_select_item, from, to);
        selectTagGrid.setAdapter(selectTagAdapter);

        // 为选中标签设置点击事件
        selectTagGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Tapping a selected tag removes it by grid position; removing the last one hides
                // the section. For example, with [A, B], tapping position 0 leaves [B], and
                // tapping again empties the list and hides the layout.
                if (selectTag != null && selectTag.size() > 0 && selectTag.get(i) != null) {
                    selectTag.remove(i);
                    if (selectTag.size() == 0 && myTagLayout.getVisibility() == View.VISIBLE)
                        myTagLayout.setVisibility(View.GONE);
                    selectTagAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * 请求所有标签
     */
    private void requestTags() {
        loadingDialog = LoadingDialog.createLoadingDialog(this, getString(R.string.follow_on_tips));
        // The network call is started from a new thread; its callbacks close the loading dialog
        // and hand the parsed list to the handler.
        Thread thread = new Thread() {

            @Override
            public void run() {
                super.run();

                Map<String, String> param = new HashMap<>();
                // Posts an empty parameter map; the address is passed through
                // Utils.getServerAddress before use.
                OkHttpManager.postAsync(Utils.getServerAddress(getApplicationContext(),
                        "http://203.0.113.10:8080/im/tagsList"), param, new OkHttpManager.DataCallBack() {
                    @Override
                    public void requestFailure(Request request, IOException e) {
                        // Failure only closes the loading dialog; no message is sent, so the
                        // all-tags grid stays without an adapter.
                        LoadingDialog.closeDislog(loadingDialog);
                    }

                    public void requestSuccess(String result) throws Exception {
                        LoadingDialog.closeDislog(loadingDialog);
                        JSONObject object = new JSONObject(result);
                        // Success is decided by the "status" field in the JSON body, not by the
                        // HTTP response alone.
                        if (object.getInt("status") == 200) {
                            JSONArray data = object.getJSONArray("data");//数组需要用JSONArray解析
                            List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
                            for (int i = 0; i < data.length(); i++){
                                JSONObject d = (JSONObject) data.get(i);//JSONObject解析
                                Map<String, Object> addItem = new HashMap<String, Object>();
                                // Each array element becomes a map holding its "tag" field under
                                // "item_text", with "" passed as the fallback.
                                addItem.put("item_text", Utils.getJsonDataFromField(d, "tag", ""));
                                items.add(addItem);
                            }
                            // An empty tag array is handled as a failure. For example, a body with
                            // status 200 and data [] leads to the failure toast.
                            if (items.size() > 0) {
                                Message msg = new Message();
                                msg.obj = items;
                                msg.what = MSG_TAGS_LOADED;
                                handler.sendMessage(msg);
                            } else {
                                handler.sendEmptyMessage(MSG_TAGS_FAILED);
                            }
                        } else {
                            handler.sendEmptyMessage(MSG_TAGS_FAILED);
                        }
                    }
                });
            }
        };
        thread.start();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.txt_left_title) {
            UserTagActivity.this.finish();
        } else if (view.getId() == R.id.txt_right_title) {
            Intent data = new Intent();
            // Returns the edited selection under the same "data" key it was read from.
            data.putExtra("data", (Serializable) selectTag);
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }

    /**
     * Turns the two message codes into UI changes and ignores the message once the weak reference
     * has been cleared.
     */
    private class TagMessageHandler extends Handler {
        private final WeakReference<UserTagActivity> activityRef;
        private TagMessageHandler(UserTagActivity activity) {
            activityRef = new WeakReference<UserTagActivity>(activity);
        }
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            UserTagActivity activity = activityRef.get();
            if (activity != null) {
                if (msg.what == MSG_TAGS_LOADED) {
                    // allTag is replaced by the freshly loaded list, and the grid and its click
                    // listener are rebuilt around it.
                    allTag = (List<Map<String, Object>>)msg.obj;
                    allTagAdapter = new SimpleAdapter(UserTagActivity.this, allTag, R.layout.user_tag_gridview_item, from, to);
                    allTagGrid.setFocusable(false);
                    allTagGrid.setAdapter(allTagAdapter);
                    allTagGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l) {
                            // Duplicates are detected by comparing "item_text" strings, since maps
                            // that came in through the intent are different objects from the
                            // loaded ones. Tapping a tag whose text is already selected shows a
                            // toast and leaves the selection unchanged.
                            for (int j = 0; j < selectTag.size(); j++) {
                                if (selectTag.get(j).get("item_text").toString().equals(
                                        allTag.get(i).get("item_text").toString())) {
                                    Toast.makeText(UserTagActivity.this, "已被选中", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }

                            // The same map object from allTag is added, so both lists then hold
                            // it.
                            selectTag.add(allTag.get(i));
                            if (selectTag.size() > 0 && myTagLayout.getVisibility() == View.GONE) {
                                myTagLayout.setVisibility(View.VISIBLE);
                            }
                            selectTagAdapter.notifyDataSetChanged();
                        }
                    });
                } else if (msg.what == MSG_TAGS_FAILED) {
                    // 加载失败提示
                    Toast.makeText(UserTagActivity.this, getResources().getString(R.string.hint_setuserinfo_fail), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
