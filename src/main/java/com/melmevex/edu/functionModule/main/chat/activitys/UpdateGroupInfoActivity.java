/*
 * Lets the user edit a chat group's name, summary, notice and icon, starting from the group record
 * stored locally under the groupId passed in the launching intent. Tapping the icon row opens a
 * bottom popup that starts the picture selector for a cropped square image. The result is uploaded
 * as a multipart form, and the returned server path comes back through MyHandler on the main
 * thread, where it is shown and kept in chat_group_head. Tapping the toolbar's right text
 * validates the fields and posts them all, with chat_group_head as the icon. On status 200 the
 * record is rewritten locally, a broadcast announces the change, the new values go back to the
 * caller and the screen closes.
 */
package com.melmevex.edu.functionModule.main.chat.activitys;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.melmevex.edu.R;
import com.melmevex.edu.functionModule.main.activity.BaseActivity;
import com.melmevex.edu.functionModule.main.chat.bean.GroupListBean;
import com.melmevex.edu.functionModule.main.chat.db.GroupDao;
import com.melmevex.edu.functionModule.main.chat.dialog.LoadingDialog;
import com.melmevex.edu.functionModule.main.chat.util.FileUtils;
import com.melmevex.edu.functionModule.main.chat.util.OkHttpManager;
import com.melmevex.edu.functionModule.main.chat.util.Utils;
import com.melmevex.edu.util.AppConstants;
import com.melmevex.edu.util.ImageUtils2;
import com.melmevex.edu.util.PopupHelper;
import com.melmevex.edu.util.ImageLoader2;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relies on BaseActivity for the toolbar helpers and the right_tv view, and serves as the click
 * listener for the icon row.
 */
public class UpdateGroupInfoActivity extends BaseActivity
        implements View.OnClickListener {
    /**
     * Read from the "groupId" extra, with 0 when the extra is absent; used only to look up the
     * stored group record.
     */
    private int groupId;
    private EditText update_group_name, update_group_summary;
    private EditText chat_new_group_notice_et;
    private String groupFileDir = "";
    /**
     * Replaced in initGroupHead by the result of FileUtils.getRandomFileName applied to this
     * default.
     */
    private String groupFileName = "group_file_name.jpg";
    /**
     * Loaded from GroupDao in onCreate. Its icon is replaced by the full icon URL after a
     * successful upload, and its fields are copied into the record saved after an update.
     */
    private GroupListBean groupListBean;
    private ImageLoader2 mGroupIconAdpter;
    /**
     * Read from Utils.getLoginUser in initGroupHead and sent with each icon upload.
     */
    private String loginUsername, loginUserOrgId;
    private ImageView update_group_head;
    private LinearLayout update_group_head_layout;
    private File bitmapFile = null;
    /**
     * Server path returned as filePath by the last successful upload. It stays null until an
     * upload succeeds, and it is sent as groupIcon in the update request.
     */
    private String chat_group_head;
    /**
     * Kept as a field so the upload's background callbacks can close it.
     */
    private Dialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_update_group_info);
        Intent intent = getIntent();
        groupId = intent.getIntExtra("groupId", 0);
        // Must run before the views are filled below, because they read groupListBean without a
        // null check, so a stored record must exist for groupId.
        getGroupDatas();
        initToolBar();
        initGroupHead();
        update_group_name = (EditText) findViewById(R.id.update_group_name);
        update_group_summary = (EditText) findViewById(R.id.update_group_summary);
        chat_new_group_notice_et = (EditText) findViewById(R.id.chat_new_group_notice_et);
        update_group_head = (ImageView) findViewById(R.id.update_group_head);
        update_group_head_layout = (LinearLayout) findViewById(R.id.update_group_head_layout);
        update_group_name.setText(groupListBean.getGroupName());
        update_group_summary.setText(groupListBean.getGroupSummary());
        chat_new_group_notice_et.setText(groupListBean.getGroupNotice());
        ImageUtils2.loadImage(this, Uri.parse(groupListBean.getGroupIcon()), update_group_head, 0, R.drawable.icon_default_group);

        // The right toolbar text starts validation and the save; the icon row opens the picker
        // popup through onClick.
        right_tv.setOnClickListener(updateGroupInfoListener);
        update_group_head_layout.setOnClickListener(this);
    }

    private void getGroupDatas() {
        GroupDao groupDao = new GroupDao(this);
        groupListBean = groupDao.getGroupInfoByGroupId(String.valueOf(groupId));
    }

    private void initToolBar() {
        setBack();
        setTooBarTitle(R.string.im_chat_group_card_title);
        setTooBarRight(R.string.im_chat_new_group_btn_text);
    }

    private void initGroupHead() {
        // The login map must hold both username and orgId, since toString is called on each value.
        loginUsername = Utils.getLoginUser(this).get("username").toString();
        loginUserOrgId = Utils.getLoginUser(this).get("orgId").toString();
        groupFileDir = FileUtils.getSDPath(this, AppConstants.GROUP_HEAD_DIR);
        groupFileName = FileUtils.getRandomFileName(groupFileName);
        // Each string is parsed as a Uri and loaded with icon_default_group as the default
        // drawable; generateImageView defers to the base class.
        mGroupIconAdpter = new ImageLoader2<String>() {
            @Override
            protected ImageView generateImageView(Context context) {
                return super.generateImageView(context);
            }

            @Override
            protected void onDisplayImage(Context context, ImageView imageView, String s) {
                ImageUtils2.loadImage(UpdateGroupInfoActivity.this, Uri.parse(s), imageView, 0, R.drawable.icon_default_group);
            }
        };
    }

    /**
     * Opens GroupHeadActivity for a result. The "Bitmap" extra is the icon decoded from the local
     * group-head directory under the file name taken from the stored icon, and it is left out when
     * the icon is empty or null.
     */
    View.OnClickListener updateGroupHeadListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(UpdateGroupInfoActivity.this, GroupHeadActivity.class);
            if (!"".equals(groupListBean.getGroupIcon()) && groupListBean.getGroupIcon() != null) {
                Bitmap bitmap = BitmapFactory.decodeFile(FileUtils.getSDPath(UpdateGroupInfoActivity.this, AppConstants.GROUP_HEAD_DIR) + FileUtils.getFileName(groupListBean.getGroupIcon()));
                intent.putExtra("Bitmap", bitmap);
            }
            startActivityForResult(intent, UPLOAD_GROUP_ICON_CODE);
        }
    };
    View.OnClickListener updateGroupInfoListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Fields are trimmed before checking: the name must be 1 to 30 characters and the
            // summary at most 180, with no limit on the notice. A 31-character name shows the
            // too-long toast and sends nothing, while a name of only spaces trims to empty and
            // shows the not-empty toast.
            String groupName = update_group_name.getText().toString().trim();
            String groupSummary = update_group_summary.getText().toString().trim();
            String groupNotice = chat_new_group_notice_et.getText().toString().trim();
            if (groupName.length() > 30) {
                Toast.makeText(UpdateGroupInfoActivity.this, R.string.im_chat_group_card_name_too_long, Toast.LENGTH_SHORT).show();
            } else if (groupName.length() < 1) {
                Toast.makeText(UpdateGroupInfoActivity.this, R.string.im_chat_group_card_name_not_empty, Toast.LENGTH_SHORT).show();
            } else if (groupSummary.length() > 180) {
                Toast.makeText(UpdateGroupInfoActivity.this, R.string.im_chat_group_card_summary_too_long, Toast.LENGTH_SHORT).show();
            } else {
                updateGroupInfo();
            }
        }
    };

    /**
     * Sends every editable field again, trimmed, along with the unchanged QR code and flags from
     * the stored record; isShow and isChecked are sent as "1" or "0".
     */
    private void updateGroupInfo() {
        String orgId = Utils.getLoginUser(this).get("orgId").toString();
        Map<String, String> param = new HashMap<String, String>();
        param.put("groupId", String.valueOf(groupListBean.getGroupID()));
        param.put("orgId", orgId);
        param.put("groupName", update_group_name.getText().toString().trim());
        param.put("groupSummary", update_group_summary.getText().toString().trim());
        param.put("groupNotice", chat_new_group_notice_et.getText().toString().trim());
        // The relative server path from the last upload, not the full URL that MyHandler stores in
        // the bean.
        param.put("groupIcon", chat_group_head);
        param.put("groupQRCode", groupListBean.getGroupQRCode());
        param.put("isShow", String.valueOf(groupListBean.isShow() ? 1 : 0));
        param.put("isChecked", String.valueOf(groupListBean.isChecked() ? 1 : 0));


        // This local dialog is closed on failure and in both status branches of the success
        // callback.
        final Dialog mDialog = LoadingDialog.createLoadingDialog(this, getString(R.string.im_chat_group_update_tip));

        OkHttpManager.postAsync(Utils.getServerAddress(getApplicationContext(),
                "http://203.0.113.10:8080/GIeduIM/putGroupInfo"),
                param, new OkHttpManager.DataCallBack() {

                    @Override
                    public void requestFailure(Request request, IOException e) {
                        LoadingDialog.closeDislog(mDialog);
                        Toast.makeText(UpdateGroupInfoActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void requestSuccess(String result) throws Exception {
                        // A response without an integer status makes getInt throw, and the
                        // exception leaves requestSuccess through its throws clause.
                        JSONObject jsonObject = new JSONObject(result);
                        int status = jsonObject.getInt("status");
                        if (status == 200) {
                            // Builds a fresh record instead of editing groupListBean. Identity
                            // fields are copied, the three texts come from the trimmed inputs, and
                            // the icon is the bean's current one, which is the full URL once an
                            // upload has succeeded.
                            GroupListBean groupListBean1 = new GroupListBean();
                            groupListBean1.setGroupID(groupListBean.getGroupID());
                            groupListBean1.setUid(groupListBean.getUid());
                            groupListBean1.setOrgId(groupListBean.getOrgId());
                            groupListBean1.setCreateTime(groupListBean.getCreateTime());
                            groupListBean1.setGroupNumber(groupListBean.getGroupNumber());
                            groupListBean1.setGroupName(update_group_name.getText().toString().trim());
                            groupListBean1.setGroupSummary(update_group_summary.getText().toString().trim());
                            groupListBean1.setGroupNotice(chat_new_group_notice_et.getText().toString().trim());
                            groupListBean1.setGroupIcon(groupListBean.getGroupIcon());
                            groupListBean1.setGroupQRCode(groupListBean.getGroupQRCode());
                            groupListBean1.setShow(groupListBean.isShow());
                            groupListBean1.setChecked(groupListBean.isChecked());
                            GroupDao groupDao = new GroupDao(UpdateGroupInfoActivity.this);
                            groupDao.groupInfoToDb(groupListBean1);

                            // Tells IM_MESSAGE receivers that group info changed. Type 2 and the
                            // group ID go in the name extra, and the name comes from the bean just
                            // saved.
                            Intent intent = new Intent("IM_MESSAGE");
                            intent.putExtra(AppConstants.TYPE_EXTRA_KEY, 2);
                            intent.putExtra(AppConstants.NAME_EXTRA_KEY, groupListBean.getGroupID());
                            intent.putExtra(AppConstants.IM_TRUE_NAME_KEY, groupListBean1.getGroupName());
                            sendBroadcast(intent);

                            // Hands the caller the same trimmed values and icon as the saved
                            // record.
                            Intent intent4 = new Intent();
                            intent4.putExtra("groupName", update_group_name.getText().toString().trim());
                            intent4.putExtra("groupSummary", update_group_summary.getText().toString().trim());
                            intent4.putExtra("groupNotice", chat_new_group_notice_et.getText().toString().trim());
                            intent4.putExtra("groupIcon", groupListBean.getGroupIcon());
                            setResult(Activity.RESULT_OK, intent4);
                            // Closing the dialog before finish keeps it from outliving the
                            // activity.
                            LoadingDialog.closeDislog(mDialog);
                            finish();
                        } else {
                            // Any status other than 200 leaves the screen open with the inputs
                            // intact, so the user can try again.
                            LoadingDialog.closeDislog(mDialog);
                            Toast.makeText(UpdateGroupInfoActivity.this, R.string.im_chat_group_update_failed, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Created on the main thread with the default Handler constructor, so it carries upload
     * results from OkHttp's callback thread to the thread that may touch views.
     */
    private final MyHandler mHandler = new MyHandler(this);
    private static final int GROUP_GET_SUCCESS = 0x01;
    /**
     * Declared but handled with no action.
     */
    private static final int GROUP_GET_FAILURE = 0x02;

    /**
     * Messages are dropped once the weak reference is cleared. Otherwise the success case writes
     * chat_group_head, the head view and the bean's icon.
     */
    private class MyHandler extends Handler {
        private final WeakReference<UpdateGroupInfoActivity> mActivity;

        private MyHandler(UpdateGroupInfoActivity activity) {
            mActivity = new WeakReference<UpdateGroupInfoActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            UpdateGroupInfoActivity activity = mActivity.get();
            if (activity != null) {
                switch (msg.what) {
                    case GROUP_GET_SUCCESS:
                        // For example, a filePath of /upload/a.png becomes the server base plus
                        // /upload/a.png. That URL is shown in the head view and stored as the
                        // bean's icon, while chat_group_head keeps only /upload/a.png.
                        chat_group_head = (String) msg.obj;
                        if (chat_group_head != null && !"".equals(chat_group_head)) {
                            if (chat_group_head != null) {
                                String head_url = Utils.getServerAddress(UpdateGroupInfoActivity.this, "http://203.0.113.10:8080/GIeduIM")
                                        + chat_group_head;
                                ImageUtils2.loadImage(UpdateGroupInfoActivity.this, Uri.parse(head_url), update_group_head, 0, R.drawable.icon_default_group);
                                groupListBean.setGroupIcon(head_url);
                            }
                        }
                        break;
                    case GROUP_GET_FAILURE:
                        break;
                }
            }
        }
    }

    /**
     * Request code for GroupHeadActivity; OK results under this code take no action here.
     */
    public static int UPLOAD_GROUP_ICON_CODE = 1101;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks are ignored because only RESULT_OK is handled.
        if (resultCode == RESULT_OK) {
            if (requestCode == UPLOAD_GROUP_ICON_CODE) {
            } else if (requestCode == PictureConfig.CHOOSE_REQUEST) {
                // Both picker paths use single selection, so only the first entry is read.
                // getCutPath is the cropped file, available because cropping is enabled.
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                String picturePath = selectList.get(0).getCutPath();
                // The file goes under the AppConstants.IMG_PREFIX key, beside username, orgId and
                // createTime as plain fields.
                HashMap<String, Object> params = new HashMap<>();
                params.put(AppConstants.IMG_PREFIX, new File(picturePath));
                params.put("username", loginUsername);
                params.put("orgId", loginUserOrgId);
                params.put("createTime", Utils.getTime());
                uploadPic(params);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the icon row is registered with this listener, so other ids fall through.
        switch (v.getId()) {
            case R.id.update_group_head_layout:
                editGroupHead();
                break;
        }
    }

    private void editGroupHead() {
        // Shows the popup at the bottom and dims the activity to 0.2 alpha. It has three buttons,
        // and each one dismisses it first.
        final PopupHelper popupWindow = new PopupHelper.Builder()
                .setContext(this)
                .setWidth(WindowManager.LayoutParams.MATCH_PARENT)
                .setHeight(WindowManager.LayoutParams.WRAP_CONTENT)
                .setLayoutId(R.layout.circle_avatar_update_popup)
                .setFocusable(true)
                .setOutsideTouchable(true)
                .setActivityAlpha(this, 0.2f)
                .build()
                .showAtLocation(R.layout.chat_update_group_info, Gravity.BOTTOM, 0, 0);

        popupWindow.setClickListener(R.id.pop_pic, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // Gallery picking allows a single image at four per row with a camera tile. The
                // crop is a square 1:1 saved as PNG with 160x160 thumbnails, and the result
                // returns to onActivityResult under CHOOSE_REQUEST.
                PictureSelector.create(UpdateGroupInfoActivity.this)
                        .openGallery(PictureMimeType.ofImage())
                        .imageSpanCount(4)
                        .selectionMode(PictureConfig.SINGLE)
                        .previewImage(false)
                        .isCamera(true)
                        .isZoomAnim(true)
                        .imageFormat(PictureMimeType.PNG)
                        .glideOverride(160, 160)
                        .enableCrop(true)
                        .withAspectRatio(1, 1)
                        .selectionMedia(null)
                        .showCropGrid(true)
                        .scaleEnabled(true)
                        .forResult(PictureConfig.CHOOSE_REQUEST);
            }
        });

        popupWindow.setClickListener(R.id.pop_camera, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // The camera uses the same crop settings and the same request code, so both paths
                // reach one upload branch.
                PictureSelector.create(UpdateGroupInfoActivity.this)
                        .openCamera(PictureMimeType.ofImage())
                        .isZoomAnim(true)
                        .imageFormat(PictureMimeType.PNG)
                        .glideOverride(160, 160)
                        .enableCrop(true)
                        .withAspectRatio(1, 1)
                        .selectionMedia(null)
                        .showCropGrid(true)
                        .scaleEnabled(true)
                        .forResult(PictureConfig.CHOOSE_REQUEST);
            }
        });

        popupWindow.setClickListener(R.id.pop_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    private void uploadPic(HashMap<String, Object> params) {

        // Closed by either callback before it reports, so a failed upload never leaves it showing.
        mDialog = LoadingDialog.createLoadingDialog(this, getString(R.string.im_chat_group_update_tip));

        // Built directly with a new OkHttpClient for each upload instead of going through
        // OkHttpManager.
        OkHttpClient mOkHttpClient = new OkHttpClient();
        MultipartBody.Builder build = new MultipartBody.Builder();
        build.setType(MultipartBody.FORM);
        // File values become file parts named with file.getName() and a body with no media type.
        // Every other value is sent as its toString, so a null value would throw here.
        for (String key : params.keySet()) {
            Object object = params.get(key);
            if (!(object instanceof File)) {
                build.addFormDataPart(key, object.toString());
            } else {
                File file = (File) object;
                build.addFormDataPart(key, file.getName(), RequestBody.create(null, file));
            }
        }
        RequestBody requestBody = build.build();
        Request.Builder requestBuilder = new Request.Builder()
                .addHeader("Authorization", "Client-ID " + "...")
                .url(Utils.getServerAddress(getApplicationContext(),
                        "http://203.0.113.10:8080/GIeduIM/putUpload"))
                .post(requestBody);
        // enqueue runs these callbacks on OkHttp's background thread, which is why results go
        // through mHandler and errors through runOnUiThread.
        mOkHttpClient.newCall(requestBuilder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LoadingDialog.closeDislog(mDialog);
                showUploadIconError();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Closed first, so every response path, including the error toasts, runs with the
                // dialog gone.
                LoadingDialog.closeDislog(mDialog);
                try {
                    String result = response.body().string();
                    JSONObject jsonObject = new JSONObject(result);
                    int status = jsonObject.getInt("status");
                    if (status == 200) {
                        JSONArray dataArray = jsonObject.getJSONArray("data");
                        String filePath = "";
                        // Only the last element's filePath survives the loop, with "" as the
                        // fallback. Two entries with a.png then b.png yield b.png, and an empty
                        // array leaves "" and counts as a failure.
                        for (int i = 0; i < dataArray.length(); i++) {
                            filePath = Utils.getJsonDataFromField((JSONObject) dataArray.get(i), "filePath", "");
                        }
                        if (!"".equals(filePath)) {
                            // Hands the path to MyHandler so the view and bean updates happen on
                            // the main thread.
                            Message message = new Message();
                            message.obj = filePath;
                            message.what = GROUP_GET_SUCCESS;
                            mHandler.sendMessage(message);
                        } else {
                            showUploadIconError();
                        }
                    } else {
                        showUploadIconError();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showUploadIconError();
                }
            }
        });
    }

    /**
     * 在主线程提示群头像上传失败（回调运行在后台线程）
     */
    private void showUploadIconError() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(UpdateGroupInfoActivity.this, R.string.im_chat_group_upload_icon, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
