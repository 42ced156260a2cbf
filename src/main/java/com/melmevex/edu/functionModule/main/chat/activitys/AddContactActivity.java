/*
 * Builds an add-friend screen from the phone's address book: after READ_CONTACTS is available,
 * loadContacts reads every raw contact with a name and phone number on a worker thread, optionally
 * keeping only those matching the search text. The resulting list goes to the main-thread handler,
 * which sends the valid phone numbers with the logged-in user's uid to the server. The server's
 * reply is parsed into beans, and the handler then shows them in a RecyclerView whose add button
 * opens FriendVerifyActivity. Message.what codes tie the worker threads, the network callback and
 * the handler together, and mContactItem always holds the list currently bound to the adapter.
 */
package com.melmevex.edu.functionModule.main.chat.activitys;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melmevex.edu.R;
import com.melmevex.edu.functionModule.main.chat.adapter.AddContactAdapter;
import com.melmevex.edu.functionModule.main.chat.bean.AddContactBean;
import com.melmevex.edu.functionModule.main.chat.controls.LetterView;
import com.melmevex.edu.functionModule.main.chat.util.OkHttpManager;
import com.melmevex.edu.functionModule.main.chat.util.Utils;

import okhttp3.Request;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddContactActivity extends Activity implements View.OnClickListener{
    private static final String TAG = AddContactActivity.class.getSimpleName();
    /**
     * These four codes are only used as Message.what values, so the handler can tell the
     * local-read result from the server-filter result.
     */
    private static final int CONTACT_STATUS_CODE_NO_DATA = 1802021045;
    private static final int CONTACT_STATUS_CODE_SUCCESS = 1802021000;
    private static final int CONTACT_FILTER_STATUS_CODE_NO_DATA = 1802021058;
    private static final int CONTACT_FILTER_STATUS_CODE_SUCCESS = 1802021957;
    private RelativeLayout common_back_layout;
    private TextView common_title_text;
    private EditText contact_search_edit;
    private ImageView contact_search_clear;
    /**
     * Holds the list last given to the adapter: either server-filtered beans or an empty list
     * after a read with no matches.
     */
    private List<AddContactBean> mContactItem = null;
    private List<AddContactBean> tContactItem = null;
    /**
     * Filled from the server's data array in requestSuccess, then handed to the handler as the
     * message object.
     */
    private List<AddContactBean> cContactItem = null;
    private LinearLayoutManager manager;
    private RecyclerView contact_list_recycler;
    private TextView contact_list_empty;
    private AddContactAdapter adapter;
    private LetterView contact_letter_view;
    /**
     * Created as a field while the activity is built on the main thread, so handleMessage runs on
     * the UI thread; that is why every view update in this class is routed through it.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == CONTACT_FILTER_STATUS_CODE_SUCCESS){
                // Replaces the shown list with the server-filtered beans; a zero-size reply shows
                // the empty text and keeps the previous adapter.
                mContactItem = (List<AddContactBean>)msg.obj;
                if(mContactItem.size() < 1){
                    contact_list_empty.setVisibility(View.VISIBLE);
                }else{
                    contact_list_empty.setVisibility(View.GONE);
                    // A new adapter is built for each reply instead of updating the old one, so
                    // the click callback below is attached again every time.
                    adapter = new AddContactAdapter(AddContactActivity.this, mContactItem);
                    contact_list_recycler.setAdapter(adapter);
                    adapter.setAddFriendInterface(new AddContactAdapter.AddFriendBtnInterface() {
                        @Override
                        public void onClick(View view, int position) {
                            // Positions index into the adapter's static resultList, not
                            // mContactItem. Both the matched uid and the phone number must be
                            // non-empty before the verify screen opens; otherwise the raw values
                            // are toasted.
                            if(!TextUtils.isEmpty(AddContactAdapter.resultList.get(position).getmUid()) &&
                                    !TextUtils.isEmpty(AddContactAdapter.resultList.get(position).getmPhone())){
                                Intent intent = new Intent(AddContactActivity.this, FriendVerifyActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("friend_uid", AddContactAdapter.resultList.get(position).getmUid());
                                // The phone number is what FriendVerifyActivity receives as
                                // friend_username.
                                bundle.putString("friend_username", AddContactAdapter.resultList.get(position).getmPhone());
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }else{
                                Toast.makeText(AddContactActivity.this, "uid=" + AddContactAdapter.resultList.get(position).getmUid() + ", username=" + AddContactAdapter.resultList.get(position).getmPhone(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            }else if(msg.what == CONTACT_STATUS_CODE_SUCCESS){
                // The list comes from loadContacts. JSON building and the request start are moved
                // off the UI thread because this branch runs on the main thread.
                List<AddContactBean> tmpList = (List<AddContactBean>)msg.obj;
                new Thread(){
                    @Override
                    public void run() {
                        super.run();
                        int length = tmpList.size();
                        JSONArray jsonArr = new JSONArray();
                        JSONObject jsonObj = null;
                        String uid = null;
                        String username = null;
                        String nickname = null;
                        try{
                            for(int i = 0; i < length; i++){
                                // Spaces are stripped before validation, so a number stored as "12
                                // 34 56" is checked and sent as "123456"; numbers failing
                                // Utils.isPhoneLegal are left out of the request entirely.
                                username = tmpList.get(i).getmPhone().replace(" ", "");
                                if(Utils.isPhoneLegal(username)){
                                    // A contact without a name is sent with its cleaned phone
                                    // number as mContactName.
                                    if(tmpList.get(i).getmContactName() != null && !TextUtils.isEmpty(tmpList.get(i).getmContactName())){
                                        nickname = tmpList.get(i).getmContactName();
                                    }else{
                                        nickname = username;
                                    }
                                    jsonObj = new JSONObject();
                                    jsonObj.put("mPhone", username);
                                    jsonObj.put("mContactName", nickname);
                                    jsonArr.put(jsonObj);
                                }
                            }
                            // The variable named uid actually holds the JSON array text. Even with
                            // no legal numbers it becomes "[]", which is non-empty, so the request
                            // is still sent; the not-found toast only appears if JSON building
                            // threw.
                            uid = jsonArr.toString();
                        }catch (JSONException jsone){
                        }

                        if(uid != null && !TextUtils.isEmpty(uid)){
                            // The logged-in user's uid from Utils.getLoginUser is sent with the
                            // contact list so the server can report existing friendships.
                            String id = Utils.getLoginUser(AddContactActivity.this).get("uid").toString();
                            Map<String, String> searchFriendsMap = new HashMap<>();
                            searchFriendsMap.put("uid", id);
                            searchFriendsMap.put("contactList", uid);

                            OkHttpManager.postAsync(Utils.getServerAddress(getApplicationContext(), "http://203.0.113.10:8080/GIeduIM/getContactList"), searchFriendsMap, new OkHttpManager.DataCallBack() {
                                @Override
                                public void requestFailure(Request httpCall, IOException ioe) {
                                    /**
                                     * 服务器端异常信息、网络中断
                                     */
                                    Toast.makeText(AddContactActivity.this, ioe.getMessage().toString(), Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void requestSuccess(String json) throws Exception {
                                    Log.d(TAG, json);
                                    JSONObject jsonObject = new JSONObject(json);
                                    // Success is judged by the status field inside the JSON body,
                                    // not by the HTTP result; any other status sends
                                    // CONTACT_FILTER_STATUS_CODE_NO_DATA.
                                    if(jsonObject.getInt("status") == 200){
                                        cContactItem = new ArrayList<AddContactBean>();
                                        JSONArray jsonArr = jsonObject.getJSONArray("data");
                                        JSONObject jObj = null;
                                        AddContactBean addContactBean = null;
                                        int length = jsonArr.length();
                                        for(int i = 0; i < length; i++){
                                            jObj = (JSONObject)jsonArr.get(i);
                                            addContactBean = new AddContactBean();
                                            // Every field defaults to an empty string when missing
                                            // from an entry, so the beans never hold null strings
                                            // from this path.
                                            addContactBean.setmContactName(Utils.getJsonDataFromField(jObj, "mContactName", ""));
                                            addContactBean.setmPhone(Utils.getJsonDataFromField(jObj, "mPhone", ""));
                                            addContactBean.setmUid(Utils.getJsonDataFromField(jObj, "mUid", ""));
                                            addContactBean.setmName(Utils.getJsonDataFromField(jObj, "mName", ""));
                                            addContactBean.setmHeadImage(Utils.getJsonDataFromField(jObj, "mHeadImage", ""));
                                            // Only the exact text "false" marks a non-friend; a
                                            // missing field (default "") or any other value counts
                                            // as already a friend.
                                            addContactBean.setFriend(Utils.getJsonDataFromField(jObj, "friend", "").equals("false") ? false : true);
                                            cContactItem.add(addContactBean);
                                        }
                                        // The parsed list is passed back through the handler so
                                        // the adapter is created on the UI thread.
                                        Message message = new Message();
                                        message.what = CONTACT_FILTER_STATUS_CODE_SUCCESS;
                                        message.obj = cContactItem;
                                        handler.sendMessage(message);
                                    }else{
                                        handler.sendEmptyMessage(CONTACT_FILTER_STATUS_CODE_NO_DATA);
                                    }
                                }
                            });
                        }else{
                            Toast.makeText(AddContactActivity.this, getString(R.string.im_chat_add_friend_not_found_tips), Toast.LENGTH_SHORT).show();
                        }
                    }
                }.start();
            }else if(msg.what == CONTACT_STATUS_CODE_NO_DATA){
                // Reuses the current list object when one exists, then binds a fresh adapter to it
                // so rows from an earlier search disappear before the empty text is shown.
                if(mContactItem != null){
                    mContactItem.clear();
                }else{
                    mContactItem = new ArrayList<>();
                }
                adapter = new AddContactAdapter(AddContactActivity.this, mContactItem);
                contact_list_recycler.setAdapter(adapter);
                contact_list_empty.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_contact_activity);

        initView();
        // Contacts are loaded only after the views exist, because the handler and the search
        // watcher write to them.
        loadCheck();
    }

    /**
     * Request code matched in onRequestPermissionsResult to recognise the contacts permission
     * reply.
     */
    private static final int CONTACTS_REQUEST_CODE = 1802021111;
    private void loadCheck() {
        // Below Android M the permission is granted at install time, so contacts load at once;
        // from M on, a missing grant defers loading to the permission callback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(AddContactActivity.this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED){
                ActivityCompat.requestPermissions(AddContactActivity.this, new String[]{Manifest.permission.READ_CONTACTS}, CONTACTS_REQUEST_CODE);
            }
            else{
                loadContacts(null);
            }
        }else{
            loadContacts(null);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked because exactly one permission was requested; on denial
        // nothing is loaded and the list stays empty.
        if(requestCode == CONTACTS_REQUEST_CODE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
            loadContacts(null);
        }
    }

    private void initView(){
        common_title_text = (TextView)findViewById(R.id.common_title_text);
        common_back_layout = (RelativeLayout)findViewById(R.id.common_back_layout);
        common_title_text.setText(R.string.im_chat_add_friend_phone_contact_text);
        common_back_layout.setOnClickListener(this);
        contact_search_edit = (EditText)findViewById(R.id.contact_search_edit);
        contact_search_clear = (ImageView)findViewById(R.id.contact_search_clear);
        contact_search_edit.addTextChangedListener(searchEditListener);
        contact_search_clear.setOnClickListener(AddContactActivity.this);
        contact_list_recycler = (RecyclerView)findViewById(R.id.contact_list_recycler);
        // The list has its own scrolling so that LetterView jumps via the layout manager move it
        // directly.
        contact_list_recycler.setNestedScrollingEnabled(false);
        contact_list_recycler.setItemAnimator(new DefaultItemAnimator());
        contact_list_recycler.setHasFixedSize(true);
        manager = new LinearLayoutManager(AddContactActivity.this);
        contact_list_recycler.setLayoutManager(manager);
        contact_list_empty = (TextView) findViewById(R.id.contact_list_empty);

        contact_letter_view = (LetterView) findViewById(R.id.contact_letter_view);
        contact_letter_view.setOnLetterChangeListener(new LetterView.OnLetterChangeListener() {
            @Override
            public void onLetterChange(String letter) {
                if (adapter != null) {
                    // getScrollPosition maps the touched letter to an adapter position; offset 0
                    // puts that row at the very top of the list.
                    manager.scrollToPositionWithOffset(adapter.getScrollPosition(letter), 0);
                }
            }

            @Override
            public void onReset() {

            }
        });
    }

    /**
     * 读取联系人列表-开辟子线程
     */
    private void loadContacts(final String checkUserName) {
        // Content provider queries can block, so the whole read runs on a new thread and reports
        // back only through the handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // This local list shadows the field of the same name; each call builds and sends
                // its own independent list.
                final List<AddContactBean> tContactItem = new ArrayList<>();
                Uri raw_contacts = Uri.parse("content://com.android.contacts/raw_contacts");
                Uri data = Uri.parse("content://com.android.contacts/data");

                ContentResolver contentResolver = getContentResolver();
                Cursor cursor = contentResolver.query(raw_contacts, null, null, null, null);

                while (cursor.moveToNext()) {
                    String uid = cursor.getString(cursor.getColumnIndex("_id"));
                    String contactName = cursor.getString(cursor.getColumnIndex("display_name"));
                    String contactLabel = cursor.getString(cursor.getColumnIndex("phonebook_label"));
                    // For each raw contact, its rows in the data table are looked up by
                    // raw_contact_id to find a phone number.
                    Cursor cursor2 = contentResolver.query(data, null, "raw_contact_id= ?", new String[]{uid}, null);
                    String username = null;
                    while (cursor2.moveToNext()) {
                        String mimeType = cursor2.getString(cursor2.getColumnIndex("mimeType"));
                        // Only phone rows are used; if a contact has several numbers, the last one
                        // returned by the cursor is kept.
                        if (mimeType.equals("vnd.android.cursor.item/phone_v2")) {
                            username = cursor2.getString(cursor2.getColumnIndex("data1"));
                        }
                    }
                    cursor2.close();
                    // Contacts lacking a display name or any phone number are skipped in both the
                    // filtered and unfiltered cases.
                    if (contactName != null && username != null) {
                        if(checkUserName != null && !TextUtils.isEmpty(checkUserName)){
                            // Plain substring match on name or number: a search for "0100" keeps a
                            // contact whose number contains 0100, whatever its name.
                            if(TextUtils.indexOf(contactName, checkUserName) != -1 || TextUtils.indexOf(username, checkUserName) != -1){
                                AddContactBean addContactBean = new AddContactBean();
                                addContactBean.setmContactName(contactName);
                                addContactBean.setmPhone(username);
                                addContactBean.setmUid(uid);
                                tContactItem.add(addContactBean);
                            }
                        }else{
                            AddContactBean addContactBean = new AddContactBean();
                            addContactBean.setmContactName(contactName);
                            addContactBean.setmPhone(username);
                            addContactBean.setmUid(uid);
                            tContactItem.add(addContactBean);
                        }
                    }
                }
                cursor.close();
                // A non-empty list goes on to the server check; an empty one goes straight to the
                // empty-state branch.
                if (tContactItem.size() > 0) {
                    Message message = new Message();
                    message.what = CONTACT_STATUS_CODE_SUCCESS;
                    message.obj = tContactItem;
                    handler.sendMessage(message);
                } else {
                    Message message = new Message();
                    message.what = CONTACT_STATUS_CODE_NO_DATA;
                    handler.sendMessage(message);
                }
            }
        }).start();
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.contact_search_clear){
            // Clearing the text fires the TextWatcher, which reloads the unfiltered contact list
            // and hides this button.
            contact_search_edit.setText("");
        }else if(view.getId() == R.id.common_back_layout){
            finish();
        }
    }

    TextWatcher searchEditListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Triggers the full reload when the field becomes empty; afterTextChanged only handles
            // the non-empty case, so the two callbacks never both start a load for one edit.
            String nickName = contact_search_edit.getText().toString();
            if (nickName.length() < 1 || nickName == null) {
                loadContacts((String)null);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // The clear button is visible only while there is text to clear.
            if (editable.length() == 0) {
                contact_search_clear.setVisibility(View.GONE);
            } else {
                contact_search_clear.setVisibility(View.VISIBLE);
                String nickName = contact_search_edit.getText().toString();
                if (nickName.length() > 0) {
                    // The empty text is hidden right away so a previous no-match message does not
                    // linger while the new search runs.
                    contact_list_empty.setVisibility(View.GONE);
                    // Every keystroke with non-empty text starts a new worker thread reading all
                    // contacts again and filtering by the full current text.
                    loadContacts(nickName);
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The adapter exists only once a server reply has been shown, so the image loader's memory
        // cache is freed only in that case.
        if(adapter != null && adapter.imageLoader != null){
            adapter.imageLoader.clearMemoryCache();
        }
    }
}
