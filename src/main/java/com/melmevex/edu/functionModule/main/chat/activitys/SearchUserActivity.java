/*
 * Searches users on the server by the typed text, lists the matches, and opens UserDetailActivity
 * with a row's username when that row is tapped. initView builds the Volley queue, the views and
 * the adapter, and it must run before any listener fires because the listeners use them.
 * Submitting non-empty text from the keyboard calls getRemoteData, which posts the query. Its
 * callback replaces the contents of the shared dataList, saves each returned user through UserDao,
 * and refreshes the adapter. Emptying the text clears the list and hides the clear button.
 * onDestroy stops the queue and frees the adapter's image memory cache.
 */
package com.melmevex.edu.functionModule.main.chat.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.melmevex.edu.R;
import com.melmevex.edu.functionModule.main.chat.adapter.ChatSearchUserAdapter;
import com.melmevex.edu.functionModule.main.chat.db.UserDao;
import com.melmevex.edu.functionModule.main.chat.util.Utils;
import com.melmevex.edu.util.AppConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索用户界面
 *
 *
 */
public class SearchUserActivity extends Activity {
    private static final String TAG = SearchUserActivity.class
            .getSimpleName();
    /**
     * The adapter holds this same list instance, so the code changes it in place (clear, add) and
     * then calls notifyDataSetChanged. Assigning a new list here would leave the adapter showing
     * stale rows.
     */
    private ArrayList<HashMap<String, Object>> dataList = new ArrayList<HashMap<String, Object>>();
    private ChatSearchUserAdapter dataAdapter;
    private TextView chat_main_search_cancel;
    private EditText chat_main_search_edit;
    private ImageView chat_main_search_clear;
    private ListView add_friend_listview;
    private TextView add_friend_nochat;
    /**
     * Created in initView, used by getRemoteData to send the search, and stopped in onDestroy.
     */
    RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.chat_search_user);
        initView();
    }

    // 初始化数据
    private void initView() {
        // The queue has to exist before an editor action can reach getRemoteData, so it is created
        // first.
        requestQueue = Volley.newRequestQueue(this);
        // 取消搜索
        chat_main_search_cancel = (TextView) findViewById(R.id.chat_main_search_cancel);
        // 暂无好友提示
        add_friend_nochat = (TextView) findViewById(R.id.add_friend_nochat);
        chat_main_search_edit = (EditText) findViewById(R.id.chat_main_search_edit);
        chat_main_search_clear = (ImageView) findViewById(R.id.chat_main_search_clear);
        add_friend_listview = (ListView) findViewById(R.id.add_friend_listview);
        chat_main_search_cancel.setOnClickListener(searchCancel);
        chat_main_search_clear.setOnClickListener(searchClear);
        chat_main_search_edit.addTextChangedListener(searchEditListener);
        chat_main_search_edit.setOnEditorActionListener(searchEditorActionListener);
        // The adapter is given dataList itself, not a copy, so every later change to dataList
        // shows up after a notify.
        dataAdapter = new ChatSearchUserAdapter(this, dataList);
        add_friend_listview.setAdapter(dataAdapter);
        add_friend_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Intent intent = new Intent(SearchUserActivity.this, UserDetailActivity.class);
                // position indexes dataList directly. Each row map built in getRemoteData stores a
                // "username" entry, so this lookup finds a value for rows from a search response.
                intent.putExtra("username", dataList.get(position).get("username").toString());
                startActivity(intent);
            }
        });
    }


    // 取消搜索
    View.OnClickListener searchCancel = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    // 清空搜索字段
    View.OnClickListener searchClear = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            chat_main_search_edit.setText("");
        }
    };


    // 搜索编辑框监听
    TextView.OnEditorActionListener searchEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
            // Fires on the IME send or done action, or on a hardware Enter key-down. event is null
            // for plain IME actions, hence the null check before reading its key code.
            if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE
                    || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && KeyEvent.ACTION_DOWN == event.getAction())) {
                // Empty text sends no request; it shows the no-result hint and a toast asking for
                // input instead.
                if (view.getText().toString().length() > 0) {
                    add_friend_nochat.setVisibility(View.GONE);
                    getRemoteData();
                } else {
                    add_friend_nochat.setVisibility(View.VISIBLE);
                    Toast.makeText(SearchUserActivity.this, getString(R.string.im_chat_input_text_tips), Toast.LENGTH_SHORT).show();
                }
            }
            // Returning false leaves the action unconsumed, so the system's default editor
            // handling still runs after the search starts.
            return false;
        }
    };

    // 搜索编辑框内容改变监听
    TextWatcher searchEditListener = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Only an empty field clears the results. Typing new text keeps the old rows until the
            // next search is submitted.
            String keyWords = chat_main_search_edit.getText().toString();
            if (keyWords.length() < 1 || keyWords == null) {
                dataList.clear();
                dataAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The clear button shows only while there is text. searchClear's setText("") also
            // passes through here, which hides the button and, through onTextChanged, empties the
            // list.
            if (s.length() == 0) {
                chat_main_search_clear.setVisibility(View.GONE);
            } else {
                chat_main_search_clear.setVisibility(View.VISIBLE);
            }
        }
    };


    /**
     * Sends the search as an asynchronous POST and returns null at once. The results arrive later
     * in onResponse, which fills dataList, so callers use the list rather than the return value.
     */
    private ArrayList<HashMap<String, Object>> getRemoteData() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Utils.getServerAddress(getApplicationContext(), "http://203.0.113.10:8080/GIeduIM/getUserList"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            // The list is cleared before parsing. A non-200 status or a
                            // JSONException therefore leaves it empty, and the notify at the end
                            // of onResponse runs in all of these cases.
                            dataList.clear();
                            JSONObject json = new JSONObject(s);
                            // A status of 200 hides the hint and fills rows from the "data" array.
                            // A 200 with an empty array still hides the hint and shows an empty
                            // list.
                            if (json.getInt("status") == 200) {
                                add_friend_nochat.setVisibility(View.GONE);
                                JSONArray jsonArray = json.getJSONArray("data");
                                for (int i = 0, l = jsonArray.length(); i < l; i++) {
                                    JSONObject obj = (JSONObject) jsonArray.get(i);
                                    // uid is read with an empty-string fallback, parsed to an int,
                                    // and stored under the key "id".
                                    int id = Integer.parseInt(Utils.getJsonDataFromField(obj, "uid", ""));
                                    String username = Utils.getJsonDataFromField(obj, "username", "");
                                    String user_name = Utils.getJsonDataFromField(obj, "user_name", "");
                                    String headimage = Utils.getJsonDataFromField(obj, "headimage", "");
                                    String sex = Utils.getJsonDataFromField(obj, "sex", "");
                                    String user_edu_num = Utils.getJsonDataFromField(obj, "user_edu_num", "");
                                    String user_school_campus = Utils.getJsonDataFromField(obj, "user_school_campus", "");
                                    String user_school_department = Utils.getJsonDataFromField(obj, "user_school_department", "");
                                    String user_grade = Utils.getJsonDataFromField(obj, "user_grade", "");
                                    String user_class = Utils.getJsonDataFromField(obj, "user_class", "");
                                    String user_dorm = Utils.getJsonDataFromField(obj, "user_dorm", "");
                                    // user_type and orgname fall back to the same localized
                                    // default string when the field is absent. The other fields
                                    // fall back to an empty string.
                                    String user_type = Utils.getJsonDataFromField(obj, "user_type", getString(R.string.im_chat_userinfo_usertype_default));
                                    String user_orgname = Utils.getJsonDataFromField(obj, "orgname", getString(R.string.im_chat_userinfo_usertype_default));
                                    // These keys are what the adapter and the item-click handler
                                    // read. orgname is stored under "user_orgname".
                                    HashMap<String, Object> map = new HashMap<String, Object>();
                                    map.put("id", id);
                                    map.put("username", username);
                                    map.put("user_name", user_name);
                                    map.put("headimage", headimage);
                                    map.put("sex", sex);
                                    map.put("user_edu_num", user_edu_num);
                                    map.put("user_school_campus", user_school_campus);
                                    map.put("user_school_department", user_school_department);
                                    map.put("user_grade", user_grade);
                                    map.put("user_class", user_class);
                                    map.put("user_dorm", user_dorm);
                                    map.put("user_type", user_type);
                                    map.put("user_orgname", user_orgname);
                                    // Each row creates its own UserDao and saves the user under
                                    // AppConstants.ROLE_ONE. orgname is not among the saved
                                    // fields.
                                    UserDao userDao = new UserDao(SearchUserActivity.this);
                                    userDao.saveUserInfo(SearchUserActivity.this, AppConstants.ROLE_ONE, id, username, user_name, headimage, sex, user_edu_num, user_school_campus, user_school_department, user_grade, user_class, user_dorm, user_type);
                                    dataList.add(map);
                                }
                            } else {
                                add_friend_nochat.setVisibility(View.VISIBLE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        dataAdapter.notifyDataSetChanged();
                    }

                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network error the list is not cleared, so the previous results stay
                        // visible under the hint.
                        Toast.makeText(SearchUserActivity.this, R.string.im_chat_add_friend_verify_error_tips, Toast.LENGTH_SHORT).show();
                        add_friend_nochat.setVisibility(View.VISIBLE);
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The body carries the logged-in username and orgId from Utils.getLoginUser, the
                // current search text, and a type fixed to "1".
                Map<String, String> map = new HashMap<String, String>();
                map.put("username", Utils.getLoginUser(SearchUserActivity.this).get("username").toString());
                map.put("searchtext", chat_main_search_edit.getText().toString());
                map.put("orgId", Utils.getLoginUser(SearchUserActivity.this).get("orgId").toString());
                map.put("type", String.valueOf(1));
                return map;
            }
        };
        requestQueue.add(stringRequest);
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guards against onDestroy running when initView never created the adapter or the adapter
        // has no image loader.
        if (dataAdapter != null && dataAdapter.imageLoader != null) {
            dataAdapter.imageLoader.clearMemoryCache();
        }
        if (requestQueue != null) {
            requestQueue.stop();
        }
    }
}
