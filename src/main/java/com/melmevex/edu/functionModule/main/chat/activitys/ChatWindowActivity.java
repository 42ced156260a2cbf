/*
 * Runs one chat conversation, either one-to-one or group depending on chatType. It loads stored
 * history into the shared GlobalParams.mDatas list, shows that list through MessageListAdapter,
 * and prepends older pages when the list is pulled down. Text goes straight to doSendMessage over
 * the UDP sender. Voice and image files are first uploaded by multipart POST, and the server's
 * file path is then sent the same way; every path records status through MessageDao and refreshes
 * the adapter on the main thread via requestHandler. Background threads poll follow status every
 * five seconds, fetch the private-message quota and check banning and group membership, and each
 * send is gated on the fields they fill. An "IM_MESSAGE" receiver, registered from onStart to
 * onStop, reloads the list when that broadcast names the open conversation.
 */
package com.melmevex.edu.functionModule.main.chat.activitys;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melmevex.edu.R;
import com.melmevex.edu.functionModule.main.chat.GlobalParams;
import com.melmevex.edu.functionModule.main.chat.adapter.FaceAdapter;
import com.melmevex.edu.functionModule.main.chat.adapter.FaceViewPagerAdapter;
import com.melmevex.edu.functionModule.main.chat.adapter.MessageListAdapter;
import com.melmevex.edu.functionModule.main.chat.bean.ContactListBean;
import com.melmevex.edu.functionModule.main.chat.bean.GroupListBean;
import com.melmevex.edu.functionModule.main.chat.bean.MessageListBean;
import com.melmevex.edu.functionModule.main.chat.controls.AudioRecorderButton;
import com.melmevex.edu.functionModule.main.chat.controls.FaceGridView;
import com.melmevex.edu.functionModule.main.chat.controls.MediaManager;
import com.melmevex.edu.functionModule.main.chat.controls.PasteEditText;
import com.melmevex.edu.functionModule.main.chat.db.GroupDao;
import com.melmevex.edu.functionModule.main.chat.db.MessageDao;
import com.melmevex.edu.functionModule.main.chat.db.UserDao;
import com.melmevex.edu.functionModule.main.chat.util.FileUtils;
import com.melmevex.edu.functionModule.main.chat.util.GetPathFrom4kitkat;
import com.melmevex.edu.functionModule.main.chat.util.ImageUtils;
import com.melmevex.edu.functionModule.main.chat.util.OkHttpManager;
import com.melmevex.edu.functionModule.main.chat.util.SmileUtils;
import com.melmevex.edu.functionModule.main.chat.util.Utils;
import com.melmevex.edu.functionModule.main.circle.activitys.CircleUserDetailActivity;
import com.melmevex.edu.functionModule.main.circle.helper.CircleUtils;
import com.melmevex.edu.util.AppConstants;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import net.openmob.mobileimsdk.android.core.LocalUDPDataSender;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the single click listener for the title bar, input bar and panels. The conversation name
 * and message list live in static GlobalParams fields, so they are shared with any other code that
 * reads GlobalParams, not owned by this instance.
 */
public class ChatWindowActivity extends Activity implements View.OnClickListener {
    public static final String TAG = ChatWindowActivity.class.getSimpleName();

    private PullToRefreshListView im_chat_talk_list;
    private TextView txt_main_title;
    private TextView txt_left_title;
    private TextView txt_right_title;
    private PasteEditText send_msg_et;
    private AudioRecorderButton send_recorder_btn;
    private Button set_mode_keyboard_btn;
    private Button set_mode_voice_btn;
    private Button send_msg_btn;
    private Button more_btn;
    private RelativeLayout send_msg_et_layout;
    private Button emoticons_normal_btn;
    private Button emoticons_keyboard_btn;

    //for emotions
    private LinearLayout more_layout;
    private LinearLayout face_container_layout;
    private LinearLayout btn_container_layout;
    private ViewPager faceViewPager;
    private List<String> faceList;
    /**
     * Remaining private-message allowance, set only through PRIVATE_CHAT_NUM_STATUS on the main
     * thread. It starts at 0, so until the first quota reply arrives every one-to-one send to a
     * user whose status is not CHANNEL_THREE is blocked by the quota dialog.
     */
    private int privateChatNum;
    /**
     * Written directly on the network callback thread by checkUserBanned and read by the send
     * paths. It stays false until a reply reports the account as banned.
     */
    private boolean isBanned = false;
    /**
     * Starts true so that sends are not blocked before the first membership reply. Only
     * checkUserWithGroup sets it false, on a non-200 answer.
     */
    private boolean inGroup = true;

    private MessageListAdapter mAdapter;

    private int chatType;//1代表单聊；2为群聊
    private String chatTrueName;
    private int chatUserID;
    /**
     * Starts from the intent extra and is then overwritten by every getFollowStatus reply. A value
     * of CHANNEL_THREE exempts the conversation from the private-message quota check that guards
     * every send.
     */
    private int chatUserStatus=AppConstants.CHANNEL_ZERO;

    private int fromUserID;
    private String fromUsername;

    private ListView refreshableView;
    /**
     * Page number passed to MessageDao.getIMDataList. onCreate loads page 1, and each pull
     * increments the counter before loading, so the first pull fetches page 2.
     */
    private int page = 1;//记录页数

    private InputMethodManager mInputMethodManager;

    private BroadcastReceiver mBroadcastReceiver;

    private GroupListBean groupListBean;

    /**
     * The voice bubble that is currently animating. Its tag_record_direct tag keeps the message
     * direction so that a later tap on another bubble can restore this one's idle background.
     */
    private View mAnimView;/**接触声音的控件**/

    private RelativeLayout chat_window_layout;
    private int mLastHeight;

    /**
     * These four constants serve only as distinct Handler "what" codes that getFollowStatus posts
     * and requestHandler maps onto chatUserStatus.
     */
    private static final int FOLLOW_STATUS_ALL = 1810181515;
    private static final int FOLLOW_STATUS_ON = 1810181449;
    private static final int FOLLOW_STATUS_OFF = 1810181616;
    private static final int FOLLOW_STATUS_BLACK = 1810181448;

    /**
     * Handler code posted by checkUserBanned after it has set isBanned to true.
     */
    private static final int USER_BANNED = 1901071516;

    /**
     * Handler code posted by imgUploadRunnable, so that list refreshes requested from OkHttp
     * callback threads run on the main thread.
     */
    private final int IM_UPLOAD_PICTURE_STATUS = 2001;
    public static final int REQUEST_CODE_COPY_AND_PASTE = 11;
    /**
     * Request code for the image picker started by selectPicFromLocal and handled in
     * onActivityResult.
     */
    public static final int REQUEST_CODE_PIC_LOCAL = 101;
    /**
     * Request code for GroupDetailActivity. Its result may carry a "groupName" extra that replaces
     * the title.
     */
    public static final int UPDATE_GROUP_NAME_CODE = 301;
    public static final String COPY_IMAGE = "APPMOBIMG";
    /**
     * Request codes matched in onRequestPermissionsResult: 200 resumes an image send, and 201 only
     * logs or shows a toast.
     */
    public static final int MY_PERMISSIONS_REQUEST_READ_EXTERNNAL_STORAGE = 200;
    public static final int MY_PERMISSIONS_REQUEST_RECORD=201;

    private static final int PRIVATE_CHAT_NUM_STATUS=2002;
    /**
     * The picked image Uri, kept between the picker result and a possible permission prompt so
     * that onRequestPermissionsResult can finish the send.
     */
    private Uri selectImage;

    Toolbar toolbar;

    /**
     * Cancelling the task stops further getFollowStatus runs. A TimerTask cannot be scheduled
     * again once cancelled, so polling cannot restart in this instance. Called from the back key
     * and from onDestroy.
     */
    private void closeTimerTask() {
        if (task != null) {
            task.cancel();
        }
    }

    /**
     * java.util.Timer runs its tasks on its own background thread, so getFollowStatus is entered
     * off the main thread.
     */
    Timer timer = new Timer();
    TimerTask task = new TimerTask() {

        @Override
        public void run() {
            // Runs every five seconds once getParams_2 has scheduled it. Each run starts a new
            // thread and request.
            getFollowStatus();
        }
    };

    /**
     * The order matters here. getParams_2 must run first because it sets chatType, fromUsername
     * and GlobalParams.chatName, which the history query needs. mDatas must be filled before
     * initView, because initListener builds the adapter over that same list. getReceiver only
     * creates the receiver; onStart registers it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature has to be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.chat_window);

        getParams_2();

        MessageDao mMessageDao = new MessageDao(this);
        // Replaces the static list with the first page of stored history for this conversation.
        GlobalParams.mDatas = mMessageDao.getIMDataList(chatType, fromUsername, GlobalParams.chatName, 1);
        initView();
        getReceiver();

    }

    /**
     * Reads the conversation from the intent: chatType defaults to 1 and chatUserID to 0. The
     * sender comes from Utils.getLoginUser. The quota is fetched only when a positive user ID was
     * passed.
     */
    private void getParams_2() {
        chatType = getIntent().getIntExtra(AppConstants.TYPE_EXTRA_KEY, 1);
        GlobalParams.chatName = getIntent().getStringExtra(AppConstants.NAME_EXTRA_KEY);
        chatTrueName = getIntent().getStringExtra(AppConstants.IM_TRUE_NAME_KEY);
        chatUserID = getIntent().getIntExtra(AppConstants.IM_UID_KEY, 0);
        chatUserStatus  = getIntent().getIntExtra(AppConstants.IM_USER_STATUS_KEY, AppConstants.CHANNEL_ZERO);
        // The cast needs the map's "uid" value to be an Integer; any other boxed type throws
        // ClassCastException here.
        fromUserID = (int) Utils.getLoginUser(this).get("uid");
        fromUsername = Utils.getLoginUser(this).get("username").toString();
        if (chatUserID > 0) {
            initPrivateChatNumData();
        }
        // Polling starts after 10 ms and repeats every 5000 ms, for group chats as well, where the
        // request carries chatUserID 0.
        timer.schedule(task, 10, 5000);

    }

    /**
     * Looks up the views, builds the emoticon pager and then hands over to initListener.
     * Everything it creates assumes the chat_window layout.
     */
    private void initView() {
        mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        txt_main_title = (TextView) findViewById(R.id.txt_main_title);
        txt_left_title = (TextView) findViewById(R.id.txt_left_title);
        txt_right_title = (TextView) findViewById(R.id.txt_right_title);
        // The right title shows the same menu icon in both modes. What a click on it opens is
        // decided in onClick from chatType.
        if (chatType == 1) {

            txt_right_title.setVisibility(View.VISIBLE);
            Drawable drawable_right_title = getResources().getDrawable(R.drawable.circle_zl_menu_black);
            txt_right_title.setCompoundDrawablesWithIntrinsicBounds(drawable_right_title, null, null, null);
            txt_right_title.setTextColor(ContextCompat.getColor(this, R.color.white));

        } else {
            txt_right_title.setVisibility(View.VISIBLE);
            Drawable drawable_right_title = getResources().getDrawable(R.drawable.circle_zl_menu_black);
            txt_right_title.setCompoundDrawablesWithIntrinsicBounds(drawable_right_title, null, null, null);
            txt_right_title.setTextColor(ContextCompat.getColor(this, R.color.white));

        }
        set_mode_keyboard_btn = (Button) findViewById(R.id.set_mode_keyboard_btn);
        set_mode_voice_btn = (Button) findViewById(R.id.set_mode_voice_btn);
        send_msg_btn = (Button) findViewById(R.id.send_msg_btn);
        send_msg_et = (PasteEditText) findViewById(R.id.send_msg_et);
        more_btn = (Button) findViewById(R.id.more_btn);
        send_msg_et_layout = (RelativeLayout) findViewById(R.id.send_msg_et_layout);
        more_layout = (LinearLayout) findViewById(R.id.more_layout);
        emoticons_normal_btn = (Button) findViewById(R.id.emoticons_normal_btn);
        emoticons_keyboard_btn = (Button) findViewById(R.id.emoticons_keyboard_btn);
        face_container_layout = (LinearLayout) findViewById(R.id.face_container_layout);
        btn_container_layout = (LinearLayout) findViewById(R.id.btn_container_layout);
        send_recorder_btn = (AudioRecorderButton) findViewById(R.id.send_recorder_btn);
        im_chat_talk_list = (PullToRefreshListView) findViewById(R.id.im_chat_talk_list);
        faceViewPager = (ViewPager) findViewById(R.id.faceViewPager);
        // Builds 90 emoticon resource names (indices 0 to 89 inclusive) that feed the three grid
        // pages below.
        faceList = getExpressionRes(89);
        List<View> lv = new ArrayList<View>();
        // Each page takes 34 names: page 0 gets 0–33, page 1 gets 34–67, and page 2 gets only
        // 68–89 (22 faces). A delete key is appended to every page.
        View gView1 = getFaceGridChildView(0);
        View gView2 = getFaceGridChildView(1);
        View gView3 = getFaceGridChildView(2);
        lv.add(gView1);
        lv.add(gView2);
        lv.add(gView3);
        FaceViewPagerAdapter vpAdapter2 = new FaceViewPagerAdapter(lv);
        faceViewPager.setAdapter(vpAdapter2);
        send_msg_et_layout.requestFocus();

        initListener();

    }

    /**
     * Wires every listener. The adapter wraps the same GlobalParams.mDatas object, so the rest of
     * the class refreshes the view by mutating that list in place (add, addAll, clear) and calling
     * notifyDataSetChanged. Assigning a new list to GlobalParams.mDatas would leave the adapter on
     * the old one.
     */
    private void initListener() {
        // Falls back to the raw chat name when no display name was passed in the intent.
        txt_main_title.setText(chatTrueName == null ? GlobalParams.chatName : chatTrueName);
        txt_left_title.setOnClickListener(this);
        txt_right_title.setOnClickListener(this);
        send_msg_et.setBackgroundResource(R.drawable.input_bar_bg_normal);
        findViewById(R.id.view_photo).setOnClickListener(this);
        more_btn.setOnClickListener(this);
        emoticons_normal_btn.setOnClickListener(this);
        emoticons_keyboard_btn.setOnClickListener(this);
        set_mode_keyboard_btn.setOnClickListener(this);
        set_mode_voice_btn.setOnClickListener(this);
        send_msg_btn.setOnClickListener(this);
        send_msg_et.setOnFocusChangeListener(sendMsgFocusChangeListener);
        send_msg_et.addTextChangedListener(sendMsgChangeListener);
        send_msg_et.setOnClickListener(this);


        mAdapter = new MessageListAdapter(this, GlobalParams.mDatas);
        im_chat_talk_list.setAdapter(mAdapter);
        goToListViewEnd();

        // A pull increments the page before the task runs, and GetDataTask prepends the loaded
        // rows so older messages appear above the current ones.
        im_chat_talk_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                page++;
                new GetDataTask().execute();
            }
        });

        send_recorder_btn.setAudioFinishRecorderListener(MyRecordListener);

        // Tapping a row plays it only when it is a voice message (data type 1002, the type
        // MyRecordListener creates).
        im_chat_talk_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                // Row positions here include the header row that the pull-to-refresh list adds, so
                // i - 1 is the index into mDatas. For example, tapping the first message gives i =
                // 1, which is pos 0.
                final int pos = i - 1;
                if (GlobalParams.mDatas.get(pos).getDataType() == 1002) {
                    int anim = R.drawable.im_chat_sent_play_anim;

                    // FLAG_ZERO marks a received message. It selects the received-side animation,
                    // while the default is the sent side.
                    if (GlobalParams.mDatas.get(pos).getDirect() == AppConstants.FLAG_ZERO) {
                        anim = R.drawable.im_chat_received_play_anim;
                    }

                    // Stops the previously animating bubble by restoring its idle background,
                    // chosen from the direction stored in its tag, before the new bubble takes
                    // over mAnimView.
                    if (mAnimView != null) {
                        int animRes = (int) mAnimView.getTag(R.id.tag_record_direct) == AppConstants.FLAG_ZERO
                                ? R.drawable.im_chat_received_adj : R.drawable.im_chat_send_adj;
                        mAnimView.setBackgroundResource(animRes);
                        mAnimView = null;
                    }
                    mAnimView = view.findViewById(R.id.list_recorder_anim);
                    mAnimView.setTag(R.id.tag_record_direct, GlobalParams.mDatas.get(pos).getDirect());
                    mAnimView.setBackgroundResource(anim);
                    // getBackground is cast to AnimationDrawable; a background of any other
                    // drawable type would throw ClassCastException here.
                    AnimationDrawable animationDrawable = (AnimationDrawable) mAnimView.getBackground();
                    animationDrawable.start();

                    // 播放音频
                    MediaManager.playSound(GlobalParams.mDatas.get(pos).getFilePath(), new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            int animRes = GlobalParams.mDatas.get(pos).getDirect() == AppConstants.FLAG_ZERO
                                    ? R.drawable.im_chat_received_adj : R.drawable.im_chat_send_adj;
                            mAnimView.setBackgroundResource(animRes);
                        }
                    });

                    // Marks the voice message with status 1 in both the database row and the
                    // in-memory bean, keeping them in step before the adapter redraws.
                    MessageDao mMessageDao = new MessageDao(ChatWindowActivity.this);
                    //更新消息状态
                    Map<String, String> map = new HashMap<>();
                    map.put("status", String.valueOf(1));
                    mMessageDao.updateMsg(GlobalParams.mDatas.get(pos).getId(), map);
                    GlobalParams.mDatas.get(pos).setStatus(1);
                    mAdapter.notifyDataSetChanged();
                }
            }
        });

        //当软键盘弹出时，listview滚动到底部
        send_msg_et_layout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                //获取当前界面可视部分
                send_msg_et_layout.getWindowVisibleDisplayFrame(r);
                //获取屏幕的高度
                int screenHeight = send_msg_et_layout.getRootView().getHeight();
                //此处就是用来获取键盘的高度的， 在键盘没有弹出的时候 此高度为0 键盘弹出的时候为一个正数
                int heightDifference = screenHeight - r.bottom;
                // Example: a root height of 1920 and r.bottom of 1100 give 820, which is over 200,
                // so the list scrolls to the newest message. A small gap such as a system bar
                // stays under the threshold.
                if (heightDifference > 200) {
                    goToListViewEnd();
                }
            }
        });

        // Only taps on a message's status view react, and they open the resend confirmation for
        // that row.
        mAdapter.setOnItemClickListener(new MessageListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                int msgId =GlobalParams.mDatas.get(position).getId();
                switch (view.getId()) {
                    case R.id.msg_status:
                        showDialog(ChatWindowActivity.this,position);
                        break;
                }
            }
        });

    }

    /**
     * 重发消息
     * @param position
     */
    private void resendMsg(int position) {
        // Resends the row at position using its stored type and bean, so the send methods update
        // that row instead of inserting a new one. Every type first applies the same quota gate as
        // a fresh send. An empty list does nothing.
        if(GlobalParams.mDatas.size()>0){
            switch (GlobalParams.mDatas.get(position).getDataType()){
                case 1001:
                    // The quota gate applies only to one-to-one chats whose status is not
                    // CHANNEL_THREE. It also requests a fresh count, because privateChatNum may be
                    // stale.
                    if( privateChatNum < 1&&chatUserStatus!= AppConstants.CHANNEL_THREE&&chatType == 1){
                        initPrivateChatNumData();
                        ChatWindowActivity.this.showPrivateChatDialog(ChatWindowActivity.this, getResources().getString(R.string.im_chat_private_dialog_tips));
                        return;
                    }
                    // Shows the toast only when both the input box and the stored content are
                    // empty. Otherwise the stored content is resent.
                    if (TextUtils.isEmpty(send_msg_et.getText().toString().trim()) && TextUtils.isEmpty(GlobalParams.mDatas.get(position).getContent())) {
                        Toast.makeText(ChatWindowActivity.this, R.string.im_chat_feedback_content_required, Toast.LENGTH_SHORT).show();
                    } else {
                        sendText(GlobalParams.mDatas.get(position).getContent(), GlobalParams.mDatas.get(position));
                    }
                    break;
                case 1002:
                    if( privateChatNum < 1&&chatUserStatus!= AppConstants.CHANNEL_THREE&&chatType == 1){
                        initPrivateChatNumData();
                        ChatWindowActivity.this.showPrivateChatDialog(ChatWindowActivity.this, getResources().getString(R.string.im_chat_private_dialog_tips));
                        return;
                    }
                    // hasFailed = true makes sendRecord skip inserting a new database row.
                    sendRecord(GlobalParams.mDatas.get(position), true);
                    break;
                case 1003:
                    if( privateChatNum < 1&&chatUserStatus!= AppConstants.CHANNEL_THREE&&chatType == 1){
                        initPrivateChatNumData();
                        ChatWindowActivity.this.showPrivateChatDialog(ChatWindowActivity.this, getResources().getString(R.string.im_chat_private_dialog_tips));
                        return;
                    }
                    // hasFailed = true lets sendPicture reuse the stored file when it still
                    // exists, instead of compressing it again.
                    sendPicture(GlobalParams.mDatas.get(position).getFilePath(), GlobalParams.mDatas.get(position), true);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Confirmation dialog for the msg_status tap. The position is captured when the dialog opens,
     * and the positive button passes it to resendMsg.
     */
    public void showDialog(Context context,final int position){
        View dialogView = LayoutInflater.from(context).inflate(R.layout.im_chat_hint, null);
        TextView hint_title = (TextView) dialogView.findViewById(R.id.hint_title);
        TextView hint_content = (TextView) dialogView.findViewById(R.id.hint_content);
        hint_title.setText(R.string.im_chat_allow_verify_tips);
        hint_content.setText(R.string.im_chat_resend_msg);
        AlertDialog.Builder builder = new AlertDialog.Builder(context, 5);
        builder.setPositiveButton(R.string.im_chat_button_resend_text, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int btn) {
                dialog.dismiss();
                resendMsg(position);
            }
        });
        builder.setNegativeButton(R.string.im_chat_button_cancel_text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setView(dialogView);
        builder.show();
    }

    /**
     * Registers for "IM_MESSAGE" in onStart, paired with the unregister in onStop, so the receiver
     * is live only while the activity is visible. doSendMessage broadcasts that same action, so
     * this activity's own sends come back through this receiver.
     */
    private void initReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("IM_MESSAGE");
        registerReceiver(mBroadcastReceiver, intentFilter);
    }

    /**
     * 获取消息广播
     */
    private void getReceiver(){
        // Only builds the receiver, and initReceiver registers it later. The local chatType read
        // from the broadcast shadows the field, so the broadcast's type decides both branches
        // below.
        mBroadcastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                int chatType = intent.getExtras().getInt(AppConstants.TYPE_EXTRA_KEY);
                String chatName = intent.getExtras().getString(AppConstants.NAME_EXTRA_KEY);
                // For a one-to-one conversation that is not exempt from the quota, any incoming
                // broadcast triggers a fresh quota fetch.
                if(chatType ==1&&chatUserID>0&&chatUserStatus !=AppConstants.CHANNEL_THREE  ) {
                    initPrivateChatNumData();
                }
                // Reloads only when the broadcast names the open conversation. sendBc stores the
                // name as an int, and Bundle.getString returns null for a non-String value, so
                // those broadcasts never match here.
                if (GlobalParams.chatName.equals(chatName)) {
                    final String username = Utils.getLoginUser(ChatWindowActivity.this).get("username").toString();
                    // Clears and refills the shared list in place with the query's -1 page
                    // argument, so the adapter keeps its reference to the same list.
                    GlobalParams.mDatas.clear();
                    GlobalParams.mDatas.addAll(new MessageDao(ChatWindowActivity.this).getIMDataList(chatType, username, chatName,-1));
                    mAdapter.notifyDataSetChanged();
                    goToListViewEnd();
                }
            }
        };
    }

    @Override
    protected void onStart() {
        super.onStart();
        initReceiver();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MediaManager.resume();
        if(mAdapter != null){

            mAdapter.notifyDataSetChanged();
        }
        checkBannedAndGroup();
    }

    @Override
    protected void onPause() {
        // Pauses audio through MediaManager while the activity is not in front; onResume calls
        // resume.
        super.onPause();
        MediaManager.pause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Must stay paired with the registration in onStart; unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    protected void onDestroy() {
        // Stops the follow-status polling and releases MediaManager's player when the activity is
        // destroyed.
        super.onDestroy();
        closeTimerTask();
        MediaManager.release();
    }


    /**
     * 获取群组信息
     */
    private void getGroupDatas() {
        // Loads the group record whose ID is the current chat name into groupListBean.
        GroupDao groupDao = new GroupDao(ChatWindowActivity.this);
        groupListBean = groupDao.getGroupInfoByGroupId(GlobalParams.chatName);
    }

    /**
     * The back key resets the conversation state, including the static GlobalParams.chatName, so
     * broadcasts no longer match this conversation. It then stops polling, finishes the activity
     * and returns true to consume the event. Other keys use the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            chatType = 0;
            GlobalParams.chatName = "";
            chatTrueName = "";
            fromUserID = 0;
            fromUsername = "";
            closeTimerTask();
            finish();
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;

    }

    /**
     * 设置输入框和相关按钮显示
     */
    private void setModeKeyboard() {
        // input method keyboard button
        set_mode_keyboard_btn.setVisibility(View.VISIBLE);
        // to voice input button
        set_mode_voice_btn.setVisibility(View.GONE);
        // edittext and voice hold button
        send_msg_et.setVisibility(View.VISIBLE);
        // Puts focus on the text box. This is the base state the other modes start from: the
        // emoticon button calls this method before setModeEmoticons.
        send_msg_et.requestFocus();
        // voice record button
        send_recorder_btn.setVisibility(View.GONE);

        // to input emotion button
        emoticons_normal_btn.setVisibility(View.VISIBLE);
        // to input text button
        emoticons_keyboard_btn.setVisibility(View.INVISIBLE);
        // hide more layout
        more_layout.setVisibility(View.GONE);
        // Keyboard mode closes both parts of the lower panel, the extra-functions buttons and the
        // emoticon grids.
        btn_container_layout.setVisibility(View.GONE);
        face_container_layout.setVisibility(View.GONE);
    }

    /**
     * 设置是否录音按钮显示
     */
    private void setModeRecord() {
        // input method keyboard button
        set_mode_keyboard_btn.setVisibility(View.GONE);
        // to voice input button
        set_mode_voice_btn.setVisibility(View.VISIBLE);
        // edittext and voice hold button
        send_msg_et.setVisibility(View.GONE);
        // Replaces the text box with the hold-to-talk button. Recording results come back through
        // MyRecordListener.
        send_recorder_btn.setVisibility(View.VISIBLE);

        // The keyboard is hidden because the text box it served is now gone.
        hideKeyboard();

        // to input emotion button
        emoticons_normal_btn.setVisibility(View.VISIBLE);
        // to input text button
        emoticons_keyboard_btn.setVisibility(View.INVISIBLE);
        // hide more layout
        more_layout.setVisibility(View.GONE);
        btn_container_layout.setVisibility(View.GONE);
        face_container_layout.setVisibility(View.GONE);
    }

    /**
     * 点击显示表情窗口
     */
    private void setModeEmoticons() {
        // Shows the lower panel with only the emoticon pager visible. Callers run setModeKeyboard
        // first, so the record button is already hidden.
        hideKeyboard();
        // to input emotion button
        emoticons_normal_btn.setVisibility(View.INVISIBLE);
        // to input text button
        emoticons_keyboard_btn.setVisibility(View.VISIBLE);
        // show emotion layout
        more_layout.setVisibility(View.VISIBLE);
        btn_container_layout.setVisibility(View.GONE);
        face_container_layout.setVisibility(View.VISIBLE);
    }

    /**
     * 录音回调
     */
    AudioRecorderButton.AudioFinishRecorderListener MyRecordListener = new AudioRecorderButton.AudioFinishRecorderListener() {
        // Starts the asynchronous banned and group checks when recording begins, so their answers
        // can arrive before onFinish reads the flags.
        @Override
        public void onInit() {
            checkBannedAndGroup();
        }

        @Override
        public void onFinish(float seconds, String filePath) {
            // Gates the send in this order: banned, not in the group, then out of quota. Each gate
            // shows its own dialog and drops the recording.
            if (isBanned == true){
                CircleUtils.showUserUpdateDialog(ChatWindowActivity.this, getResources().getString(R.string.banned_tips));
                return;
            }
            if ( !inGroup) {
                CircleUtils.showUserUpdateDialog(ChatWindowActivity.this,
                        getResources().getString(R.string.im_chat_group_detail_no_group_user_tips));
                return;
            }
            if (privateChatNum < 1&&chatUserStatus!= AppConstants.CHANNEL_THREE&&chatType == 1) {
                initPrivateChatNumData();
                ChatWindowActivity.this.showPrivateChatDialog(ChatWindowActivity.this, getResources().getString(R.string.im_chat_private_dialog_tips));
                return;
            }
            String currentTimeStr = Utils.getTime();
            // Creates a 1002 voice bean. Integer.parseInt(Utils.getTime()) needs a decimal string
            // within int range, otherwise a NumberFormatException aborts the send.
            MessageListBean mItemBean = new MessageListBean(Utils.getMsgId(), chatType, 1002, AppConstants.FLAG_ONE, 1);
            mItemBean.createRecorderMessage(filePath, seconds, fromUserID, fromUsername, GlobalParams.chatName, Integer.parseInt(Utils.getTime()));
            if (chatType == 2) {
                mItemBean.setChatType(2);
            }

            // The bean is appended and shown before the upload. sendRecord(false) then inserts its
            // database row and updates its status when the upload finishes.
            GlobalParams.mDatas.add(mItemBean);

            mAdapter.notifyDataSetChanged();
            goToListViewEnd();
            sendRecord(mItemBean, false);
        }
    };

    /**
     * One dispatcher for every click. Note that set_mode_keyboard_btn leads to record mode, while
     * set_mode_voice_btn leads back to keyboard mode.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.chat_back_layout:
                finish();
                break;
            // In a one-to-one chat this opens the user's detail page, or shows a toast when no
            // user ID was passed. In a group chat it opens the group details and expects a result
            // that may rename the title.
            case R.id.txt_right_title:
                if (chatType == 1) {
                    if(chatUserID>0) {
                        Intent intentFeedback = new Intent(ChatWindowActivity.this, CircleUserDetailActivity.class);
                        intentFeedback.putExtra("userId", chatUserID);
                        startActivity(intentFeedback);
                    }else{
                        Toast.makeText(ChatWindowActivity.this,getResources().getString(R.string.hint_getappmodel_fail), Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Intent mFriendProfileIntent = new Intent(ChatWindowActivity.this, GroupDetailActivity.class);
                    mFriendProfileIntent.putExtra(AppConstants.TYPE_EXTRA_KEY, chatType);
                    mFriendProfileIntent.putExtra(AppConstants.NAME_EXTRA_KEY, GlobalParams.chatName);
                    mFriendProfileIntent.putExtra(AppConstants.IM_TRUE_NAME_KEY, chatTrueName);
                    startActivityForResult(mFriendProfileIntent, UPDATE_GROUP_NAME_CODE);
                }
                break;
            case R.id.chat_title_btn:
                // Opens the group details for a result, the same way the group branch of
                // txt_right_title does.
                Intent mFriendProfileIntent = new Intent(ChatWindowActivity.this, GroupDetailActivity.class);
                mFriendProfileIntent.putExtra(AppConstants.TYPE_EXTRA_KEY, chatType);
                mFriendProfileIntent.putExtra(AppConstants.NAME_EXTRA_KEY, GlobalParams.chatName);
                mFriendProfileIntent.putExtra(AppConstants.IM_TRUE_NAME_KEY, chatTrueName);
                startActivityForResult(mFriendProfileIntent, UPDATE_GROUP_NAME_CODE);
                break;
            case R.id.set_mode_keyboard_btn:
                setModeRecord();
                break;
            case R.id.set_mode_voice_btn:
                setModeKeyboard();
                break;
            case R.id.send_msg_et:
                goToListViewEnd();
                send_msg_et.setBackgroundResource(R.drawable.input_bar_bg_active);
                setModeKeyboard();
                break;
            case R.id.emoticons_normal_btn:
                setModeKeyboard();
                setModeEmoticons();
                break;
            case R.id.emoticons_keyboard_btn:
                setModeKeyboard();
                break;
            // Starts the membership checks and then shows the lower panel with only the function
            // buttons. hideKeyboard runs again after setModeKeyboard because that call moves focus
            // back to the text box.
            case R.id.more_btn:

                checkBannedAndGroup();
                hideKeyboard();
                setModeKeyboard();
                more_layout.setVisibility(View.VISIBLE);
                hideKeyboard();
                btn_container_layout.setVisibility(View.VISIBLE);
                face_container_layout.setVisibility(View.GONE);

                break;
            case R.id.send_msg_btn:


                // Text sends use the same order of gates as voice: banned, group membership, then
                // quota. Input that trims to empty only shows a toast.
                if (isBanned == true){
                    CircleUtils.showUserUpdateDialog(ChatWindowActivity.this, getResources().getString(R.string.banned_tips));
                    return;
                }
                if ( !inGroup) {
                    CircleUtils.showUserUpdateDialog(ChatWindowActivity.this,
                            getResources().getString(R.string.im_chat_group_detail_no_group_user_tips));
                    return;
                }
                if (privateChatNum <1&&chatUserStatus!=AppConstants.CHANNEL_THREE&&chatType == 1) {
                    initPrivateChatNumData();
                    ChatWindowActivity.this.showPrivateChatDialog(ChatWindowActivity.this, getResources().getString(R.string.im_chat_private_dialog_tips));
                    return;
                }
                //发送文本消息
                String content = send_msg_et.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    Toast.makeText(ChatWindowActivity.this, R.string.im_chat_feedback_content_required, Toast.LENGTH_SHORT).show();
                } else {
                    sendText(content, null);
                }
                break;
            case R.id.view_photo:
                // For photos the quota gate runs before the banned and membership gates. Only when
                // all three pass does the picker open.
                if (privateChatNum < 1&&chatUserStatus!= AppConstants.CHANNEL_THREE&&chatType == 1) {
                    initPrivateChatNumData();
                    ChatWindowActivity.this.showPrivateChatDialog(ChatWindowActivity.this, getResources().getString(R.string.im_chat_private_dialog_tips));
                    return;
                }
                if (isBanned == true){
                    CircleUtils.showUserUpdateDialog(ChatWindowActivity.this, getResources().getString(R.string.banned_tips));
                    return;
                }
                if ( !inGroup) {
                    CircleUtils.showUserUpdateDialog(ChatWindowActivity.this,
                            getResources().getString(R.string.im_chat_group_detail_no_group_user_tips));
                    return;
                }
                selectPicFromLocal();
                break;
            case R.id.txt_left_title:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing when the window is configured to keep the keyboard hidden. It also returns
     * early when no view has focus, because hiding needs a window token.
     */
    private void hideKeyboard() {
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() == null)
                return;
            mInputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * getSum is inclusive, so the list has getSum + 1 names. Because "0" is a fixed prefix, i = 5
     * gives im_static_05 and i = 12 gives im_static_012.
     */
    public List<String> getExpressionRes(int getSum) {
        List<String> reslist = new ArrayList<String>();
        String path = "";
        for (int i = 0; i <= getSum; i++) {
            path = "im_static_0" + i;
            reslist.add(path);
        }
        return reslist;
    }

    /**
     * Builds one emoticon page. The slice is clamped to the list size, and the last cell is always
     * the delete key. position * 34 must not exceed faceList.size(), or subList throws.
     */
    private View getFaceGridChildView(int position) {
        View view = View.inflate(this, R.layout.chat_window_face_gridview, null);
        FaceGridView gv = (FaceGridView) view.findViewById(R.id.face_gridview);
        List<String> list = new ArrayList<String>();
        int page = 34;

        int wMax =34;
        // For position 2: w = 102, which is at least 90, so wMax = 90 and the slice is 68..90.
        // That gives 22 faces before the delete key.
        int w = (position + 1) * page;
        if (w >= faceList.size()) {
            wMax = faceList.size();
        } else {
            wMax = w;
        }
        list.addAll(faceList.subList(position * page, wMax));
        list.add("im_chat_delete_expression");

        final FaceAdapter gridAdapter = new FaceAdapter(ChatWindowActivity.this, 1, list);
        gv.setAdapter(gridAdapter);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Clicks are ignored unless the text box is visible. Any failure, such as a missing
            // field, is swallowed, so the click simply does nothing.
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String filename = (String) gridAdapter.getItem(position);
                try {
                    // 文字输入框可见时，才可输入表情
                    // 按住说话可见，不让输入表情
                    if (send_msg_et.getVisibility() == View.VISIBLE) {
                        if (filename != "im_chat_delete_expression") { // 不是删除键，显示表情
                            // 这里用的反射，所以混淆的时候不要混淆SmileUtils这个类
                            Class clz = Class.forName("com.melmevex.edu.functionModule.main.chat.util.SmileUtils");
                            Field field = clz.getField(filename);
                            Log.d(TAG, "getFaceGridChildView-->" + field);
                            send_msg_et.append(SmileUtils.getSmiledText(ChatWindowActivity.this,
                                    (String) field.get(null)));
                        } else { // 删除文字或者表情
                            if (!TextUtils.isEmpty(send_msg_et.getText())) {

                                // Deletion works on the text before the cursor. If the last "["
                                // starts a known smiley key, the whole key goes at once; otherwise
                                // one character goes. Example: "ab[x]" with the cursor at 5 finds
                                // tempStart 2; a known "[x]" deletes 2..5 and leaves "ab", while
                                // an unknown one deletes 4..5 only.
                                int selectionStart = send_msg_et.getSelectionStart();// 获取光标的位置
                                if (selectionStart > 0) {
                                    String body = send_msg_et.getText().toString().substring(0, selectionStart);
                                    int tempStart = body.lastIndexOf("[");// 获取最后一个表情的位置
                                    if (tempStart != -1) {
                                        CharSequence cs = body.substring(tempStart, selectionStart);
                                        if (SmileUtils.containsKey(cs.toString()))
                                            send_msg_et.getEditableText().delete(tempStart, selectionStart);
                                        else
                                            send_msg_et.getEditableText().delete(selectionStart - 1, selectionStart);
                                    } else {
                                        send_msg_et.getEditableText().delete(selectionStart - 1, selectionStart);
                                    }
                                }

                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
        return view;
    }

    /**
     * 　* 跳转到消息列表底部
     */
    private void goToListViewEnd() {
        // Also caches the inner ListView. Selecting the last index scrolls to the newest message,
        // and an empty list is left alone.
        refreshableView = im_chat_talk_list.getRefreshableView();
        if (GlobalParams.mDatas.size() > 0) {
            refreshableView.setSelection(GlobalParams.mDatas.size() - 1);
        }
    }

    /**
     * 刷新聊天列表数据
     **/
    private class GetDataTask extends AsyncTask<Void, Void, List<MessageListBean>> {

        /**
         * Runs the query off the main thread, after a one-second pause, for the page already
         * incremented by the refresh listener.
         */
        @Override
        protected List<MessageListBean> doInBackground(Void... params) {
            try {
                // Simulates a background job.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
            }

            return new MessageDao(ChatWindowActivity.this).getIMDataList(
                    chatType, fromUsername, GlobalParams.chatName, page);
        }

        @Override
        protected void onPostExecute(List<MessageListBean> result) {
            // onPostExecute runs on the main thread. Inserting at index 0 places the older page
            // above the rows already shown, and onRefreshComplete then closes the pull header.
            GlobalParams.mDatas.addAll(0, result);
            mAdapter.notifyDataSetChanged();

            // Call onRefreshComplete when the list has been refreshed.
            im_chat_talk_list.onRefreshComplete();

            super.onPostExecute(result);
        }
    }

    /**
     * If the new intent's "intent_username" names the open chat, the activity stays as it is. For
     * any other name, this instance finishes and the intent is started again, so onCreate reloads
     * state for that conversation.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        String username = intent.getStringExtra("intent_username");
        if (GlobalParams.chatName.equals(username)) {
            super.onNewIntent(intent);
        } else {
            finish();
            startActivity(intent);
        }
    }

    /**
     * 发送文本消息
     *
     * @param content
     */
    private void sendText(String content, MessageListBean msgBean) {
        // Clears the input first, which also swaps the send button back to the more button through
        // the text watcher. The sender's uid and name come from UserDao, which must hold the
        // logged-in user with a numeric uid. A new message gets a bean with status 0 and a
        // database row; a resend reuses the bean and its row.
        send_msg_et.setText("");

        String orgId = null;
        String username_from =null;
        int uid_from = 0;
        String userName_from = null;

            orgId = Utils.getLoginUser(this).get("orgId").toString();
            username_from = Utils.getLoginUser(this).get("username").toString();
            ContactListBean mCma = new UserDao(this).getUserDetail(username_from);
            uid_from = Integer.parseInt(mCma.getmUid());
            userName_from = mCma.getmName();

        String mCurrentTimeStr = Utils.getTime();
        MessageListBean mItemBean = null;
        if(msgBean!=null){
            mItemBean=msgBean;
        }else{
            mItemBean = new MessageListBean(Utils.getMsgId(),
                    chatType, 1001, AppConstants.FLAG_ONE, 1);
            mItemBean.createTxtMessage(content, fromUserID, fromUsername, GlobalParams.chatName, Integer.parseInt(Utils.getTime()));
            if (chatType == 2) {
                mItemBean.setChatType(2);
            }
            mItemBean.setStatus(0);

            GlobalParams.mDatas.add(mItemBean);
            mAdapter.notifyDataSetChanged();
            goToListViewEnd();

            MessageDao mMessageDao = new MessageDao(ChatWindowActivity.this);
            mMessageDao.msgToDb(mItemBean,
                    Utils.getMsgId(), Integer.parseInt(orgId),
                    uid_from, username_from,
                    userName_from, chatType,
                    1001, GlobalParams.chatName,
                    content, "", "","0", 0, mCurrentTimeStr,
                    1, 1, 1);
        }

        // Text messages carry empty file fields and a zero file time. doSendMessage delivers this
        // JSON and records the result on mItemBean.
        JSONObject msg = new JSONObject();
        if (content != null && content.length() > 0) {
            try {
                msg.put("msg_id", mItemBean.getMsgId());
                msg.put("uid", uid_from);
                msg.put("username", username_from);
                msg.put("user_name", userName_from);
                msg.put("orgId", orgId);
                msg.put("type", chatType);
                msg.put("data_type", 1001);
                msg.put("talker", GlobalParams.chatName);
                msg.put("content", content);
                msg.put("file_path", "");
                msg.put("file_size", "0");
                msg.put("file_time", 0);
                msg.put("create_time", mCurrentTimeStr);
                doSendMessage(ChatWindowActivity.this, mItemBean, msg, GlobalParams.chatName, AppConstants.CODE_2001);
            } catch (JSONException e) {
                // Only a JSONException from building the payload reaches this toast; the send
                // itself is never attempted.
                Toast.makeText(ChatWindowActivity.this, R.string.im_chat_chatwindow_send_failed, Toast.LENGTH_SHORT).show();
            }

        } else {
            // Reached when content is null or empty, for example a resend whose stored content is
            // empty while the input box was not.
            Toast.makeText(ChatWindowActivity.this, R.string.im_chat_chatwindow_msg_not_empty, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * select image from local
     */
    @SuppressLint({"NewApi", "InlinedApi"})
    private void selectPicFromLocal() {
        Intent intent;
        int sdkVersion = Build.VERSION.SDK_INT;
        if (sdkVersion < 19) {
            // 如果是4.4以下的版本
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
        } else {
            // 如果是4.4以上的版本，更改intent的action
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        intent.putExtra("return-data", true);

        startActivityForResult(intent, REQUEST_CODE_PIC_LOCAL);

    }

    /**
     * 发送本地图片
     */
    private void sendImageByUri() {
        // With read permission granted, the Uri is resolved to a file path and sent as a new
        // picture. Without it, permission is requested in both branches, and
        // onRequestPermissionsResult finishes the send using selectImage.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            String imagePath = GetPathFrom4kitkat.getPath(ChatWindowActivity.this, selectImage);
            sendPicture(imagePath, null, false);
        } else {

            if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.READ_EXTERNAL_STORAGE)) {

                ActivityCompat.requestPermissions(ChatWindowActivity.this,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        MY_PERMISSIONS_REQUEST_READ_EXTERNNAL_STORAGE);

            } else {
                ActivityCompat.requestPermissions(ChatWindowActivity.this,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        MY_PERMISSIONS_REQUEST_READ_EXTERNNAL_STORAGE);
            }
        }
    }

    /**
     * 发送图片消息
     *
     * @param content
     */
    private void sendPicture(String content, MessageListBean msgBean, final boolean hasFailed) {
        //新消息或原文件已不存在时重新处理图片
        if (!hasFailed || !FileUtils.isExist(content)) {
            // A new message, or a resend whose file is gone, is compressed into a randomly named
            // file in the images directory. The compressAndSave output is kept and the
            // intermediate file deleted; if that output does not exist, the intermediate is used
            // instead.
            String dir = FileUtils.getSDPath(ChatWindowActivity.this, AppConstants.IMAGES_DIR);
            String path = dir + FileUtils.getRandomFileName(content);
            //检测图片有无翻转，旋转并返回正确的图片
            CircleUtils.compressImage(content,path);
            String comp = CircleUtils.compressAndSave(ChatWindowActivity.this, path);
            if (FileUtils.isExist(comp)) {
                FileUtils.delFile(path);
            } else {
                comp = path;
            }

            // The thumbnail sits in the same directory, named with IM_IMAGE_THUMB_PREFIX followed
            // by the final file's name.
            String pathImg = dir + AppConstants.IM_IMAGE_THUMB_PREFIX + FileUtils.getFileName(comp);
            content = comp;
            //原图宽高
            final int[] sizeSrc = FileUtils.getImageWidthHeight(content);
            // Index 0 of getImageWidthHeight is compared with 400. For example, a size of 1080
            // goes through createImageThumbnail with 400 and 70, while 300 is copied unchanged as
            // the thumbnail.
            if (sizeSrc[0] >= 400) {

                try {
                    ImageUtils.createImageThumbnail(ChatWindowActivity.this, comp, pathImg, 400, 70);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                //原图小于400复制为thum图
                FileUtils.copyFile(comp, pathImg);
            }
        }

        // Utils.getServerAddress supplies the upload endpoint, with the given string as its
        // argument.
        String sendMsgUrl = Utils.getServerAddress(getApplicationContext(), "http://203.0.113.10:8080/imserver/putUpload");
        String timestamp = Utils.getTime();


        MessageListBean mItemBean = null;
        // A resend reuses the existing bean. A new image gets a 1003 bean with status 0, is
        // appended and shown before the upload, and sendMultipart inserts its database row.
        if(msgBean!=null){
                mItemBean=msgBean;
            }else{
                mItemBean = new MessageListBean(Utils.getMsgId(),
                        chatType, 1003, AppConstants.FLAG_ONE, 1);
                mItemBean.createImageMessage(content,true,fromUserID, fromUsername, GlobalParams.chatName, Integer.parseInt(Utils.getTime()));
                if (chatType == 2) {
                    mItemBean.setChatType(2);
                }
                mItemBean.setStatus(0);

                GlobalParams.mDatas.add(mItemBean);
                mAdapter.notifyDataSetChanged();
                goToListViewEnd();
            }

        sendMultipart(msgBean,mItemBean, sendMsgUrl, content);
        // Marks the activity's result as RESULT_OK for whatever started it.
        ChatWindowActivity.this.setResult(ChatWindowActivity.this.RESULT_OK);
    }

    /**
     * 　* 发送图片
     */
    private void sendMultipart(final MessageListBean mMsgBean, final MessageListBean mItemBean, String url, String filePath) {
        // Uploads an image for sendPicture. A new message's database row (mMsgBean null) is
        // inserted here with the file path and size, while a resend reuses its bean. The file size
        // is read best-effort and stays 0 if that fails.
        Request request;
        OkHttpClient client = new OkHttpClient();
        long fileSize = 0;
        try {
            File f = new File(filePath);
            fileSize = FileUtils.getFileSize(f);
        } catch (Exception e) {
        }

        String filename = FileUtils.getRandomFileName(filePath);
        final String mCurrentTimeStr = Utils.getTime();
        final String orgId = Utils.getLoginUser(this).get("orgId").toString();
        final String username_from = Utils.getLoginUser(this).get("username").toString();
        ContactListBean mCma = new UserDao(ChatWindowActivity.this).getUserDetail(username_from);
        // A one-element array lets the anonymous callback read the chosen bean, since captured
        // locals must be effectively final.
        final MessageListBean[] msgBean = new MessageListBean[1];

        if(mMsgBean!=null){
            msgBean[0] =mMsgBean;
        }else {
            int uid_from = Integer.parseInt(mCma.getmUid());
            String userName_from = mCma.getmName();

            MessageDao mMessageDao = new MessageDao(ChatWindowActivity.this);
            mMessageDao.msgToDb(mItemBean,
                    Utils.getMsgId(), Integer.parseInt(orgId),
                    uid_from, username_from,
                    userName_from, mItemBean.getChatType(),
                    mItemBean.getDataType(), GlobalParams.chatName,
                    "", "", filePath, String.valueOf(fileSize), 0, mCurrentTimeStr,
                    1, 1, 1);
            msgBean[0] = mItemBean;
        }
        Log.d(TAG, msgBean[0].getId() + "");
        // The file part's field name is the MIME top-level type. For example, image/jpeg gives
        // "image", and the octet-stream fallback gives "application".
        MediaType mediaType = MediaType.parse(judgeType(filePath));
        MultipartBody multiBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("username", username_from)//用户名
                .addFormDataPart("orgId", orgId)
                .addFormDataPart("createTime", Utils.getTime())
                .addFormDataPart(mediaType.type(), filename, RequestBody.create(mediaType, new File(filePath)))
                .build();

        request = new Request.Builder()
                .addHeader("Authorization", "Client-ID ...")
                .url(url)
                .post(multiBody)
                .build();

        // Callbacks run on OkHttp's threads, so adapter refreshes go through imgUploadRunnable and
        // requestHandler to reach the main thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On failure the bean is marked 0. The database update and list refresh happen
                // only for new messages; a resend changes just the bean.
                mItemBean.setSendStatus(0);
                if(mMsgBean==null) {
                    MessageDao mMessageDao = new MessageDao(ChatWindowActivity.this);
                    //把消息状态改为发送失败
                    Map<String, String> msgMap=new HashMap<>();
                    msgMap.put("send_status",String.valueOf(0));
                    mMessageDao.updateMsg(msgBean[0].getId(),msgMap);
                    new Thread(imgUploadRunnable).start();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // On a 200 status, the fields come from the "data" array, with the last element
                // winning. The row is updated with send_status 1 and the server's path, size and
                // time. The notification is sent only when that path is non-empty and its size is
                // above 0.
                final String res = response.body().string();

                try {
                    JSONObject resJsonObject = new JSONObject(res);
                    if (resJsonObject.getInt("status") == 200) {
                        JSONArray jsonArr = resJsonObject.getJSONArray("data");
                        int uid_from = -1;
                        String username_from = "";
                        String userName_from = "";
                        String orgId = "";
                        String filePath = "";
                        String size="0";
                        String mCurrentTimeStr="";
                        for (int i = 0; i < jsonArr.length(); i++) {
                            JSONObject jsonObj = (JSONObject) jsonArr.get(i);
                            uid_from = Integer.parseInt(Utils.getJsonDataFromField(jsonObj, "uid", "-1"));
                            username_from = Utils.getJsonDataFromField(jsonObj, "username", "");
                            userName_from = Utils.getJsonDataFromField(jsonObj, "user_name", "");
                            orgId = Utils.getJsonDataFromField(jsonObj, "orgId", "");
                            filePath = Utils.getJsonDataFromField(jsonObj, "filePath", "");
                            size = Utils.getJsonDataFromField(jsonObj, "size", "");
                            mCurrentTimeStr = Utils.getJsonDataFromField(jsonObj, "createTime", "");
                        }
                        String msg = resJsonObject.get("msg").toString();


                        MessageDao mMessageDao = new MessageDao(ChatWindowActivity.this);
                        Map<String, String> msgMap=new HashMap<>();
                        msgMap.put("send_status",String.valueOf(1));
                        msgMap.put("msg_id",String.valueOf(msgBean[0].getMsgId()));
                        msgMap.put("send_user_name",userName_from);
                        msgMap.put("file_path",filePath);
                        msgMap.put("file_size",size);
                        msgMap.put("create_time",mCurrentTimeStr);
                        msgMap.put("send_uid",String.valueOf(uid_from));
                        msgMap.put("org_id",orgId);
                        mMessageDao.updateMsg(msgBean[0].getId(),msgMap);


                        JSONObject msgJsonObject = new JSONObject();
                        Map<String, String> msgObject = new HashMap();
                        if (filePath != null && filePath.length() > 0 && Integer.valueOf(size) > 0) {
                            msgJsonObject.put("msg_id", msgBean[0].getMsgId());
                            msgJsonObject.put("uid", uid_from);
                            msgJsonObject.put("username", username_from);
                            msgJsonObject.put("user_name", userName_from);
                            msgJsonObject.put("orgId", orgId);
                            msgJsonObject.put("type", msgBean[0].getChatType());
                            msgJsonObject.put("data_type", msgBean[0].getDataType());
                            msgJsonObject.put("talker", GlobalParams.chatName);
                            msgJsonObject.put("content", "");
                            msgJsonObject.put("file_path", filePath);
                            msgJsonObject.put("file_size", size);
                            msgJsonObject.put("file_time", 0);
                            msgJsonObject.put("create_time", mCurrentTimeStr);
                            doSendMessage(ChatWindowActivity.this, msgBean[0], msgJsonObject, GlobalParams.chatName, AppConstants.CODE_2001);
                        }

                    } else {
                        //发送失败
                        mItemBean.setSendStatus(0);
                    }

                } catch (JSONException e) {
                    //发送失败
                    mItemBean.setSendStatus(0);
                }

                // Every response, successful or not, ends with a list refresh posted to the main
                // thread.
                new Thread(imgUploadRunnable).start();
            }
        });
    }

    /**
     * Each run posts a fresh Message to requestHandler, so the adapter update happens on the
     * thread that owns the handler.
     */
    Runnable imgUploadRunnable = new Runnable() {
        @Override
        public void run() {
            Message msg = new Message();
            msg.what = IM_UPLOAD_PICTURE_STATUS;
            msg.obj = "imgUpload";
            requestHandler.sendMessage(msg);
        }
    };

    /**
     * Created during construction on the main thread, so every handleMessage runs there.
     * PRIVATE_CHAT_NUM_STATUS carries an Integer in obj. FOLLOW_STATUS_ALL maps to CHANNEL_THREE
     * (quota-exempt), FOLLOW_STATUS_ON to CHANNEL_ONE, and OFF and BLACK both to CHANNEL_ZERO.
     */
    private Handler requestHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == IM_UPLOAD_PICTURE_STATUS) {
                mAdapter.notifyDataSetChanged();
                goToListViewEnd();
            }else if(msg.what==PRIVATE_CHAT_NUM_STATUS){
               privateChatNum =(int)msg.obj;
            }else if(msg.what==FOLLOW_STATUS_ALL){
                chatUserStatus = AppConstants.CHANNEL_THREE;
            }else if(msg.what==FOLLOW_STATUS_ON){
                chatUserStatus = AppConstants.CHANNEL_ONE;
            }else if(msg.what==FOLLOW_STATUS_OFF){
                chatUserStatus = AppConstants.CHANNEL_ZERO;
            }else if(msg.what==FOLLOW_STATUS_BLACK){
                chatUserStatus = AppConstants.CHANNEL_ZERO;
            }else if(msg.what==USER_BANNED){

            }

        }
    };

    /**
     * 录制语音消息
     * */
    private void sendRecord(MessageListBean msgBean, final boolean hasFailed) {
        // A new recording (hasFailed false) first gets a database row carrying its duration as
        // file time, while a resend skips that insert. Both then upload the file as a multipart
        // form built from the login user, like sendMultipart.
        String sendMsgUrl = Utils.getServerAddress(getApplicationContext(), "http://203.0.113.10:8080/imserver/putUpload");
        final MessageListBean mItemBean = msgBean;
        String filePath=mItemBean.getFilePath();
        String orgId = null;
        String username_from =null;
        int uid_from = 0;
        String userName_from = null;
        MessageDao mMessageDao = null;
        final String[] mCurrentTimeStr2 = new String[1];
        if(!hasFailed){
            mCurrentTimeStr2[0] = Utils.getTime();
            orgId = Utils.getLoginUser(this).get("orgId").toString();
            username_from = Utils.getLoginUser(this).get("username").toString();
            ContactListBean mCma2 = new UserDao(this).getUserDetail(username_from);
            uid_from = Integer.parseInt(mCma2.getmUid());
            userName_from = mCma2.getmName();
            mMessageDao = new MessageDao(ChatWindowActivity.this);
            mMessageDao.msgToDb(mItemBean,
                    Utils.getMsgId(), Integer.parseInt(orgId),
                    uid_from, username_from,
                    userName_from, mItemBean.getChatType(),
                    mItemBean.getDataType(), GlobalParams.chatName,
                    "", "", filePath, "0", (int)mItemBean.getTime(), mCurrentTimeStr2[0],
                    1, 1, 1);
            Log.d(TAG, mItemBean.getId() + "");
        }

        OkHttpClient client = new OkHttpClient();
        String filename = FileUtils.getRandomFileName(filePath);
        MediaType mediaType = MediaType.parse(judgeType(filePath));
        MultipartBody multiBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("username",  Utils.getLoginUser(this).get("username").toString())//用户名
                .addFormDataPart("orgId",  Utils.getLoginUser(this).get("orgId").toString())
                .addFormDataPart("createTime", Utils.getTime())
                .addFormDataPart(mediaType.type(), filename, RequestBody.create(mediaType, new File(filePath)))
                .build();

        Request request = new Request.Builder()
                .addHeader("Authorization", "Client-ID ...")
                .url(sendMsgUrl)
                .post(multiBody)
                .build();

        final MessageListBean finalMItemBean = mItemBean;
        // On failure the bean and its row are marked 0 and a refresh is posted. On a 200 reply the
        // bean is marked 1 and given the server path, the row is updated, and the notification
        // carries the recording's duration as file_time.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                finalMItemBean.setSendStatus(0);
                new Thread(imgUploadRunnable).start();
                MessageDao mMessageDao = new MessageDao(ChatWindowActivity.this);
                //把消息状态改为发送失败
                Map<String, String> msgMap=new HashMap<>();
                msgMap.put("send_status",String.valueOf(0));
                mMessageDao.updateMsg(finalMItemBean.getId(),msgMap);
                new Thread(imgUploadRunnable).start();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String res = response.body().string();

                try {
                    JSONObject resJsonObject = new JSONObject(res);
                    if (resJsonObject.getInt("status") == 200) {
                        JSONArray jsonArr = resJsonObject.getJSONArray("data");
                        int uid_from = -1;
                        String username_from = "";
                        String userName_from = "";
                        String orgId = "";
                        String filePath = "";
                        String size="0";
                        String mCurrentTimeStr="";
                        for (int i = 0; i < jsonArr.length(); i++) {
                            JSONObject jsonObj = (JSONObject) jsonArr.get(i);
                            uid_from = Integer.parseInt(Utils.getJsonDataFromField(jsonObj, "uid", "-1"));
                            username_from = Utils.getJsonDataFromField(jsonObj, "username", "");
                            userName_from = Utils.getJsonDataFromField(jsonObj, "user_name", "");
                            orgId = Utils.getJsonDataFromField(jsonObj, "orgId", "");
                            filePath = Utils.getJsonDataFromField(jsonObj, "filePath", "");
                            size = Utils.getJsonDataFromField(jsonObj, "size", "");
                            mCurrentTimeStr = Utils.getJsonDataFromField(jsonObj, "createTime", "");
                        }
                        String msg = resJsonObject.get("msg").toString();

                        //发送成功
                        finalMItemBean.setSendStatus(1);
                        finalMItemBean.setAbsoluteFilePath(filePath);
                        MessageDao mMessageDao = new MessageDao(ChatWindowActivity.this);
                        Map<String, String> msgMap=new HashMap<>();
                        msgMap.put("send_status",String.valueOf(1));
                        msgMap.put("msg_id",String.valueOf(finalMItemBean.getMsgId()));
                        msgMap.put("send_user_name",userName_from);
                        msgMap.put("file_path",filePath);
                        msgMap.put("file_size",size);
                        msgMap.put("create_time",mCurrentTimeStr);
                        msgMap.put("send_uid",String.valueOf(uid_from));
                        msgMap.put("org_id",orgId);
                        mMessageDao.updateMsg(finalMItemBean.getId(),msgMap);


                        JSONObject msgJsonObject = new JSONObject();
                        Map<String, String> msgObject = new HashMap();
                        // The notification is sent only when the server returned a non-empty path
                        // with a size above 0.
                        if (filePath != null && filePath.length() > 0 && Integer.valueOf(size) > 0) {
                            msgJsonObject.put("msg_id", finalMItemBean.getMsgId());
                            msgJsonObject.put("uid", uid_from);
                            msgJsonObject.put("username", username_from);
                            msgJsonObject.put("user_name", userName_from);
                            msgJsonObject.put("orgId", orgId);
                            msgJsonObject.put("type", finalMItemBean.getChatType());
                            msgJsonObject.put("data_type", finalMItemBean.getDataType());
                            msgJsonObject.put("talker", GlobalParams.chatName);
                            msgJsonObject.put("content", "");
                            msgJsonObject.put("file_path", filePath);
                            msgJsonObject.put("file_size", size);
                            msgJsonObject.put("file_time", finalMItemBean.getTime());
                            msgJsonObject.put("create_time", mCurrentTimeStr);
                            doSendMessage(ChatWindowActivity.this, finalMItemBean, msgJsonObject, GlobalParams.chatName, AppConstants.CODE_2001);
                        }

                    } else {
                        //发送失败
                        finalMItemBean.setSendStatus(0);
                    }

                } catch (JSONException e) {
                    //发送失败
                    finalMItemBean.setSendStatus(0);
                    e.printStackTrace();
                }
                // Posted after every response, so the voice bubble's new status reaches the list.
                new Thread(imgUploadRunnable).start();
            }
        });
    }

    /**
     * Guesses the MIME type from the file name's extension through the JDK file-name map. For
     * example, a name ending in .png maps to image/png, and an unknown extension falls back to
     * application/octet-stream.
     */
    private static String judgeType(String imgFile) {
        String fileNameMap = URLConnection.getFileNameMap().getContentTypeFor(imgFile);//会根据文件名自动获取文件类型
        if (fileNameMap == null) {
            fileNameMap = "application/octet-stream";
        }
        return fileNameMap;
    }

    /**
     * The button panel is closed and the list scrolled on every return, even a cancelled one. Only
     * RESULT_OK results are processed further.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        btn_container_layout.setVisibility(View.GONE);
        goToListViewEnd();
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_PIC_LOCAL:
                    if (data != null){

                        // The Uri is stored before sending so that a permission prompt raised by
                        // sendImageByUri can pick the send back up.
                        selectImage = data.getData();
                        if (selectImage != null) {
                            sendImageByUri();
                        }
                    }
                    break;
                case UPDATE_GROUP_NAME_CODE:
                    if (data != null) {
                        // The returned group name replaces the title without checking it; a
                        // missing extra sets the title to null.
                        String groupName = data.getStringExtra("groupName");
                        Log.d(TAG, "onActivityResult--->groupName:" + groupName );
                        txt_main_title.setText(groupName);
                    }
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * A storage grant resumes the pending image send from selectImage. A record-permission grant
     * only logs, and a denial shows a toast. Unknown request codes are only logged.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_READ_EXTERNNAL_STORAGE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    Log.i(TAG, "onRequestPermissionsResult--->user granted the permission!");
                    String imagePath = GetPathFrom4kitkat.getPath(ChatWindowActivity.this, selectImage);
                    Log.d(TAG, imagePath);
                    sendPicture(imagePath, null, false);

                } else {
                    Log.i(TAG, "onRequestPermissionsResult--->user denied the permission!");
                }
                return;
            }
            case MY_PERMISSIONS_REQUEST_RECORD: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.i(TAG, "user granted the permission!");


                } else {
                    Toast.makeText(this,"您没有授权该权限，请在设置中打开授权",Toast.LENGTH_SHORT).show();
                    Log.i(TAG, "user denied the permission!");

                }

                return;
            }

            default:
                if (requestCode == MY_PERMISSIONS_REQUEST_READ_EXTERNNAL_STORAGE) {
                    Log.d(TAG, "----------requestCode--200="+ requestCode + ", permissions.length--" + permissions.length + "---grantResults.length="+grantResults.length);
                }else{
                    Log.d(TAG, "----------requestCode--!=200="+ requestCode + ", permissions--" + permissions + "---grantResults=" + grantResults);
                }
        }
    }

    /**
     * 发送末尾json格式的msg到服务器，在使用content时候用来通知具体内容
     *
     * @param appContext
     * @param mItemBean
     * @param mContentObj
     * @param talker
     * @param msgCode
     */
    private void doSendMessage(Context appContext, final MessageListBean mItemBean,
                               JSONObject mContentObj, String talker, int msgCode) {
        // An empty JSON object sends nothing. Group messages address talker "0", and a blank
        // user_name is replaced with a fixed placeholder before the data is handed to
        // SendCommonDataAsync.
        if (mContentObj.length() > 0) {
            if (mItemBean.getChatType() == 2) {
                talker = "0";
            }
            try {
                if (mContentObj.get("user_name") == null || TextUtils.isEmpty(mContentObj.get("user_name").toString()))
                    mContentObj.put("user_name", "神秘人");
            } catch (JSONException e) {
            }
            LocalUDPDataSender.SendCommonDataAsync mSendCommon= new LocalUDPDataSender.SendCommonDataAsync(
                    appContext, mContentObj.toString(), talker, msgCode) {

                @Override
                protected void onPostExecute(Integer code) {
                    String mCurrentTimeStr = Utils.getTime();
                    mItemBean.setCreateTime(Integer.parseInt(mCurrentTimeStr));
                    int msgStatus=2;
                    if(code==0){
                        msgStatus=2;
                        mItemBean.setSendStatus(2);

                        // For non-exempt one-to-one chats, a fresh quota is requested, which
                        // overwrites this local decrement when it arrives. Example: a count of 3
                        // drops to 2, which is at least 2, so a 1005 tips row is shown and stored;
                        // a count of 2 drops to 1, so no tip.
                        if(chatUserStatus!=AppConstants.CHANNEL_THREE&&chatType == 1) {
                            initPrivateChatNumData();
                            if(privateChatNum>0){
                                privateChatNum=privateChatNum-1;
                            }
                            if(privateChatNum>=2) {
                                String mContent = getResources().getString(R.string.im_chat_private_tips);
                                MessageListBean tipsBean = new MessageListBean(1, 1,
                                        1005, AppConstants.FLAG_ONE, 2);
                                tipsBean.setContent(mContent);
                                tipsBean.setDataType(1005);
                                GlobalParams.mDatas.add(tipsBean);

                                String orgId = Utils.getLoginUser(ChatWindowActivity.this).get("orgId").toString();
                                MessageDao mMessageDao = new MessageDao(context);
                                MessageListBean msgBean = mMessageDao.getOneMsg(mItemBean.getId());
                                // The tips row is stored with the sent message's msgId plus one
                                // and a direct value of 2.
                                mMessageDao.dataToDb(msgBean.getMsgId() + 1, Integer.parseInt(orgId),
                                        mItemBean.getFromUid(), mItemBean.getFromUsername(), "", 1,
                                        1005, mItemBean.getToUsername(), mContent,
                                        "", "", "0", 0, mCurrentTimeStr, 1, 2, AppConstants.FLAG_ONE);
                            }
                        }

                        mAdapter.notifyDataSetChanged();
                    }else{
                        msgStatus=0;
                        mItemBean.setSendStatus(0);
                        mAdapter.notifyDataSetChanged();
                    }
                    MessageDao mMessageDao = new MessageDao(ChatWindowActivity.this);
                    Map<String, String> msgMap=new HashMap<>();
                    msgMap.put("send_status",String.valueOf(msgStatus));
                    msgMap.put("create_time",mCurrentTimeStr);
                    mMessageDao.updateMsg(mItemBean.getId(),msgMap);

                    // Broadcasts "IM_MESSAGE" for this conversation. This activity's own receiver
                    // then reloads the list from the database, and for quota-checked chats it also
                    // refreshes the quota.
                    Intent intent = new Intent("IM_MESSAGE");
                    intent.putExtra(AppConstants.TYPE_EXTRA_KEY, chatType);
                    intent.putExtra(AppConstants.NAME_EXTRA_KEY, GlobalParams.chatName);
                    intent.putExtra(AppConstants.IM_TRUE_NAME_KEY, chatTrueName);
                    sendBroadcast(intent);

                }
            };
            mSendCommon.execute();
        }
    }

    /**
     * 获取用户私信最大值
     */
    private void initPrivateChatNumData(){
        // Starts a thread that posts uid and to_uid. The reply's "data" integer reaches
        // privateChatNum through requestHandler. A failure shows its message as an error toast and
        // leaves the count unchanged.
        final Map<String, String> mapParameter = new HashMap<String, String>();
        new Thread() {

            @Override
            public void run() {
                super.run();
                String uid_1 = Utils.getLoginUser(ChatWindowActivity.this).get("uid").toString();

                mapParameter.put("uid",  uid_1);
                mapParameter.put("to_uid", String.valueOf(chatUserID));
                OkHttpManager.postAsync(Utils.getServerAddress(getApplicationContext(), "http://203.0.113.10:8080/imserver/getPrivateChatNum"), mapParameter,
                        new OkHttpManager.DataCallBack() {
                            @Override
                            public void requestFailure(Request request, IOException e) {
                                // 可能需要更好的方式来告知用户
                                if (e != null&&e.getMessage()!=null) {
                                    CircleUtils.showErrorToast(ChatWindowActivity.this, e.getMessage().toString());
                                }
                            }

                            @Override
                            public void requestSuccess(String result) throws Exception {
                                Log.d(TAG,result);
                                JSONObject jb = new JSONObject(result);
                                int code_1 = jb.getInt("status");
                                int loop_num = jb.getInt("data");
                                Message msg = new Message();
                                msg.obj = loop_num;
                                msg.what = PRIVATE_CHAT_NUM_STATUS;
                                requestHandler.sendMessage(msg);

                            }
                        });

            }
        }.start();
    }
    /**
     * Called by the timer every five seconds. A reply of 200 maps to FOLLOW_STATUS_ALL, 201 to ON
     * and 203 to BLACK; any other status maps to OFF. A failed request leaves chatUserStatus
     * unchanged.
     */
    private void getFollowStatus() {
        new Thread() {
            @Override
            public void run() {
                super.run();

                String uid = Utils.getLoginUser(ChatWindowActivity.this).get("uid").toString();
                Map<String, String> mParams = new HashMap<String, String>();
                mParams.put("uid", String.valueOf(fromUserID));
                mParams.put("follow_id", String.valueOf(chatUserID));
                mParams.put("type", String.valueOf(AppConstants.MARK_ZERO));
                OkHttpManager.postAsync(Utils.getServerAddress(getApplicationContext(), "http://203.0.113.10:8080/imserver/followStatus"), mParams,
                        new OkHttpManager.DataCallBack() {
                            @Override
                            public void requestFailure(Request request, IOException e) {
                                // 可能需要更好的方式来告知用户
                            }

                            @Override
                            public void requestSuccess(String result) throws Exception {
                                JSONObject jb = new JSONObject(result);
                                int code = jb.getInt("status");
                                if (code == 200) {
                                    requestHandler.sendEmptyMessage(FOLLOW_STATUS_ALL);
                                } else if (code == 201) {
                                    //我关注的人
                                    requestHandler.sendEmptyMessage(FOLLOW_STATUS_ON);
                                } else if (code == 203) {
                                    requestHandler.sendEmptyMessage(FOLLOW_STATUS_BLACK);
                                } else {
                                    requestHandler.sendEmptyMessage(FOLLOW_STATUS_OFF);
                                }
                            }
                        });

            }
        }.start();
    }

    /**
     * 查看用户是否被禁言
     */
    private void checkUserBanned(final int uid){
        // A 200 reply with data 1 sets isBanned to true and posts USER_BANNED; any other 200 reply
        // clears it. A non-200 reply, a parse error or a network failure leaves the flag as it
        // was.
        new Thread() {

            @Override
            public void run() {
                super.run();
                Map<String, String> mParams = new HashMap<String, String>();
                mParams.put("uid", String.valueOf(uid));
                OkHttpManager.postAsync(Utils.getServerAddress(getApplicationContext(), "http://203.0.113.10:8080/imserver/user/getBanned"), mParams,
                        new OkHttpManager.DataCallBack() {
                            @Override
                            public void requestFailure(Request request, IOException e) {
                                // 可能需要更好的方式来告知用户
                            }

                            @Override
                            public void requestSuccess(String result) throws Exception {
                                try {
                                    Log.d(TAG, result);
                                    JSONObject jb = new JSONObject(result);
                                    int statusCode = jb.getInt("status");
                                    int data = jb.getInt("data");
                                    if (statusCode == 200) {
                                        if (data == 1) {
                                            isBanned = true;
                                            requestHandler.sendEmptyMessage(USER_BANNED);
                                        } else {
                                            isBanned = false;
                                        }
                                    }
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        });
            }
        }.start();
    }

    /**
     * 判断用户是否在群组中
     */
    private void checkUserWithGroup(final int uid, final String orgId, final String groupId) {
       // A 200 reply sets inGroup to true and broadcasts. Any other reply sets it false and
       // removes the group's local messages and record. groupId must be numeric: a
       // NumberFormatException is caught after inGroup has already been set.
       new Thread() {

            @Override
            public void run() {
                super.run();
                Map<String, String> mParams = new HashMap<String, String>();
                mParams.put("uid", String.valueOf(uid));
                mParams.put("orgId", orgId);
                mParams.put("groupId", groupId);
                OkHttpManager.postAsync(Utils.getServerAddress(getApplicationContext(), "http://203.0.113.10:8080/imserver/checkUserWithGroup"), mParams,
                        new OkHttpManager.DataCallBack() {
                            @Override
                            public void requestFailure(Request request, IOException e) {
                                // 可能需要更好的方式来告知用户
                            }

                            @Override
                            public void requestSuccess(String result) throws Exception {
                                try {
                                    Log.d(TAG, result);
                                    JSONObject jb = new JSONObject(result);
                                    int statusCode = jb.getInt("status");
                                    if (statusCode == 200) {
                                        inGroup = true;
                                        sendBc(ChatWindowActivity.this,Integer.parseInt(groupId));
                                    } else {
                                        inGroup = false;
                                        //更新群组信息
                                        updateGroupInfo(ChatWindowActivity.this,Integer.parseInt(groupId));
                                    }
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        });
            }
        }.start();
    }
    /**
     * Shows the quota message with only a cancel button. The caller supplies the text.
     */
    public void showPrivateChatDialog(Activity mActivity, String updateInfo){
        android.support.v7.app.AlertDialog.Builder builder1 = new android.support.v7.app.AlertDialog.Builder(mActivity);
        View dialogView2 = LayoutInflater.from(mActivity).inflate(R.layout.prompt_user_update_info_dialog, null);
        TextView dialog_tv = (TextView) dialogView2.findViewById(R.id.dialog_tv);
        dialog_tv.setText(updateInfo);//提示语句
        builder1.setTitle(mActivity.getString(R.string.im_chat_allow_verify_tips));
        builder1.setView(dialogView2);   //自定义布局文件
        builder1.setNegativeButton(mActivity.getString(R.string.cancel), null);
        builder1.show();
    }
    /**
     * 更新群组信息
     * @param mContext
     */
    private void updateGroupInfo(Context mContext,int groupId){
        //消除群组消息
        MessageDao mMessageDao = new MessageDao(mContext);
        // The messages and group record are deleted before the broadcast, so listeners that reload
        // see the group already removed.
        mMessageDao.delGroupById(groupId);
        //消除群组
        GroupDao mGroupDao = new GroupDao(mContext.getApplicationContext());
        mGroupDao.delGroupById(groupId);
        sendBc(mContext,groupId);
    }
    /**
     * 发送广播
     * @param mContext
     */
    private void sendBc(Context mContext,int groupId){
        // Broadcasts a group-type "IM_MESSAGE" whose name and true-name extras are int values, not
        // strings.
        Intent intent = new Intent("IM_MESSAGE");
        intent.putExtra(AppConstants.TYPE_EXTRA_KEY, 2);
        intent.putExtra(AppConstants.NAME_EXTRA_KEY, groupId);
        intent.putExtra(AppConstants.IM_TRUE_NAME_KEY, groupId);
        mContext.sendBroadcast(intent);
    }

    /**
     * 查看用户黑名单、是否在群组内验证
     */
    private void checkBannedAndGroup(){

        // The banned check always runs. The membership check runs only for group chats, with the
        // chat name as the group ID. Both answer asynchronously, so flags read right after this
        // call may still be stale.
        checkUserBanned(fromUserID);

        //用户在群组中加入判断
        if (chatType == 2) {
            String orgId = Utils.getLoginUser(ChatWindowActivity.this).get("orgId").toString();
            checkUserWithGroup(fromUserID, orgId, GlobalParams.chatName);
        }
    }

    /**
     * Switches the input box's background between active and normal as it gains or loses focus.
     */
    View.OnFocusChangeListener sendMsgFocusChangeListener=new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if(hasFocus)
                send_msg_et.setBackgroundResource(R.drawable.input_bar_bg_active);
            else
                send_msg_et.setBackgroundResource(R.drawable.input_bar_bg_normal);
        }
    };
    TextWatcher sendMsgChangeListener=new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            // Fires on every edit, including setText("") in sendText, so each keystroke starts new
            // threads for the banned check and, in groups, the membership check.
            checkUserBanned(fromUserID);
//用户在群组中加入判断
            if (chatType == 2) {
                String orgId = Utils.getLoginUser(ChatWindowActivity.this).get("orgId").toString();
                checkUserWithGroup(fromUserID, orgId, GlobalParams.chatName);
            }
        }

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Non-empty text shows the send button in place of the more button; clearing the box
            // restores the more button.
            if (!TextUtils.isEmpty(s)) {
                more_btn.setVisibility(View.GONE);
                send_msg_btn.setVisibility(View.VISIBLE);

            } else {
                more_btn.setVisibility(View.VISIBLE);
                send_msg_btn.setVisibility(View.GONE);

            }


        }

        public void afterTextChanged(Editable s) {
        }
    };
}
