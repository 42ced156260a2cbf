/*
 * Lets the user pick a new group avatar from the gallery or take one with the camera, crops it
 * square through the system crop activity, saves the crop as a JPEG and uploads it as a multipart
 * form. Control passes through startActivityForResult. An album or camera result (request codes 1
 * and 2) goes to crop. The crop result (code 3) is decoded from uritempFile, written by
 * saveCroppedImage into bitmapFile and then sent by uploadPic. On API 23 and up the camera needs
 * the runtime CAMERA permission first, and a successful upload returns the server's filePath to
 * the caller as the group_icon extra with RESULT_OK.
 */
package com.melmevex.edu.functionModule.main.chat.activitys;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melmevex.edu.R;
import com.melmevex.edu.functionModule.main.chat.controls.ImageViewFillet;
import com.melmevex.edu.functionModule.main.chat.dialog.LoadingDialog;
import com.melmevex.edu.functionModule.main.chat.util.FileUtils;
import com.melmevex.edu.functionModule.main.chat.util.Utils;
import com.melmevex.edu.util.AppConstants;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.FileNameMap;
import java.net.URLConnection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 群头像
 */
public class GroupHeadActivity extends Activity implements View.OnClickListener {

    /**
     * TextView common_title_text,显示标题
     */
    private TextView common_title_text;
    /**
     * RelativeLayout common_back_layout,返回
     */
    private RelativeLayout common_back_layout;
    /**
     * Request code for the runtime camera permission; onRequestPermissionsResult matches on it and
     * opens the camera once the permission is granted.
     */
    private final int CAMERA_REQUEST_CODE = 1001;

    /**
     * LinearLayout chat_group_album_layout, chat_group_camera_layout;选择的方式：
     * 照相、从相册里面选取
     */
    private LinearLayout chat_group_album_layout, chat_group_camera_layout;
    /**
     * 登录用户名，登录用户的组织id
     */
    private String loginUsername, loginUserOrgId;
    /**
     * 群头像显示控件
     */
    private ImageViewFillet chat_group_headpic;

    /**
     * 请求码，相册、相机、图片裁剪
     */
    private static final int PHOTO_REQUEST_ALBUM = 1;// 从相册中选择
    /**
     * Camera capture result; onActivityResult builds the crop input from mCurrentPhotoPath rather
     * than from the returned Intent.
     */
    private static final int PHOTO_REQUEST_CAMERA = 2;// 从相机中选择
    /**
     * Crop result; onActivityResult decodes uritempFile, saves the bitmap and starts the upload.
     */
    private static final int PHOTO_REQUEST_CUT = 3;// 结果

    /**
     * One name shared by the capture file in the app pictures directory and the crop output at the
     * external storage root, so each new capture or crop overwrites the previous one.
     */
    private static final String PHOTO_FILE_NAME = "temp_photo.jpg";
    /**
     * Set by createTakePhotoFile before the camera starts and read back when the camera result
     * arrives.
     */
    private String mCurrentPhotoPath;
    private Uri imageUri;

    /**
     * Crop output file, deleted and recreated empty before every crop.
     */
    private File tempFile;
    /**
     * bitmap holds the last saved crop and backBitmap receives the same reference after each crop.
     */
    private Bitmap bitmap, backBitmap;// 压缩后保存在本地的图片

    /**
     * Passed as outputX and outputY; with the 1:1 aspect ratio the crop comes back 50 by 50
     * pixels.
     */
    private int PHOTO_CUT_X = 50, PHOTO_CUT_Y = 50;// 裁剪输出图片的大小
    /**
     * Target of saveCroppedImage and the file part that uploadPic sends.
     */
    private File bitmapFile;
    /**
     * Filled in initView from FileUtils.getSDPath with the group head directory constant;
     * uploadPic joins it with groupFileName.
     */
    private String groupFileDir = "";
    /**
     * saveCroppedImage replaces this with FileUtils.getRandomFileName(groupFileName), so each crop
     * derives its name from the previous one.
     */
    private String groupFileName = "group_file_name.jpg";
    /**
     * Loading dialog created at the start of uploadPic and closed on each callback path.
     */
    private Dialog mDialog;

    /**
     * EXTRA_OUTPUT URI handed to the crop activity; the crop result is decoded from it.
     */
    private Uri uritempFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_group_head);
        if (Build.VERSION.SDK_INT >= 18) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            builder.detectFileUriExposure();
        }
        initView();
    }

    /**
     * Binds views, login data and the storage directory, so it must run after setContentView.
     */
    private void initView() {
        String icon_url = getIntent().getStringExtra("group_icon");
        if (!"".equals(icon_url) && icon_url != null) {
        }
        common_title_text = (TextView) findViewById(R.id.common_title_text);
        common_back_layout = (RelativeLayout) findViewById(R.id.common_back_layout);
        chat_group_headpic = (ImageViewFillet) findViewById(R.id.chat_group_headpic);
        chat_group_album_layout = (LinearLayout) findViewById(R.id.chat_group_album_layout);
        chat_group_camera_layout = (LinearLayout) findViewById(R.id.chat_group_camera_layout);
        // 初始化当前登录用户的用户名和组织id
        loginUsername = Utils.getLoginUser(this).get("username").toString();
        // Both values are later sent as the username and orgId form fields by uploadPic.
        loginUserOrgId = Utils.getLoginUser(this).get("orgId").toString();
        // 初始化头像存放的文件夹路径
        groupFileDir = FileUtils.getSDPath(this, AppConstants.GROUP_HEAD_DIR);

        common_title_text.setText(R.string.im_chat_update_group_icon);
        // The caller may pass the current icon as a parcelable Bitmap extra; without it the
        // layout's default image stays.
        Bitmap groupIcon = getIntent().getParcelableExtra("Bitmap");
        if (groupIcon != null) {
            chat_group_headpic.setImageBitmap(groupIcon);
        }
        chat_group_album_layout.setOnClickListener(this);
        chat_group_camera_layout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {// 监听所有的控件点击事件
        switch (view.getId()) {
            case R.id.common_back_layout:// 返回
                this.finish();
                break;
            case R.id.chat_group_album_layout:// 从相册中选择图片
                gallery();
                break;
            case R.id.chat_group_camera_layout:// 照相另存为
                camera();
                break;
        }
    }

    /**
     * 从相册中获取图片
     */
    private void gallery() {
        Intent albumIntent;
        if (Build.VERSION.SDK_INT < 19) {
            albumIntent = new Intent(Intent.ACTION_GET_CONTENT);
            albumIntent.setType("image/*");
        } else {
            albumIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        startActivityForResult(albumIntent, PHOTO_REQUEST_ALBUM);
    }

    /**
     * 调用系统相机，以及系统版本兼容问题
     */
    private void camera() {
        // From API 23 a missing CAMERA grant triggers a request whose answer comes back in
        // onRequestPermissionsResult; earlier versions open the camera directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(GroupHeadActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(GroupHeadActivity.this, new String[]{Manifest.permission.CAMERA}, CAMERA_REQUEST_CODE);
            } else {
                openCamra();
            }
        } else {
            openCamra();
        }
    }

    /**
     * 调用系统相机
     */
    private void openCamra1() {
        // When external storage is mounted, recreates an empty temp_photo.jpg at its root and
        // passes its file URI as the capture output under request code 2.
        if (hasSdcard()) {
            tempFile = new File(Environment.getExternalStorageDirectory(), PHOTO_FILE_NAME);
            try {
                if (tempFile.exists()) {
                    tempFile.delete();
                }
                tempFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // 从文件中创建uri
        imageUri = android.net.Uri.fromFile(tempFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra("noFaceDetection", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, PHOTO_REQUEST_CAMERA);
    }

    /**
     * 调用系统相机
     */
    private void openCamra() {
        // Nothing happens if no app resolves ACTION_IMAGE_CAPTURE.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (intent.resolveActivity(getPackageManager()) != null) {
            // 创建图片文件
            File photoFile = createTakePhotoFile();
            // 创建文件成功的时候构建File地址
            Uri photoUri = FileProvider.getUriForFile(this, "com.melmevex.edu.fileProvider", photoFile);
            Log.i("aaa", "contentUri = " + photoUri.toString());
            // 手动授予相机应用写入权限
            List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                grantUriPermission(packageName, photoUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
            // 在intent中传输文件地址
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            // 开启相机
            startActivityForResult(intent, PHOTO_REQUEST_CAMERA);
        }
    }

    /**
     * 创建图片文件
     */
    @NonNull
    private File createTakePhotoFile() {
        // 保存到应用关联目录里
        File storageDir = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "take_photo");
        // Creates the take_photo directory on first use.
        if (!storageDir.exists()) {
            storageDir.mkdirs();
        }
        // 创建临时保存照片的文件
        File takePhotoFile = new File(storageDir, PHOTO_FILE_NAME);
        // 构建临时文件的地址
        mCurrentPhotoPath = takePhotoFile.getPath();
        return takePhotoFile;
    }

    /**
     * Posts username, orgId, createTime and the cropped JPEG as a multipart form and handles the
     * reply on OkHttp's worker thread. A status of 200 with a non-empty filePath sends the path
     * back as group_icon and finishes. Every other outcome closes the dialog and shows the failure
     * toast.
     */
    private void uploadPic() {
        mDialog = LoadingDialog.createLoadingDialog(this, getString(R.string.im_chat_group_update_tip));
        OkHttpClient client = new OkHttpClient();
        // Only the extension of this path matters, because judgeType maps the name to a MIME type.
        String photoPath = groupFileDir + File.separator + groupFileName;
        MediaType MEDIA_TYPE = MediaType.parse(judgeType(photoPath));
        MultipartBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("username", loginUsername)
                .addFormDataPart("orgId", loginUserOrgId)
                .addFormDataPart("createTime", Utils.getTime())
                .addFormDataPart(MEDIA_TYPE.type(), groupFileName, RequestBody.create(MEDIA_TYPE, bitmapFile))
                .build();
        Request request = new Request.Builder()
                .addHeader("Authorization", "Client-ID " + "...")
                .url(Utils.getServerAddress(getApplicationContext(), "http://203.0.113.10:8080/im/putUpload"))
                .post(requestBody)
                .build();
        // enqueue runs the call asynchronously; callbacks arrive off the main thread, which is why
        // the toast goes through runOnUiThread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LoadingDialog.closeDislog(mDialog);
                showUploadIconError();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String string = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(string);
                    // 请求成功
                    String status = jsonObject.getInt("status") + "";
                    LoadingDialog.closeDislog(mDialog);
                    if ("200".equals(status)) {
                        JSONArray data = jsonObject.getJSONArray("data");
                        String filePath = "";
                        // With several items, filePath ends up as the last item's value; an empty
                        // array leaves it empty and ends in the error toast.
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject object = (JSONObject) data.get(i);
                            filePath = Utils.getJsonDataFromField(object, "filePath", "");
                        }
                        if (!"".equals(filePath)) {
                            Intent it = new Intent();
                            // The caller reads the uploaded server path from the group_icon extra.
                            it.putExtra("group_icon", filePath);
                            it.putExtras(it);
                            setResult(Activity.RESULT_OK, it);
                            finish();
                        } else {
                            showUploadIconError();
                        }
                    } else {
                        LoadingDialog.closeDislog(mDialog);
                        showUploadIconError();
                    }
                } catch (JSONException e) {
                    LoadingDialog.closeDislog(mDialog);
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
                Toast.makeText(GroupHeadActivity.this, R.string.im_chat_group_upload_icon, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Maps a file name to a MIME type through the JDK file-name map, where a name like a.jpg
     * typically gives image/jpeg. Unknown extensions fall back to application/octet-stream so
     * MediaType.parse always gets a parseable value.
     */
    private static String judgeType(String imgFile) {
        // 根据文件名获取文件类型
        FileNameMap fileNameMap = URLConnection.getFileNameMap();
        String contentTypeFor = fileNameMap.getContentTypeFor(imgFile);
        if (contentTypeFor == null) {
            contentTypeFor = "application/octet-stream";
        }
        return contentTypeFor;
    }

    /**
     * 裁剪图片方法实现
     */
    private void crop(Uri uri) {
        // Sends the image to the system crop action with a 1:1 ratio and a 50 by 50 JPEG output,
        // writing into a freshly emptied file whose URI is kept in uritempFile for the crop
        // result.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 裁剪框比例
        intent.putExtra("crop", "true");
        intent.putExtra("scale", true);
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // 裁剪后图片的大小
        intent.putExtra("outputX", PHOTO_CUT_X);
        intent.putExtra("outputY", PHOTO_CUT_Y);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        // 调用系统裁剪功能
        tempFile = new File(Environment.getExternalStorageDirectory(), PHOTO_FILE_NAME);
        try {
            if (tempFile.exists()) {
                tempFile.delete();
            }
            tempFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        uritempFile = android.net.Uri.fromFile(tempFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uritempFile);
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }

    /**
     * 保存裁剪之后的图片数据
     *
     * @param photo 裁剪后的图片
     */
    private void saveCroppedImage(Bitmap photo) {
        // Derives a new name from the previous one, then removes any existing file with that name
        // before writing.
        groupFileName = FileUtils.getRandomFileName(groupFileName);
        bitmapFile = new File(groupFileDir, groupFileName);
        if (bitmapFile.exists()) {
            bitmapFile.delete();
        }
        try {
            bitmapFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(bitmapFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // Quality 50 out of 100; the JPEG written here is what uploadPic sends.
        photo.compress(Bitmap.CompressFormat.JPEG, 50, fos);
        // Kept in the field so onActivityResult can show it once the upload has started.
        bitmap = photo;
    }

    /**
     * 调用系统相机后会回调的事件基本都在这里
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored at every step, leaving the current avatar unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case PHOTO_REQUEST_ALBUM: // 相册的回调
                    crop(data.getData());
                    break;
                case PHOTO_REQUEST_CAMERA: // 拍照的回调,照相另存为
                    // The camera wrote through the FileProvider URI, but crop gets a file URI to
                    // the same file built from mCurrentPhotoPath.
                    crop(Uri.fromFile(new File(mCurrentPhotoPath)));
                    break;
                case PHOTO_REQUEST_CUT: // 裁剪的回调
                    // 读取裁剪后的图片
                    try {
                        // Decodes the crop output, saves it, starts the upload and shows the new
                        // image at once; the upload result arrives later in the callback.
                        Bitmap bitmap = BitmapFactory.decodeStream(getContentResolver()
                                .openInputStream(uritempFile));
                        saveCroppedImage(bitmap);
                        uploadPic();
                        chat_group_headpic.setImageBitmap(this.bitmap);
                        backBitmap = this.bitmap;
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    /**
     * True only for MEDIA_MOUNTED, the read-write state; read-only or absent storage returns
     * false.
     */
    private boolean hasSdcard() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    private Uri file2Content(Uri uri) {
        Cursor cursor;
        ContentResolver contentResolver;
        String path;
        int pathIndex = 0;
        String scheme = uri.getScheme();
        if (scheme.equals(ContentResolver.SCHEME_FILE)) {//uri path: file:///mnt/sdcard/photos/5.jpg
            path = uri.getEncodedPath();
            if (path != null) {
                path = Uri.decode(path);
                contentResolver = this.getContentResolver();
                // Builds the selection (_data=?) so the path is bound as an argument rather than
                // placed in the SQL text.
                StringBuffer buff = new StringBuffer();
                buff.append("(")
                        .append(MediaStore.Images.ImageColumns.DATA)
                        .append("=")
                        .append("?")
                        .append(")");
                cursor = contentResolver.query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Images.ImageColumns._ID},
                        buff.toString(), new String[]{path}, null);
                int index = 0;
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    index = cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID);
                    pathIndex = cursor.getInt(index);
                }
                if (pathIndex != 0) {
                    Uri uriTemp = Uri.parse("content://media/external/images/media/" + pathIndex);
                    if (uriTemp != null) {
                        uri = uriTemp;
                    }
                }
            }
        }
        Log.i("AA", "uri = " + uri);
        return uri;

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode,permissions,grantResults);
        switch (requestCode){
            case CAMERA_REQUEST_CODE:
                // The camera opens only when the first result is granted; an empty results array,
                // as on an interrupted request, counts as denied and shows the toast.
                if (grantResults.length > 0 && grantResults[0]== PackageManager.PERMISSION_GRANTED) {
                    openCamra();
                }else{
                    Toast.makeText(this, R.string.im_chat_update_group_icon_camera_permission,Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }
}
