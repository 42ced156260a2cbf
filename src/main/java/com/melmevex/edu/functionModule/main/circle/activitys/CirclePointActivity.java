/*
 * Lets the user tip points to another user for an activity, after checking the amount against a
 * point balance loaded from the server. onCreate reads the recipient, activity id, creation time
 * and remark from the Intent, then fetchPoints loads the balance into myPoints through
 * messageHandler. Preset buttons and a custom-amount dialog both go through confirmSendPoints,
 * which compares the amount with myPoints and either opens a not-enough-points dialog or asks for
 * confirmation. submitPointTip posts a confirmed tip; the reply becomes a toast plus a broadcast,
 * and a successful tip reloads the balance.
 */
package com.melmevex.edu.functionModule.main.circle.activitys;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.melmevex.edu.R;
import com.melmevex.edu.functionModule.main.chat.dialog.LoadingDialog;
import com.melmevex.edu.functionModule.main.chat.util.OkHttpManager;
import com.melmevex.edu.functionModule.main.chat.util.Utils;
import com.melmevex.edu.functionModule.main.circle.helper.CircleUtils;

import okhttp3.Request;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CirclePointActivity extends Activity implements View.OnClickListener {
    /**
     * Distinct what codes for messageHandler; their values only need to differ from each other.
     */
    private static int MSG_SHOW_TOAST = 1804281330;
    private static int MSG_POINT_LOADED = 1804281331;
    private static int MSG_POINT_ZERO = 1804281333;

    private TextView pointNumView;
    private Button pointButton1;
    private Button pointButton2;
    private Button pointButton3;
    private Button pointButton4;
    private Button pointButton5;
    private Button pointButton6;
    private TextView customPointView;
    /**
     * Cached balance that every send is checked against. It stays 0 until the first successful
     * fetch, so before then any preset tap leads to the not-enough dialog.
     */
    private int myPoints = 0;

    private Dialog loadingDialog;

    private View titleBarLayout;
    private ImageButton backButton;
    private TextView titleView;

    //需要传递参数
    private int toUid;
    /**
     * Filled by readIntentExtras: missing int extras default to 0 and a missing remark to null,
     * and all four are sent with each tip.
     */
    private int activityId;
    private int activityCreateTime;
    private String remark;

    /**
     * Created while the activity is built, so the toasts and view changes for replies from the
     * request callbacks run on that thread's looper.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_SHOW_TOAST) {
                String tip = (String) msg.obj;
                Toast.makeText(CirclePointActivity.this, tip, Toast.LENGTH_SHORT).show();
                // The broadcast goes out after every tip reply, successful or not, because both
                // outcomes use MSG_SHOW_TOAST.
                Intent intent = new Intent("CIRCLE_TO_POINT_BROADCASTRECEIVER");
                sendBroadcast(intent);
            } else if (msg.what == MSG_POINT_LOADED) {
                String point = msg.getData().getString("point");
                // Besides updating the label, this sets the balance that later send checks compare
                // against.
                myPoints = Integer.parseInt(point);
                SpannableString ss = new SpannableString(getResources().getString(R.string.point_my_num_text) + myPoints + getResources().getString(R.string.point_unit));
                ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.circle_point_button)), 8, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                pointNumView.setText(ss);
            } else if (msg.what == MSG_POINT_ZERO) {
                SpannableString ss = new SpannableString(getResources().getString(R.string.point_my_num_text) + "0" + getResources().getString(R.string.point_unit));
                ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.circle_point_button)), 8, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                pointNumView.setText(ss);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.circle_article_point_activity);

        // Extras are read before fetchPoints so the fields are set before any tip can be sent.
        readIntentExtras();

        initViews();
        fetchPoints();
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        toUid = intent.getIntExtra("tUid", 0);
        activityId = intent.getIntExtra("activity", 0);
        activityCreateTime = intent.getIntExtra("activityCreateTime", 0);
        remark = intent.getStringExtra("remark");
    }

    private void initViews() {
        titleBarLayout = findViewById(R.id.circle_bar_back_layout);
        backButton = (ImageButton) findViewById(R.id.bar_back);
        titleView = (TextView) findViewById(R.id.bar_title);

        pointNumView = (TextView) findViewById(R.id.circle_point_num_tv);
        pointButton1 = (Button) findViewById(R.id.circle_point_num1_btn);
        pointButton2 = (Button) findViewById(R.id.circle_point_num2_btn);
        pointButton3 = (Button) findViewById(R.id.circle_point_num3_btn);
        pointButton4 = (Button) findViewById(R.id.circle_point_num4_btn);
        pointButton5 = (Button) findViewById(R.id.circle_point_num5_btn);
        pointButton6 = (Button) findViewById(R.id.circle_point_num6_btn);
        customPointView = (TextView) findViewById(R.id.circle_point_custom_tv);

        //默认的统一title背景为不透明状态
        titleBarLayout.setAlpha(1.0f);
        backButton.setOnClickListener(backClickListener);
        titleView.setText(getString(R.string.circle_point_title));

        pointButton1.setOnClickListener(this);
        pointButton2.setOnClickListener(this);
        pointButton3.setOnClickListener(this);
        pointButton4.setOnClickListener(this);
        pointButton5.setOnClickListener(this);
        pointButton6.setOnClickListener(this);
        customPointView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each preset button sends a fixed amount straight to the balance check; the custom text
        // view opens the input dialog instead.
        if (v.getId() == R.id.circle_point_num1_btn) {       //10积分
            confirmSendPoints(this, 10);
        } else if (v.getId() == R.id.circle_point_num2_btn) {//200积分
            confirmSendPoints(this, 200);
        } else if (v.getId() == R.id.circle_point_num3_btn) { //300积分
            confirmSendPoints(this, 300);
        } else if (v.getId() == R.id.circle_point_num4_btn) { //500积分
            confirmSendPoints(this, 500);
        } else if (v.getId() == R.id.circle_point_num5_btn) { //800积分
            confirmSendPoints(this, 800);
        } else if (v.getId() == R.id.circle_point_num6_btn) { //1000积分
            confirmSendPoints(this, 1000);
        } else if (v.getId() == R.id.circle_point_custom_tv) {//自定义
            showCustomPointDialog(this);
        }
    }

    /**
     * 输入自定义的积分
     */
    private void showCustomPointDialog(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final View dialogView = LayoutInflater.from(context).inflate(R.layout.point_dialog, null);
        builder.setTitle(context.getString(R.string.point_dialog_ohter_num_title));
        builder.setView(dialogView);
        builder.setPositiveButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                EditText editText = (EditText) dialogView.findViewById(R.id.point_et);
                String num = editText.getText().toString().trim();
                // Empty input shows a toast and opens a fresh dialog, so the user stays in the
                // dialog loop until entering a valid amount or cancelling.
                if (TextUtils.isEmpty(num)) {
                    Toast.makeText(context, context.getString(R.string.point_dialog_point_num_check), Toast.LENGTH_SHORT).show();
                    showCustomPointDialog(context);
                } else {
                    // Input that parseInt rejects, such as input beyond the int range, is treated
                    // like non-positive input.
                    int point;
                    try {
                        point = Integer.parseInt(num);
                    } catch (NumberFormatException e) {
                        point = 0;
                    }
                    // For example, "0", "-5" or "abc" all end with point below 1 and reopen the
                    // dialog. "150" with myPoints at 100 leads to promptRecharge, and with
                    // myPoints at 200 it leads to the confirmation.
                    if (point < 1) {
                        Toast.makeText(context, context.getString(R.string.point_dialog_point_num_check), Toast.LENGTH_SHORT).show();
                        showCustomPointDialog(context);
                    } else {
                        if (point > myPoints) {
                            //提示点数不足
                            promptRecharge();
                        } else {
                            // confirmSendPoints repeats the balance check, so the check also holds
                            // if myPoints changed while this dialog was open.
                            confirmSendPoints(context, point);
                        }
                    }
                }
            }
        });
        builder.setNegativeButton(context.getString(R.string.cancel), null);
        builder.show();
    }

    /**
     * Resolves this activity's own class by name and passes it on; if the lookup fails, the
     * exception message is only logged and no dialog is shown.
     */
    private void promptRecharge() {
        Class tempClass = null;
        String className = "com.melmevex.edu.functionModule.main.circle.activitys.CirclePointActivity";
        if (!TextUtils.isEmpty(className) && className != null
                && !className.equals("null")) {
            try {
                tempClass = Class.forName(className);
                if (tempClass != null) {
                    // 显示提示页面
                    showPointNotEnoughDialog(this, tempClass);
                }
            } catch (ClassNotFoundException e) {
                Log.d("aaa", e.getMessage().toString());
            }
        }
    }

    /**
     * Shows the not-enough-points text in the shared prompt layout, with only a cancel button.
     */
    public void showPointNotEnoughDialog(Activity activity,
                                         Class<?> targetActivityClass) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        final View dialogView = LayoutInflater.from(activity).inflate(
                R.layout.prompt_user_update_info_dialog, null);
        TextView tipView = (TextView) dialogView.findViewById(R.id.dialog_tv);
        tipView.setText(activity.getString(R.string.point_num_not_enough));
        builder.setTitle(activity
                .getString(R.string.im_chat_allow_verify_tips));
        builder.setView(dialogView);
        builder.setNegativeButton(activity.getString(R.string.cancel), null);
        builder.show();
    }

    /**
     * Shared gate for preset and custom amounts. With myPoints at 250, an amount of 300 opens the
     * not-enough dialog, while 200 opens a confirmation whose message is the start text, then 200,
     * then the end text.
     */
    private void confirmSendPoints(final Context context, final int point) {
        if (myPoints < point) {
            //提示点数不足
            promptRecharge();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(context.getString(R.string.point_tips));
            builder.setMessage(getResources().getString(R.string.point_tips_start_text) + point + getResources().getString(R.string.point_tips_end_text));
            builder.setPositiveButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    submitPointTip(context, point);
                }
            });
            builder.setNegativeButton(context.getString(R.string.cancel), null);
            builder.show();
        }
    }

    /**
     * 发送打赏积分请求
     */
    private void submitPointTip(final Context context, final int point) {
        // Opened before the request starts and closed in both callbacks, so it stays up until a
        // reply or a failure arrives.
        loadingDialog = LoadingDialog
                .createLoadingDialog(context, context.getString(R.string.point_custom_loading));
        Thread sendPoint = new Thread() {
            @Override
            public void run() {
                super.run();
                final String phone = Utils.getLoginUser(CirclePointActivity.this)
                        .get("username").toString();

                Map map = new HashMap<String, String>();
                // The sender is identified by the login username under "fphone" and the recipient
                // by the tUid extra.
                map.put("fphone", phone);
                map.put("tUid", String.valueOf(toUid));
                map.put("point", String.valueOf(point));
                map.put("activity", String.valueOf(activityId));
                map.put("activityCreateTime", String.valueOf(activityCreateTime));
                map.put("remark", remark);
                OkHttpManager.postAsync(Utils.getServerAddress(CirclePointActivity.this, "http://203.0.113.10:8080/GIeduIM/pointTip"), map, new OkHttpManager.DataCallBack() {
                    @Override
                    public void requestFailure(Request call, IOException e) {
                        LoadingDialog.closeDislog(loadingDialog);
                        if (e != null && e.getMessage() != null) {
                            CircleUtils.showErrorToast(CirclePointActivity.this, e.getMessage().toString());
                        }
                    }

                    @Override
                    public void requestSuccess(String result) throws Exception {
                        LoadingDialog.closeDislog(loadingDialog);
                        JSONObject json = new JSONObject(result);
                        Message message = new Message();
                        String resultCode = json.getString("response");
                        // Only response "100" counts as success; the data string is then toasted
                        // and the balance reloaded, so myPoints reflects the spent points. Any
                        // other code toasts the server's message.
                        if (resultCode.equals("100")) {
                            String data = json.getString("data");
                            message.what = MSG_SHOW_TOAST;
                            message.obj = data;
                            //重新获得自己的积分
                            fetchPoints();
                        } else {
                            String msg = json.getString("message");
                            message.what = MSG_SHOW_TOAST;
                            message.obj = msg;
                        }
                        messageHandler.sendMessage(message);
                    }
                });
            }
        };
        sendPoint.start();
    }

    /**
     * Posts the login username as phone. On status 200 it passes the point string to the handler
     * in a Bundle; any other status sends MSG_POINT_ZERO with the server message.
     */
    private void fetchPoints() {
        Thread getPoint = new Thread() {
            @Override
            public void run() {
                super.run();
                String phone = Utils.getLoginUser(CirclePointActivity.this)
                        .get("username").toString();

                Map map = new HashMap<String, String>();
                map.put("phone", phone);
                OkHttpManager.postAsync(Utils.getServerAddress(CirclePointActivity.this.getApplicationContext(), "http://203.0.113.10:8080/GIeduIM/getPoint"), map, new OkHttpManager.DataCallBack() {
                    @Override
                    public void requestFailure(Request call, IOException e) {
                        if (e != null && e.getMessage() != null) {
                            CircleUtils.showErrorToast(CirclePointActivity.this, e.getMessage().toString());
                        }
                    }

                    @Override
                    public void requestSuccess(String result) throws Exception {
                        JSONObject resultObject = new JSONObject(result);
                        int status = resultObject.getInt("status");
                        String msg = resultObject.getString("msg");
                        Message message = new Message();
                        if (status == 200) {
                            JSONObject dataObj = resultObject.getJSONObject("data");
                            message.what = MSG_POINT_LOADED;
                            Bundle bundle = new Bundle();
                            //获取到相应的积分信息
                            bundle.putString("point", dataObj.getString("point"));
                            // articleNum and thumbNum also go into the bundle, but the handler
                            // reads only point.
                            bundle.putInt("articleNum", dataObj.getInt("articleNum"));
                            bundle.putInt("thumbNum", dataObj.getInt("thumbNum"));
                            message.setData(bundle);
                        } else {
                            message.what = MSG_POINT_ZERO;
                            message.obj = msg;
                        }
                        messageHandler.sendMessage(message);
                    }
                });
            }
        };
        getPoint.start();
    }

    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CirclePointActivity.this.finish();
        }
    };

}
