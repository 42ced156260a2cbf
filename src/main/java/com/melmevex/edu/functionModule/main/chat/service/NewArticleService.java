/*
 * Publishes a new article from a started service: the worker thread fills shared fields from the
 * start Intent and the logged-in user, then calls addNewArticle, which caps the content at 500
 * characters and builds the form parameters. With no image paths it posts the article straight
 * away. Otherwise each image may be compressed and rotated, all images go up in one multipart
 * upload, and the returned server paths are added to the parameters as img1, img2 and so on before
 * the article is posted. Every ending path, success or failure, calls stopSelf, and each network
 * step runs on its own thread.
 */
package com.melmevex.edu.functionModule.main.chat.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.Toast;

import com.melmevex.edu.functionModule.main.chat.util.FileUtils;
import com.melmevex.edu.functionModule.main.chat.util.OkHttpManager;
import com.melmevex.edu.functionModule.main.chat.util.Utils;
import com.melmevex.edu.functionModule.main.circle.helper.CircleUtils;
import com.melmevex.edu.util.AppConstants;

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

/**
 * 发表文章的service
 */
public class NewArticleService extends Service {

    /**
     * Set in onCreate and used later from worker and callback threads for file paths, the
     * login-user lookup, toasts and broadcasts.
     */
    private Context mContext;
    private String TAG = "NewArticleService";
    /**
     * Written by the worker thread in onStartCommand and then read by addNewArticle, which copies
     * them into a parameter map before any further thread starts.
     */
    int permission = 0, anonymous = 0, circleId = 0;
    String content = "", uid = "", orgId = "";
    List<String> mPaths = new ArrayList<>();

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null Intent carries no draft, so only this start id is stopped and the system is asked
        // not to recreate the service.
        if (intent == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        final Intent data = intent;
        new Thread() {
            @Override
            public void run() {
                // Locking on the service keeps two overlapping starts from mixing their fields,
                // because both the reads and the building of the parameter map happen inside the
                // lock.
                synchronized (NewArticleService.this) {
                    uid = Utils.getLoginUser(mContext).get("uid").toString();
                    orgId = Utils.getLoginUser(mContext).get("orgId").toString();
                    circleId = data.getIntExtra("circleId", 0);
                    content = data.getStringExtra("content");
                    mPaths = data.getStringArrayListExtra("mPaths");
                    anonymous = data.getIntExtra("isAnonymous", 0);
                    permission = data.getIntExtra("isShow", 0);
                    addNewArticle();
                }
            }
        }.start();
        // The start mode comes from the superclass default, while the real work continues on the
        // thread started above.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 发送文章
     */
    public void addNewArticle() {
        // Content over the limit is cut, not rejected: a 620-character text is sent as its first
        // 500 characters.
        if (content.length() > 500) {
            content = content.substring(0, 500);
        }
        final Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("uid", uid);
        paramsMap.put("orgId", orgId);
        paramsMap.put("circleId", String.valueOf(circleId));
        paramsMap.put("content", content);
        paramsMap.put("permission", String.valueOf(permission));
        paramsMap.put("anonymous", String.valueOf(anonymous));
        // Keys are AppConstants.IMG_PREFIX plus the list index and become the multipart field
        // names in uploadFile.
        HashMap<String, Object> pics = new HashMap();
        if (mPaths != null && mPaths.size() > 0) {
            for (int i = 0; i < mPaths.size(); i++) {
                // Target path for a compressed copy, in the app images directory under a random
                // name derived from the source path.
                String fileName = FileUtils.getSDPath(mContext, AppConstants.IMAGES_DIR) + FileUtils.getRandomFileName(mPaths.get(i));
                long length = 0;
                // If the size cannot be read, stopSelf is requested but the loop goes on with
                // length 0, so this image takes the uncompressed branch below.
                try {
                    length = FileUtils.getFileSize(new File(mPaths.get(i)));
                } catch (Exception e) {
                    stopSelf();
                    e.printStackTrace();
                }
                String sourcePath = mPaths.get(i);
                int[] wh = FileUtils.getImageWidthHeight(mPaths.get(i));
                File fileNew;
                // Compression happens only when the first dimension doubled exceeds the second and
                // the size is over 5000000; for example 1000 and 1500 with a size of 6000000 gives
                // 2000 > 1500, so the image is compressed first and toTurnFile gets false so it
                // does not compress again.
                if ((wh[0] * 2 > wh[1]) && length > 5000000) {
                    CircleUtils.compressImage(mPaths.get(i), fileName);
                    sourcePath = CircleUtils.compressAndSave(mContext, fileName);
                    fileNew = toTurnFile(mContext, sourcePath, false);
                } else {
                    fileNew = toTurnFile(mContext, sourcePath, true);
                }
                pics.put(AppConstants.IMG_PREFIX + i, fileNew);
            }
            // Upload and article post both happen asynchronously from here; the article is posted
            // only after the upload response.
            uploadFile(pics, paramsMap);
        } else {//不带上传文件

            newArticle(paramsMap);
        }
    }

    /**
     * 图片有旋转角度时，按角度旋转后返回文件
     */
    private File toTurnFile(Context mContext, String sourcePath, boolean isFileNameGetDefault) {
        String filePath = sourcePath;
        File fileNew = null;
        // With an EXIF angle of 0 or less, the file at the given path is returned unchanged.
        int angle = CircleUtils.getExifRotation(filePath);
        if (angle > 0) {
            // When the caller has not compressed yet, a compressed copy is made first so the
            // rotated bitmap is saved over the copy rather than over the original image.
            if (isFileNameGetDefault) {
                String fileName2 = FileUtils.getSDPath(mContext, AppConstants.IMAGES_DIR) + FileUtils.getRandomFileName(sourcePath);
                CircleUtils.compressImage(sourcePath, fileName2);
                filePath = CircleUtils.compressAndSave(mContext, fileName2);
            }
            Bitmap bitmap = CircleUtils.loadBitmap(mContext, filePath);
            // If the bitmap cannot be loaded, the unrotated file is returned so the upload can
            // still go ahead.
            if (bitmap != null) {
                bitmap = CircleUtils.rotateBitmap(bitmap, angle);
                fileNew = CircleUtils.saveBitmap(bitmap, filePath);
            } else {
                fileNew = new File(filePath);
            }
        } else {
            fileNew = new File(filePath);
        }
        return fileNew;
    }

    /**
     * The first map holds the parts to upload; the second is the article's string parameters,
     * which receive the returned image paths before newArticle is called.
     */
    public <T> void uploadFile(final HashMap<String, Object> paramsMap, final Map<String, String> paramsMap2) {
        new Thread() {
            @Override
            public void run() {
                super.run();

                try {
                    OkHttpClient mOkHttpClient = new OkHttpClient();

                    MultipartBody.Builder builder = new MultipartBody.Builder();
                    builder.setType(MultipartBody.FORM);
                    //添加参数
                    //input file
                    for (String key : paramsMap.keySet()) {
                        Object object = paramsMap.get(key);
                        // File values become file parts carrying the file's name; any other value
                        // is sent as its toString text.
                        if (object instanceof File) {
                            java.io.File file = (java.io.File) object;
                            builder.addFormDataPart(key, file.getName(), RequestBody.create(null, file));
                        } else {
                            builder.addFormDataPart(key, object.toString());
                        }
                    }
                    MultipartBody requestBody = builder.build();

                    Request request = new Request.Builder().url(Utils.getServerAddress(getApplicationContext(), "http://203.0.113.10:8080/GIeduIM/uploadPic")).post(requestBody).build();
                    // A client derived from the default one with a 50-second write timeout is used
                    // for the upload.
                    OkHttpClient client = mOkHttpClient.newBuilder()
                            .writeTimeout(50, TimeUnit.SECONDS)
                            .build();
                    client.newCall(request).enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            Log.e(TAG, e.toString());

                            stopSelf();
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            String responseStr = response.body().string();
                            try {
                                JSONObject jobj = new JSONObject(responseStr);
                                int status = jobj.getInt("status");
                                // On status 200 the data array lists the stored paths in order,
                                // numbered from 1: two images become img1 and img2 in the article
                                // parameters.
                                if (status == 200) {
                                    JSONArray paths = jobj.getJSONArray("data");
                                    for (int i = 0; i < paths.length(); i++) {
                                        paramsMap2.put("img" + (i + 1), paths.get(i).toString());
                                    }
                                    newArticle(paramsMap2);
                                } else {

                                    // Any other status ends the service without posting the
                                    // article.
                                    stopSelf();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();

                                stopSelf();
                            }
                        }
                    });

                } catch (Exception e) {
                    // Failures while building or enqueuing the request are logged and end the
                    // service.
                    Log.e(TAG, e.toString());

                    stopSelf();
                }
            }
        }.

                start();

    }


    private void newArticle(final Map<String, String> map) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                // Sends the form parameters and reacts to the result through
                // OkHttpManager.DataCallBack.
                OkHttpManager.postAsync(Utils.getServerAddress(getApplicationContext(), "http://203.0.113.10:8080/GIeduIM/addArticle"), map, new OkHttpManager.DataCallBack() {
                    @Override
                    public void requestFailure(Request request, IOException e) {
                        // A toast is shown only when the exception has a message; the service
                        // stops either way.
                        if (e != null && e.getMessage() != null) {
                            CircleUtils.showErrorToast(mContext, e.getMessage().toString());
                        }

                        stopSelf();
                    }

                    @Override
                    public void requestSuccess(String result) throws Exception {
                        Log.d(TAG, result);
                        JSONObject object = new JSONObject(result);
                        int status = object.getInt("status");
                        String msg = object.getString("msg");
                        // The server message is shown whatever the status.
                        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                        // Only a status of 200 sends the CIRCLE_NEW_ARTICLE_BROADCASTRECEIVER
                        // broadcast, so receivers learn of the new article.
                        if (status == 200) {
                            Intent intent = new Intent(
                                    "CIRCLE_NEW_ARTICLE_BROADCASTRECEIVER");
                            mContext.sendBroadcast(intent);
                        }
                        stopSelf();
                    }
                });
            }
        }.start();
    }
}
