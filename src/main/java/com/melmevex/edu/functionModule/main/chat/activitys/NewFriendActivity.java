/*
 * Shows the logged-in user's pending friend requests and lets them allow or refuse each one.
 * onCreate binds the views, then getData posts the user's username and orgId to the server, turns
 * each returned record into a map in dataList, caches that requester through UserDao, and attaches
 * a NewFriendAdapter. Tapping a row's button opens showDialog, whose two buttons call userVerify
 * with ROLE_THREE for allow or ROLE_TWO for refuse. userVerify posts the decision and, on reply,
 * updates the visible row and the stored user type. One RequestQueue, created in initView, carries
 * every request and is stopped in onDestroy.
 */
package com.melmevex.edu.functionModule.main.chat.activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melmevex.edu.R;
import com.melmevex.edu.functionModule.main.chat.adapter.NewFriendAdapter;
import com.melmevex.edu.functionModule.main.chat.db.UserDao;
import com.melmevex.edu.functionModule.main.chat.util.Utils;
import com.melmevex.edu.util.AppConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewFriendActivity  extends Activity {

    HashMap<String, String> map = new HashMap<String, String>();
    /**
     * Created at the end of initView, so initView must run before getData or getData's add call
     * would find no queue.
     */
    RequestQueue requestQueue ;
    private TextView common_title_text;
    private RelativeLayout common_back_layout;
    private RecyclerView new_friend_recyclerview;
    private NewFriendAdapter adapter;
    /**
     * Backing list shared with NewFriendAdapter; its indexes match adapter positions, which the
     * row click handler relies on to read the request's id, uid and username.
     */
    private ArrayList<HashMap<String, Object>> dataList = new ArrayList<HashMap<String, Object>>();
    /**
     * Shown while dataList is empty and hidden once at least one request is listed.
     */
    private TextView new_friend_no_msg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_friend);
        initView();
        getData();
    }

    private void initView() {
        common_title_text=(TextView) findViewById(R.id.common_title_text);
        common_back_layout=(RelativeLayout) findViewById(R.id.common_back_layout);
        new_friend_recyclerview=(RecyclerView) findViewById(R.id.new_friend_recyclerview);
        new_friend_no_msg=(TextView) findViewById(R.id.new_friend_no_msg);

        common_title_text.setText(R.string.im_chat_main_contact_top_menu_newfriend);
        common_back_layout.setOnClickListener(commonBack);
        //设置recycelrview
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        new_friend_recyclerview.setLayoutManager(mLayoutManager);

        // On a fresh start dataList is still empty here, so the empty hint stays visible until
        // getData's reply fills the list.
        if(dataList.size()<1){
            new_friend_no_msg.setVisibility(View.VISIBLE);
        }else{
            new_friend_no_msg.setVisibility(View.GONE);
        }

        requestQueue = Volley.newRequestQueue(this);
    }

    /**
     * Back handler: finishing the activity leads to onDestroy, which stops the request queue.
     */
    View.OnClickListener commonBack = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    /**
     * 获取用户的好友请求
     */
    private void getData() {

        // Cleared before the request goes out, so a repeated call rebuilds the list from the reply
        // instead of appending to earlier entries.
        dataList.clear();

        // Method code 1 is Volley's POST, so the form fields come from getParams below; the URL is
        // passed through Utils.getServerAddress first.
        StringRequest stringRequest = new StringRequest(1,
                Utils.getServerAddress(getApplicationContext(),"http://203.0.113.10:8080/im/getNewFriend"), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    //解析json对象
                    JSONObject jsonObject = new JSONObject(response);
                    // The list is built only when this top-level status is 200; any other status
                    // leaves dataList empty and the screen as initView set it.
                    int status = jsonObject.getInt("status");
                    String msg = jsonObject.getString("msg");
                    //拿到用户数据
                    if(status==200){
                        JSONArray dataJson=jsonObject.getJSONArray("data");
                        for(int i=0;i<dataJson.length();i++){
                            //得到Json对象
                            JSONObject userObject=(JSONObject) dataJson.get(i);
                            // Each field is read with a fallback, an empty string for all but
                            // user_type, which falls back to a localized default string.
                            String id=Utils.getJsonDataFromField(userObject, "id", "");
                            // uid is kept as an int, so the map holds an Integer and the click
                            // handler's toString() yields its decimal form, e.g. 42 becomes "42".
                            int uid= Integer.parseInt(Utils.getJsonDataFromField(userObject, "uid", ""));
                            String username=Utils.getJsonDataFromField(userObject, "username", "");
                            String user_name=Utils.getJsonDataFromField(userObject,"user_name","");
                            String headimage=Utils.getJsonDataFromField(userObject,"headimage","");
                            String sex=Utils.getJsonDataFromField(userObject,"sex","");
                            String user_edu_num=Utils.getJsonDataFromField(userObject,"user_edu_num","");
                            String user_school_campus=Utils.getJsonDataFromField(userObject,"user_school_campus","");
                            String user_school_department=Utils.getJsonDataFromField(userObject,"user_school_department","");
                            String user_grade=Utils.getJsonDataFromField(userObject,"user_grade","");
                            String user_class=Utils.getJsonDataFromField(userObject,"user_class","");
                            String user_dorm=Utils.getJsonDataFromField(userObject,"user_dorm","");
                            String user_type=Utils.getJsonDataFromField(userObject,"user_type",getString(R.string.im_chat_userinfo_usertype_default));
                            String content=Utils.getJsonDataFromField(userObject,"content","");
                            String create_time=Utils.getJsonDataFromField(userObject,"create_time","");
                            // Named status2 because status already holds the reply's top-level
                            // code; this one is the request record's own status field.
                            String status2=Utils.getJsonDataFromField(userObject,"status","");
                            //给hashmap赋值
                            HashMap<String,Object> map=new HashMap<String,Object>();
                            // Keys mirror the JSON field names; the click handler reads id, uid
                            // and username back by these same keys.
                            map.put("id", id);
                            map.put("uid", uid);
                            map.put("username", username);
                            map.put("user_name",user_name);
                            map.put("headimage",headimage);
                            map.put("sex",sex);
                            map.put("user_edu_num",user_edu_num);
                            map.put("user_school_campus",user_school_campus);
                            map.put("user_school_department",user_school_department);
                            map.put("user_grade",user_grade);
                            map.put("user_class",user_class);
                            map.put("user_dorm",user_dorm);
                            map.put("user_type",user_type);
                            map.put("content",content);
                            map.put("create_time",create_time);
                            map.put("status",status2);

                            //将新的朋友保存到数据库
                            UserDao userDao=new UserDao(NewFriendActivity.this);
                            // Each requester is cached with ROLE_ONE before any decision;
                            // userVerify later overwrites the stored type with ROLE_TWO or
                            // ROLE_THREE for the same uid and username.
                            userDao.saveUserInfo(NewFriendActivity.this, AppConstants.ROLE_ONE, uid, username,user_name,headimage, sex, user_edu_num, user_school_campus, user_school_department, user_grade,user_class, user_dorm, user_type);

                            dataList.add(map);
                        }
                        // Visibility is decided on the final count after the loop, and the adapter
                        // is created and attached only when at least one request arrived.
                        if(dataList.size()<1){
                            new_friend_no_msg.setVisibility(View.VISIBLE);
                        }else {
                            new_friend_no_msg.setVisibility(View.GONE);
                            // 指定adapter
                            adapter = new NewFriendAdapter(NewFriendActivity.this,dataList);
                            new_friend_recyclerview.setAdapter(adapter);
                            // The callback's position indexes dataList directly because the
                            // adapter was built from this same list.
                            adapter.butotnSetOnClick(new NewFriendAdapter.ClickInterface() {
                                @Override
                                public void onClick(View v, int position) {
                                    String from_id=dataList.get(position).get("id").toString();
                                    String from_uid=dataList.get(position).get("uid").toString();
                                    String from_username=dataList.get(position).get("username").toString();
                                    showDialog(position,from_id,from_uid,from_username);
                                }
                            });
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures are only logged; the empty hint set in initView stays visible.
                Log.d("aaaaaaaa", error.toString());

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws com.android.volley.AuthFailureError {

                Map<String, String> map = new HashMap<String, String>();
                map.put("username", Utils.getLoginUser(NewFriendActivity.this).get("username").toString());
                map.put("orgId",Utils.getLoginUser(NewFriendActivity.this).get("orgId").toString());
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }


    /**
     * 显示验证提示
     */
    public void showDialog(final int position, final String from_id, final String from_uid, final String from_username) {
        // Inflated without a parent so it can be handed to the dialog as its content view.
        View view = LayoutInflater.from(NewFriendActivity.this).inflate(R.layout.im_chat_hint,null);
        TextView hint_title=(TextView) view.findViewById(R.id.hint_title);
        TextView hint_content=(TextView) view.findViewById(R.id.hint_content);
        hint_title.setText(R.string.im_chat_allow_verify_tips);
        hint_content.setText(R.string.im_chat_allow_verify_tips_content);

        // Only the two buttons send a decision; closing the dialog any other way posts nothing and
        // leaves the row unchanged.
        AlertDialog.Builder builder = new AlertDialog.Builder(this,AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);

        // Allow sends ROLE_THREE and refuse sends ROLE_TWO; userVerify's reply handler compares
        // against these same values to choose the row text and stored type.
        builder.setPositiveButton(R.string.im_chat_allow_verify_allow_btn_text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                //通过
                userVerify(position,from_id,from_uid,from_username,AppConstants.ROLE_THREE);
            }
        });

        builder.setNegativeButton(R.string.im_chat_allow_verify_refuse_btn_text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                //拒绝
                userVerify(position,from_id,from_uid,from_username,AppConstants.ROLE_TWO);
            }
        });
        builder.setView(view);
        builder.show();
    }

    /**
     * 用户通过验证操作
     */
    private void userVerify(int position,String from_id,String from_uid,String from_username,final int status) {
        // Copied into finals so the anonymous listener and getParams can capture them; status is
        // already declared final.
        final int p=position;
        final String id=from_id;
        final String uid=from_uid;
        final String username=from_username;

        StringRequest stringRequest = new StringRequest(1,
                Utils.getServerAddress(getApplicationContext(),"http://203.0.113.10:8080/im/putVerifyManage"), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    //解析json对象
                    JSONObject jsonObject = new JSONObject(response);
                    // code is the server's verdict on this call, while status is the decision that
                    // was sent; the branch below looks at both.
                    int code = jsonObject.getInt("status");
                    String msg = jsonObject.getString("msg");
                    // The server's msg is toasted whatever code came back.
                    Toast.makeText(NewFriendActivity.this,msg,Toast.LENGTH_SHORT).show();
                    //找到当前position对应的条目
                    NewFriendAdapter.NewFriendHolder holder=(NewFriendAdapter.NewFriendHolder)new_friend_recyclerview.findViewHolderForAdapterPosition(p);
                    // Example: allow with code 200 hides the add button, shows the allow text and
                    // stores ROLE_THREE for that uid; allow with any other code matches neither
                    // branch, so only the toast appears.
                    if(code==200 && status==AppConstants.ROLE_THREE){
                        if(holder!=null){
                            holder.getItemAddBtn().setVisibility(View.GONE);
                            holder.getResultTv().setVisibility(View.VISIBLE);
                            holder.getResultTv().setText(R.string.im_chat_new_friend_request_result_allow_tips);
                        }

                        //更新数据库中为好友状态
                        UserDao userDao=new UserDao(NewFriendActivity.this);
                        userDao.updateUserType(uid,username,AppConstants.ROLE_THREE);


                    }else if(status==AppConstants.ROLE_TWO){
                        // This branch checks only the sent status, so a refusal shows the refuse
                        // text and stores ROLE_TWO for this uid and username.
                        if(holder!=null){
                            holder.getItemAddBtn().setVisibility(View.GONE);
                            holder.getResultTv().setVisibility(View.VISIBLE);
                            holder.getResultTv().setText(R.string.im_chat_new_friend_request_result_refuse_tips);
                        }

                        //更新数据库中为拒绝好友状态
                        UserDao userDao=new UserDao(NewFriendActivity.this);
                        userDao.updateUserType(uid,username,AppConstants.ROLE_TWO);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("userVerify Error", error.toString());

            }
        }) {
            // Sends the current time from Utils.getTime, the requester's id, uid and username, and
            // the decision as its decimal string from String.valueOf.
            @Override
            protected Map<String, String> getParams() throws com.android.volley.AuthFailureError {

                Map<String, String> map = new HashMap<String, String>();
                map.put("username", Utils.getLoginUser(NewFriendActivity.this).get("username").toString());
                map.put("create_time", Utils.getTime());
                map.put("from_id", id);
                map.put("from_uid", uid);
                map.put("from_username", username);
                map.put("status", String.valueOf(status));
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * The image cache is cleared only if an adapter was ever created, which happens only when at
     * least one request came back; the queue is stopped so it sends nothing further for this
     * finished screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adapter!=null && adapter.imageLoader!=null) {
            adapter.imageLoader.clearMemoryCache();
        }
        if (requestQueue!=null) {
            requestQueue.stop();
        }
    }


}
