/*
 * A screen for writing a post in a circle. It reads the target circle and an optional starting
 * topic from the launching intent. The user types text with # topics, picks images up to a limit
 * and sets visibility and anonymity. On submit it passes everything to NewArticleService and
 * closes at once, so the post is sent outside this screen. A banned flag blocks submission; it is
 * first read from the stored login data and then refreshed by a background request. The
 * uploadImages and submitArticle methods form a second path that posts directly over HTTP and
 * closes the screen through the handler when the server replies with status 200.
 */
package com.melmevex.edu.functionModule.main.circle.activitys;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.melmevex.edu.R;
import com.melmevex.edu.functionModule.main.chat.dialog.LoadingDialog;
import com.melmevex.edu.functionModule.main.chat.service.NewArticleService;
import com.melmevex.edu.functionModule.main.chat.util.OkHttpManager;
import com.melmevex.edu.functionModule.main.chat.util.Utils;
import com.melmevex.edu.functionModule.main.circle.adapter.ImageGridAdapter;
import com.melmevex.edu.functionModule.main.circle.bean.TextSeparator;
import com.melmevex.edu.functionModule.main.circle.controls.GifSizeFilter;
import com.melmevex.edu.functionModule.main.circle.controls.GlideImageEngine;
import com.melmevex.edu.functionModule.main.circle.controls.TopicEditText;
import com.melmevex.edu.functionModule.main.circle.helper.CircleUtils;
import com.melmevex.edu.util.AppConstants;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;
import com.zhihu.matisse.listener.OnCheckedListener;
import com.zhihu.matisse.listener.OnSelectedListener;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CircleAddArticleActivity extends Activity {
    private static final String TAG = CircleAddArticleActivity.class.getSimpleName();

    /**
     * Message code the handler matches to broadcast a new article and close the screen; within
     * this class only submitArticle sends it.
     */
    private final static int MSG_ARTICLE_ADDED = 1801241335;

    // 文本控件
    private TextView titleView; // 顶部标题栏文本
    private TextView submitTextView; // 顶部“发布”文本按钮
    private TopicEditText contentEditText;  // 话题文本控件

    // 图片选择
    private RecyclerView imageRecycler; // 图片
    private ImageGridAdapter imageAdapter; // 图片适配器
    /**
     * Paths of the chosen images. The list is created empty in readIntentExtras, grows with each
     * picker result and is passed to the service as the mPaths extra.
     */
    private ArrayList<String> imagePaths; // 选择的图片地址

    // 按钮控件
    private ImageButton backButton; // 返回
    private ImageButton submitButton; // 提交按钮（隐藏）
    private Dialog loadingDialog; // 载入dialog

    // 布局控件
    private RelativeLayout topicLayout; // 添加话题布局
    private RelativeLayout purviewLayout; // 公开/隐藏布局
    private RelativeLayout anonymousLayout; // 匿名布局
    private ToggleButton purviewToggle; // 公开/隐藏按钮
    private ToggleButton anonymousToggle; // 匿名按钮

    private int userId; // 用户ID
    /**
     * Optional starting topic from the intent; initViews inserts it into the editor as a # topic
     * when it is not empty.
     */
    private String keywords = null; // 关键词
    private int circleId = 0; // 圈子ID
    private String circleName; // 圈子名
    /**
     * A value of 0 (also the default when the extra is missing) hides the anonymous row in
     * initViews; any other value leaves it shown.
     */
    private int circleAnonymous; // 圈子是否允许匿名
    /**
     * Both flags mirror the toggles through the check listeners and become the 1/0 isShow and
     * isAnonymous extras on submit.
     */
    private boolean purviewChecked = false; // 是否公开/隐藏
    private boolean anonymousChecked = false; // 是否匿名
    /**
     * These three request codes let onActivityResult and onRequestPermissionsResult tell the
     * topic, permission and picker results apart.
     */
    private int topicRequestCode = 10010; // 话题请求码
    private int permissionRequestCode = 808; // 权限请求码
    private int pickRequestCode = 20180; // 图片选择请求码
    /**
     * Limit across all picks: openImagePicker allows maxImageCount minus the images already
     * chosen, e.g. 9 - 4 = 5 more.
     */
    private int maxImageCount = 9; // 最大图片数量
    /**
     * Written both from checkBannedStatus and from the fetchBannedStatus callback, so a late
     * server reply only affects submits made after it arrives.
     */
    private boolean isBanned = false; // 是否被禁用

    /**
     * The handler is created on the main thread during construction, so network replies from
     * submitArticle reach the UI here. It broadcasts the CIRCLE_NEW_ARTICLE_BROADCASTRECEIVER
     * action for any listeners, then closes this screen.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_ARTICLE_ADDED) {
                Intent broadCastIntent = new Intent("CIRCLE_NEW_ARTICLE_BROADCASTRECEIVER");
                sendBroadcast(broadCastIntent);
                finish();
            }
        }
    };

    // 点击返回按钮
    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CircleAddArticleActivity.this.finish();
        }
    };

    // 点击添加话题布局
    private View.OnClickListener topicClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent topicIntent = new Intent(CircleAddArticleActivity.this, CircleSearchTopicActivity.class);
            topicIntent.putExtra("source", "addAtricle");
            startActivityForResult(topicIntent, topicRequestCode);
        }
    };

    // 点击公开/隐藏布局
    private View.OnClickListener purviewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // This flips the toggle instead of the flag, so purviewCheckListener updates
            // purviewChecked and the row and the button stay in step.
            purviewToggle.setChecked(!purviewChecked);
        }
    };

    // 点击匿名布局
    private View.OnClickListener anonymousClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // As with the purview row, the toggle is flipped and anonymousCheckListener keeps
            // anonymousChecked in step.
            anonymousToggle.setChecked(!anonymousChecked);
        }
    };

    // 公开/隐藏点击监听器
    CompoundButton.OnCheckedChangeListener purviewCheckListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            purviewChecked = isChecked;
        }
    };

    // 匿名点击监听器
    CompoundButton.OnCheckedChangeListener anonymousCheckListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            anonymousChecked = isChecked;
        }
    };

    // 提交文章事件
    private View.OnClickListener submitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A banned user gets the hint dialog again and nothing is read or sent.
            if (isBanned) {
                CircleUtils.showUserUpdateDialog(CircleAddArticleActivity.this, getResources().getString(R.string.banned_article));
                return;
            }
            // orgId is read again from the stored login data on every submit.
            String orgId = Utils.getLoginUser(CircleAddArticleActivity.this).get("orgId").toString();
            int isShow = purviewChecked ? 1 : 0;
            int isAnonymous = anonymousChecked ? 1 : 0;
            // The post is rejected only when the trimmed text is empty and no image was picked.
            // For example, spaces plus one image still submits, and the untrimmed text is what
            // gets sent.
            if (TextUtils.isEmpty(contentEditText.getText().toString().trim()) && imagePaths != null && imagePaths.size() < 1) {
                // 无图片且无文字，弹出提示
                showUpdateInfoDialog(CircleAddArticleActivity.this);
            } else {
                // The service receives everything through extras. The activity finishes right
                // after starting it, so no result comes back to this screen.
                Intent serviceIntent = new Intent(CircleAddArticleActivity.this, NewArticleService.class);
                serviceIntent.putExtra("uid", userId);
                serviceIntent.putExtra("orgId", orgId);
                serviceIntent.putExtra("circleId", circleId);
                serviceIntent.putExtra("content", contentEditText.getText().toString());
                serviceIntent.putStringArrayListExtra("mPaths", imagePaths);
                serviceIntent.putExtra("isAnonymous", isAnonymous);
                serviceIntent.putExtra("isShow", isShow);
                startService(serviceIntent);
                Toast.makeText(CircleAddArticleActivity.this, getResources().getString(R.string.circle_article_add_ing), Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.circle_add_article_activity);
        backButton = (ImageButton) findViewById(R.id.bar_menu_back);
        submitButton = (ImageButton) findViewById(R.id.bar_button);
        submitTextView = (TextView) findViewById(R.id.bar_button_tv);

        titleView = (TextView) findViewById(R.id.bar_menu_title);
        titleView.setText(getString(R.string.circle_post_btn_text));

        submitTextView.setText(getString(R.string.circle_article_add_submit));
        readIntentExtras();
        checkBannedStatus(userId);
        initViews();
        showBannedHint();
    }

    // 检查用户是否被禁言
    private void checkBannedStatus(int userId) {
        // Seeds isBanned from the cached login value so the hint and the submit check work before
        // the server replies; fetchBannedStatus then refreshes the flag and the cache.
        if (Utils.getLoginUser(this).get("SHARE_LOGIN_BANNED").toString().equals(AppConstants.DEFAULT_ONE)) {
            isBanned = true;
        } else {
            isBanned = false;
        }
        fetchBannedStatus(userId);
    }

    // 显示禁言提示
    private void showBannedHint() {
        if (isBanned) {
            CircleUtils.showUserUpdateDialog(this, getResources().getString(R.string.banned_article));
        }
        CircleUtils.checkUserInfo(this);
    }


    // 读取传递过来的参数
    private void readIntentExtras() {
        // The list is created here, before initViews and before any picker result, so later addAll
        // and size calls always find a list.
        imagePaths = new ArrayList<>();
        Intent intent = getIntent();
        keywords = intent.getStringExtra("keywords");
        // circleId falls back to 0 when the launcher does not supply it.
        circleId = intent.getIntExtra("circleId", 0);
        circleName = intent.getStringExtra("circleName");
        circleAnonymous = intent.getIntExtra("circleAnonymous", 0);
        // The uid is stored as text in the login data and parsed here; a value that is not a
        // number throws NumberFormatException and stops onCreate.
        userId = Integer.parseInt(Utils.getLoginUser(this).get("uid").toString());
    }

    private void initViews() {
        contentEditText = (TopicEditText) findViewById(R.id.article_content);
        // # characters are removed from the keyword and # is set as the separator, so
        // TopicEditText receives the bare name and its marker; e.g. "#music#" becomes the text
        // "music".
        if (keywords != null && !"".equals(keywords)) {
            TextSeparator textSeparator = new TextSeparator();
            textSeparator.setText(keywords.replace("#", ""));
            textSeparator.setSeparator("#");
            contentEditText.insertTopic(textSeparator);
        }
        topicLayout = (RelativeLayout) findViewById(R.id.add_article_topic_layout);
        topicLayout.setOnClickListener(topicClickListener);

        purviewLayout = (RelativeLayout) findViewById(R.id.add_article_purview_layout);
        purviewToggle = (ToggleButton) findViewById(R.id.add_article_purview_btn);
        anonymousLayout = (RelativeLayout) findViewById(R.id.add_article_anonymous_layout);
        anonymousToggle = (ToggleButton) findViewById(R.id.add_article_anonymous_btn);

        purviewLayout.setOnClickListener(purviewClickListener);
        anonymousLayout.setOnClickListener(anonymousClickListener);
        purviewToggle.setOnCheckedChangeListener(purviewCheckListener);
        anonymousToggle.setOnCheckedChangeListener(anonymousCheckListener);

        imageAdapter = new ImageGridAdapter(this);
        imageRecycler = (RecyclerView) findViewById(R.id.article_img_recycler);
        // Thumbnails are laid out five per row, including the add-image cell.
        imageRecycler.setLayoutManager(new GridLayoutManager(this, 5));
        imageRecycler.setHasFixedSize(true);
        imageRecycler.setAdapter(imageAdapter);
        imageAdapter.setOnItemClickListener(new ImageGridAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The adapter reports view type 1 for the add-image cell, which goes through the
                // permission check; any other type is a picked image.
                int viewType = imageAdapter.getItemViewType(position);
                // 类型1为“添加图片”项
                if (viewType == 1) {
                    checkPermissionsAndPick();
                } else {
                    onImageItemClick(position);
                }
            }
        });

        // The icon button in the bar is hidden, and the text button carries the submit listener
        // instead.
        submitButton.setVisibility(View.GONE);
        submitTextView.setVisibility(View.VISIBLE);
        submitTextView.setOnClickListener(submitClickListener);

        backButton.setOnClickListener(backClickListener);

        // Circles that do not allow anonymity hide the whole anonymous row.
        if(circleAnonymous == 0) {
            anonymousLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are routed by request code and ignored unless they are RESULT_OK, so cancelling
        // either screen leaves the text and images as they were.
        if (requestCode == topicRequestCode && resultCode == RESULT_OK) {
            // The topic screen returns its choice in the "topic" extra, which gets the same #
            // stripping as the starting keyword.
            String topicName = data.getStringExtra("topic");
            if (topicName != null && !"".equals(topicName)) {
                TextSeparator textSeparator = new TextSeparator();
                textSeparator.setText(topicName.replace("#", ""));
                textSeparator.setSeparator("#");
                contentEditText.insertTopic(textSeparator);
            }
        } else if (requestCode == pickRequestCode && resultCode == RESULT_OK) {
            // New picks are added after the earlier ones, and the picker limit keeps the total at
            // or below maxImageCount. The adapter then receives the whole list again.
            imagePaths.addAll(Matisse.obtainPathResult(data));
            imageAdapter.setImagePaths(imagePaths);
        }
    }

    // 打开知乎Matisse图片选择器
    private void openImagePicker() {
        // Configures Matisse for images only, with numbered selection, camera capture through the
        // named file provider, originals allowed and portrait orientation. Results come back to
        // onActivityResult under pickRequestCode; the two listeners only log.
        Matisse.from(this)
                .choose(MimeType.ofImage(), false)
                .countable(true)
                .capture(true)
                .captureStrategy(new CaptureStrategy(
                        true, "com.melmevex.edu.ArticleFileProvider"))
                .maxSelectable(maxImageCount - imagePaths.size())
                .addFilter(new GifSizeFilter(320, 320, 5242880))
                .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(0.85f)
                .imageEngine(new GlideImageEngine())
                .setOnSelectedListener(new OnSelectedListener() {
                    @Override
                    public void onSelected(@NonNull List<Uri> list, @NonNull List<String> pathList) {
                        Log.e("aaavvvonSelected", "onSelected: pathList=" + pathList);
                    }
                })
                .originalEnable(true)
                .maxOriginalSize(10)
                .setOnCheckedListener(new OnCheckedListener() {
                    @Override
                    public void onCheck(boolean isChecked) {
                        Log.e("aaavvvisChecked", "onCheck: isChecked=" + isChecked);
                    }
                })
                .forResult(pickRequestCode);
    }

    /**
     * Shown when a submit has neither text nor images; its only button is a cancel that closes the
     * dialog.
     */
    public void showUpdateInfoDialog(Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = LayoutInflater.from(activity);
        View rootView = inflater.inflate(R.layout.prompt_user_update_info_dialog, null);
        TextView tv = (TextView) rootView.findViewById(R.id.dialog_tv);
        tv.setText(activity.getString(R.string.circle_article_add_content));
        builder.setTitle(activity.getString(R.string.im_chat_allow_verify_tips));
        builder.setView(rootView);
        builder.setNegativeButton(activity.getString(R.string.cancel), null);
        builder.show();
    }

    // 图片点击
    private void onImageItemClick(int position) {
    }

    /**
     * 上传图片
     * */
    public <T> void uploadImages(final HashMap<String, Object> params, final Map<String, String> submitParams) {
        // Builds a multipart form on a worker thread. File values become file parts named after
        // the file, and any other value is sent as its toString text. The request is then
        // enqueued, so OkHttp runs it on its own thread.
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    String url = Utils.getServerAddress(CircleAddArticleActivity.this.getApplicationContext(),
                            "http://203.0.113.10:8080/GIeduIM/uploadPic");

                    OkHttpClient client = new OkHttpClient();
                    MultipartBody.Builder builder = new MultipartBody.Builder();
                    builder.setType(MultipartBody.FORM);
                    for (String key : params.keySet()) {
                        Object object = params.get(key);
                        if (!(object instanceof File)) {
                            builder.addFormDataPart(key, object.toString());
                        } else {
                            File file = (File) object;
                            builder.addFormDataPart(key, file.getName(), RequestBody.create(null, file));
                        }
                    }
                    MultipartBody requestBody = builder.build();
                    Request request = new Request.Builder().url(url).post(requestBody).build();
                    // A client derived from the first one raises the write timeout to 50 seconds
                    // for the image bodies.
                    OkHttpClient client1 = client
                            .newBuilder()
                            .writeTimeout(50, TimeUnit.SECONDS)
                            .build();
                    Call call = client1.newCall(request);
                    call.enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            Log.e(TAG, e.toString());
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            // The body is read once as a string; a reply that is not JSON lands in
                            // the JSONException handler.
                            String responseStr = response.body().string();
                            try {
                                JSONObject responsJson = new JSONObject(responseStr);
                                int status = responsJson.getInt("status");
                                if (status == 200) {
                                    // Each returned reference is stored as img1, img2 and so on,
                                    // in server order; e.g. a two-element data array adds img1 and
                                    // img2. The article is then submitted with them, and any
                                    // status other than 200 stops here without a message.
                                    JSONArray array = responsJson.getJSONArray("data");
                                    for(int i = 0; i < array.length(); i++) {
                                        submitParams.put("img"+(i+1), array.get(i).toString());
                                    }
                                    // 提交文章
                                    submitArticle(submitParams);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception ex) {
                    Log.e(TAG, ex.toString());
                }
            }
        }
                .start();
    }

    // 提交文章
    private void submitArticle(final Map<String, String> params) {
        // Posts the article form from a worker thread. On success it shows the server's msg text
        // and, for status 200, signals the handler to broadcast and close the screen. The loading
        // dialog is closed on both failure and success.
        new Thread() {
            @Override
            public void run() {
                super.run();
                OkHttpManager.postAsync(Utils.getServerAddress(CircleAddArticleActivity.this.getApplicationContext(),
                        "http://203.0.113.10:8080/GIeduIM/addArticle"), params, new OkHttpManager.DataCallBack() {
                    @Override
                    public void requestFailure(Request request, IOException e) {
                        LoadingDialog.closeDislog(loadingDialog);
                        if (e != null && e.getMessage() != null) {
                            CircleUtils.showErrorToast(CircleAddArticleActivity.this, e.getMessage().toString());
                        }
                    }

                    @Override
                    public void requestSuccess(String result) throws Exception {
                        Log.d(TAG, result);
                        JSONObject responsJson = new JSONObject(result);
                        int status = responsJson.getInt("status");
                        String msg = responsJson.getString("msg");
                        Toast.makeText(CircleAddArticleActivity.this, msg, Toast.LENGTH_SHORT).show();
                        if (status == 200) {
                            handler.sendEmptyMessage(MSG_ARTICLE_ADDED);
                        }
                        LoadingDialog.closeDislog(loadingDialog);
                    }
                });
            }
        }.start();
    }


    // 请求被禁状态
    private void fetchBannedStatus(final int userId) {
        // Asks the server for the current ban state of userId. Failures are ignored, so the cached
        // value from checkBannedStatus stays in force.
        new Thread() {
            @Override
            public void run() {
                super.run();
                Map<String, String> params = new HashMap<String, String>();
                params.put("uid", String.valueOf(userId));
                OkHttpManager.postAsync(Utils.getServerAddress(CircleAddArticleActivity.this.getApplicationContext(),
                        "http://203.0.113.10:8080/GIeduIM/user/getBanned"), params, new OkHttpManager.DataCallBack() {
                    @Override
                    public void requestFailure(Request request, IOException e) {
                    }

                    @Override
                    public void requestSuccess(String result) throws Exception {
                        try {
                            Log.d(TAG, result);
                            JSONObject responsJson = new JSONObject(result);
                            int status = responsJson.getInt("status");
                            int bannedStatus = responsJson.getInt("data");
                            // data is read before status is checked, so a reply without it is
                            // caught below and changes nothing. With status 200, data 1 bans and
                            // any other value unbans, and the value is written back to the login
                            // store.
                            if (status == 200) {
                                if (bannedStatus == 1) {
                                    isBanned = true;
                                } else {
                                    isBanned = false;
                                }
                                Utils.setLoginShare(CircleAddArticleActivity.this, "SHARE_LOGIN_BANNED", String.valueOf(bannedStatus));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }.start();
    }

    private void checkPermissionsAndPick() {
        // Below Android 6.0 the picker opens directly. From 6.0 on, camera and storage permission
        // must both be granted first; otherwise they are requested and onRequestPermissionsResult
        // continues the flow.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int cameraPermission = ContextCompat.checkSelfPermission(this,
                    Manifest.permission.CAMERA);
            int storagePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (cameraPermission == PackageManager.PERMISSION_GRANTED
                    && storagePermission == PackageManager.PERMISSION_GRANTED) {
                openImagePicker();
            } else {
                ActivityCompat.requestPermissions(this, new String[]{
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                }, permissionRequestCode);
            }
        } else {
            openImagePicker();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == permissionRequestCode) {
            // The picker opens when the first requested permission, camera, comes back granted.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openImagePicker();
            }
        }
    }

}
