/*
 * Pulls offline one-to-one chat messages for the orgId and username given in the start Intent, one
 * page per request, and saves each message to the local database. Each page with status 200
 * advances the page counter and immediately requests the next page; any other status stops the
 * service, which ends the paging loop. For voice messages the file, and for image messages the
 * thumbnail, is downloaded asynchronously while the message row already records the expected local
 * path. Each message also starts a lookup of the sender's details, which are saved through
 * UserDao, and a broadcast goes out after each stored message.
 */
package com.melmevex.edu.functionModule.main.chat.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.melmevex.edu.functionModule.main.chat.bean.MessageListBean;
import com.melmevex.edu.functionModule.main.chat.db.MessageDao;
import com.melmevex.edu.functionModule.main.chat.db.UserDao;
import com.melmevex.edu.functionModule.main.chat.util.FileUtils;
import com.melmevex.edu.functionModule.main.chat.util.OkHttpManager;
import com.melmevex.edu.functionModule.main.chat.util.Utils;
import com.melmevex.edu.functionModule.main.circle.helper.CircleUtils;
import com.melmevex.edu.util.AppConstants;

import okhttp3.Request;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 单聊离线生成的service
 * 接收分页结果
 */
public class SingleOfflineService extends Service {
    /**
     * Next page to request, starting at 1; it is kept across starts while the same instance lives
     * and is reset in onDestroy.
     */
    int page = 1;
    private Context mContext = null;
    String orgId = null;
    private String username = null;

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
    public void onDestroy() {
        // Clears the query state so that a recreated instance starts over from its field defaults.
        orgId = null;
        username = null;
        page = 0;
        super.onDestroy();
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        // Without an Intent there is no query, so this start id is stopped and the service is not
        // recreated.
        if (intent == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        orgId = intent.getStringExtra("orgId");
        username = intent.getStringExtra("username");
        // Both extras are needed to build the request; if either is missing, no request is made.
        if (orgId != null && username != null) {
            getRemote();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Each call fetches the page held in the page field; the success callback calls this method
     * again, which loops until a status other than 200 comes back.
     */
    private void getRemote() {
        Map<String, String> params = new HashMap<>();
        params.put("orgId", orgId);
        params.put("receiverUsername", username);
        params.put("page", String.valueOf(page));
        OkHttpManager.postAsync(Utils.getServerAddress(getApplicationContext(), "http://203.0.113.10:8080/GIeduIM/getSingleOffline"), params, new OkHttpManager.DataCallBack() {

            @Override
            public void requestFailure(Request request, IOException e) {
                Log.d("SingleOfflineFail", e.toString());
            }

            @Override
            public void requestSuccess(String result) throws Exception {
                Log.d("SingleOfflineSucc", result);
                JSONObject jobj = new JSONObject(result);
                int status = jobj.getInt("status");
                if (status == 200) {
                    // The counter is advanced before the messages are parsed, so the recursive
                    // call below asks for the following page.
                    page += 1;
                    JSONArray messagesArray = jobj.getJSONArray("data");
                    for (int i = 0; i < messagesArray.length(); i++) {
                        JSONObject message = (JSONObject) messagesArray.get(i);
                        // Absent fields fall back to the given defaults, so a message without
                        // msg_id is stored with id 0 and one without create_time uses the current
                        // time from Utils.getTime.
                        int msgId = Integer.parseInt(Utils.getJsonDataFromField(message, "msg_id", "0"));
                        // This int shadows the String orgId field and is the value passed to
                        // msgToDb.
                        int orgId = Integer.parseInt(Utils.getJsonDataFromField(message, "org_id", "0"));
                        int fromUid = Integer.parseInt(Utils.getJsonDataFromField(message, "send_uid", "0"));
                        String fromUsername = Utils.getJsonDataFromField(message, "send_username", "");
                        String fromUserName = Utils.getJsonDataFromField(message, "send_user_name", "");
                        int roamType = Integer.parseInt(Utils.getJsonDataFromField(message, "type", "1"));
                        int dataType = Integer.parseInt(Utils.getJsonDataFromField(message, "data_type", "1001"));
                        String toUsername = Utils.getJsonDataFromField(message, "talker", "");
                        String content = Utils.getJsonDataFromField(message, "content", "");
                        String remotePath = Utils.getJsonDataFromField(message, "file_path", "");
                        String size = Utils.getJsonDataFromField(message, "file_size", "");
                        int time = Integer.parseInt(Utils.getJsonDataFromField(message, "file_time", "0"));
                        int createTime = Integer.parseInt(Utils.getJsonDataFromField(message, "create_time", Utils.getTime()));
                        // The lookup runs once for every message, so a sender with several
                        // messages is requested several times.
                        getUserInfo(fromUid);//查询此单聊对方信息
                        String localPath = "";
                        MessageListBean messageListBean = null;
                        // Text messages need no download; the bean is built straight from the
                        // content.
                        if (dataType == 1001) {//1001文本
                            messageListBean = new MessageListBean(msgId, roamType,
                                    dataType, AppConstants.FLAG_ZERO,
                                    2);
                            messageListBean.createTxtMessage(content, fromUid, fromUsername, toUsername, createTime);
                        } else if (dataType == 1002) {//1002 语音
                            // The download URL is the server base address plus the remote path;
                            // the local path is the audio directory plus the remote file name, and
                            // is stored before the asynchronous download finishes.
                            String url = Utils.getServerAddress(mContext, "http://203.0.113.10:8080/GIeduIM") + remotePath;
                            localPath = FileUtils.getSDPath(mContext.getApplicationContext(), AppConstants.RECORDER_AUDIO_DIR);
                            OkHttpManager.downloadAsync(url, localPath, new OkHttpManager.DataCallBack() {

                                @Override
                                public void requestFailure(Request request, IOException e) {
                                    Log.d("SingleOfflineMsgFaiil", request.toString());
                                }

                                @Override
                                public void requestSuccess(String result) throws Exception {
                                    Log.d("SingleOfflineMsgSucc", result);
                                }
                            });
                            localPath += FileUtils.getFileName(remotePath);
                            messageListBean = new MessageListBean(msgId, roamType,
                                    dataType, AppConstants.FLAG_ZERO,
                                    2);
                            messageListBean.createRecorderMessage(localPath, time, fromUid, fromUsername, toUsername, createTime);
                            // The bean keeps the server path, and status 0 is set on voice and
                            // image beans.
                            messageListBean.setAbsoluteFilePath(remotePath);
                            messageListBean.setStatus(0);
                        } else if (dataType == 1003) {//1003 图片
                            // The thumbnail prefix is removed from the remote path, and the
                            // thumbnail path is rebuilt from the directory part, the prefix and
                            // the file name, so the row stores the full-image path while the
                            // thumbnail is what is downloaded.
                            remotePath = remotePath.replace("/" + AppConstants.IM_IMAGE_THUMB_PREFIX, "/");
                            String remoteThumbPath = FileUtils.getFilePath(remotePath) + AppConstants.IM_IMAGE_THUMB_PREFIX + FileUtils.getFileName(remotePath);
                            String url = Utils.getServerAddress(mContext, "http://203.0.113.10:8080/GIeduIM") + remoteThumbPath;
                            String thumbPath = FileUtils.getSDPath(mContext.getApplicationContext(), AppConstants.IMAGES_DIR);
                            OkHttpManager.downloadAsync(url, thumbPath, new OkHttpManager.DataCallBack() {

                                @Override
                                public void requestFailure(Request request, IOException e) {
                                    Log.d("SingleOfflineMsgFaiil", request.toString());
                                }

                                @Override
                                public void requestSuccess(String result) throws Exception {
                                    Log.d("SingleOfflineMsgSucc", result);
                                }
                            });
                            // The local path uses the file name without the thumbnail prefix,
                            // placed in the images directory.
                            localPath = thumbPath + FileUtils.getFileName(remotePath);
                            messageListBean = new MessageListBean(msgId, roamType,
                                    dataType, AppConstants.FLAG_ZERO,
                                    2);
                            messageListBean.createImageMessage(localPath, true, fromUid,
                                    fromUsername, toUsername, createTime);
                            messageListBean.setAbsoluteFilePath(remotePath);
                            messageListBean.setStatus(0);
                        }
                        // Every message is written here, including data types other than the three
                        // above, for which messageListBean is still null.
                        new MessageDao(mContext).msgToDb(messageListBean, msgId, orgId, fromUid, fromUsername, fromUserName, roamType, dataType, toUsername, content, remotePath, localPath, size, time, String.valueOf(createTime), 0, 2, 0);
                        // An update broadcast is sent after each stored message, not once per
                        // page.
                        CircleUtils.sendUpdateBroadcast(mContext);
                    }
                    // Requests the next page using the counter advanced above.
                    getRemote();
                } else {
                    // A status other than 200 is the only way the paging ends here, and it stops
                    // the service.
                    stopSelf();
                }
            }
        });
    }

    /**
     * 调用接口，返回某用户的详细信息，不是登录用户
     *
     * @param uid 其他用户uid
     */
    private void getUserInfo(final int uid) {
        // The request runs on its own thread, with the logged-in user's uid sent next to the other
        // user's uid.
        new Thread() {
            @Override
            public void run() {
                super.run();
                final String loginUid = Utils.getLoginUser(mContext).get("uid").toString();
                Map<String, String> paramsMap = new HashMap<>();
                paramsMap.put("uid", loginUid);
                paramsMap.put("otherUid", String.valueOf(uid));
                OkHttpManager.postAsync(Utils.getServerAddress(mContext, "http://203.0.113.10:8080/GIeduIM/getUserDetail"), paramsMap, new OkHttpManager.DataCallBack() {

                    @Override
                    public void requestFailure(Request request, IOException e) {
                        // A failed lookup is ignored, and the message is already stored without
                        // these details.
                        return;
                    }

                    @Override
                    public void requestSuccess(String result) throws Exception {
                        JSONObject jobj = new JSONObject(result);
                        int status = jobj.getInt("status");
                        if (status == 200) {
                            JSONObject userJobj = jobj.getJSONObject("data");
                            int userId = Integer.parseInt(Utils.getJsonDataFromField(userJobj, "userId", ""));
                            String uHeadImg = Utils.getJsonDataFromField(userJobj, "uHeadImg", "");
                            String uTrueName = Utils.getJsonDataFromField(userJobj, "uTrueName", "");
                            String uUserName = Utils.getJsonDataFromField(userJobj, "uUserName", "");
                            // Saves the sender with AppConstants.ROLE_ONE, "0" and empty strings
                            // for fields not in the response, and "未知" as the last value.
                            new UserDao(mContext).saveUserInfo(mContext, AppConstants.ROLE_ONE,
                                    userId, uUserName, uTrueName, uHeadImg,
                                    "0", "", "", "", "", "", "",
                                    "未知");
                        }
                    }
                });
            }
        }.

                start();
    }

}
