/*
 * Downloads comment notices for a user and stores them. onStartCommand saves the "uid" extra in a
 * field and starts notifyProgress. On a new thread, notifyProgress posts the uid and handles the
 * reply in a callback. A reply with status 200 is turned into one CommentsNotice per element of
 * its "data" array, and each is written through CommentNoticeDao. If the array has any elements,
 * an update broadcast goes out through CircleUtils. The service stops itself after success,
 * failure or a parse error, and onDestroy resets uid to 0.
 */
package com.melmevex.edu.functionModule.main.chat.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.melmevex.edu.functionModule.main.chat.db.CommentNoticeDao;
import com.melmevex.edu.functionModule.main.chat.util.OkHttpManager;
import com.melmevex.edu.functionModule.main.chat.util.Utils;
import com.melmevex.edu.functionModule.main.circle.bean.CommentsNotice;
import com.melmevex.edu.functionModule.main.circle.helper.CircleUtils;

import okhttp3.Request;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 功能：获取当前用户的评论服务
 */
public class GetCommentService extends Service {

    private Context mContext;
    /**
     * Shared between onStartCommand and the worker thread, which reads it when it builds the
     * request parameters.
     */
    private int uid;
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
        // A null intent, as in a system restart, ends only this start id and asks not to be
        // restarted.
        if (intent == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        // A missing "uid" extra gives 0, which is still sent.
        uid = intent.getIntExtra("uid",0);
        notifyProgress();
        return super.onStartCommand(intent, flags, startId);
    }

    private void notifyProgress(){
        new Thread(){
            @Override
            public void run() {
                super.run();
                Map<String, String> params = new HashMap<String, String>();
                params.put("uid", String.valueOf(uid));//用户id
                String url = Utils.getServerAddress(mContext, "http://203.0.113.10:8080/GIeduIM/getCommentNotice");
                OkHttpManager.postAsync(url, params, new OkHttpManager.DataCallBack() {
                    @Override
                    public void requestFailure(Request request, IOException e) {
                        e.printStackTrace();
                        // stopSelf() with no id stops the service even if later start requests are
                        // still pending.
                        stopSelf();
                    }

                    @Override
                    public void requestSuccess(String result) throws Exception {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            int status = jsonObject.getInt("status");
                            if (status == 200){//如果获取成功
                                List<CommentsNotice> mNoticeData = new ArrayList<>();
                                CommentNoticeDao dao = new CommentNoticeDao(mContext);

                                // getJSONArray throws JSONException when "data" is absent, which
                                // goes to the catch below. No notice is stored and no broadcast is
                                // sent in that case.
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                if (jsonArray!=null && jsonArray.length()>0){
                                    for (int i=0;i<jsonArray.length(); i++){
                                        JSONObject json= (JSONObject) jsonArray.get(i);
                                        CommentsNotice notice = new CommentsNotice();
                                        // Integer.parseInt of an empty string throws
                                        // NumberFormatException. If the lookup yields the ""
                                        // default, the outer catch ends the loop, keeps the
                                        // notices already stored, and skips the broadcast.
                                        notice.setCommentId(Integer.parseInt(Utils.getJsonDataFromField(json,"commentId","")));
                                        // userId, sex and isThumb default to "0", so these three
                                        // fields parse even when the lookup yields its default.
                                        notice.setUserId(Integer.parseInt(Utils.getJsonDataFromField(json,"userId","0")));
                                        notice.setContent(Utils.getJsonDataFromField(json,"content",""));
                                        notice.setPicture(Utils.getJsonDataFromField(json,"picture",""));
                                        notice.setCreatedTime(Integer.parseInt(Utils.getJsonDataFromField(json,"createdTime","")));
                                        notice.setParentId(Integer.parseInt(Utils.getJsonDataFromField(json,"parentId","")));
                                        notice.setParentContent(Utils.getJsonDataFromField(json,"parentContent",""));
                                        notice.setArticleId(Integer.parseInt(Utils.getJsonDataFromField(json,"articleId","")));
                                        notice.setArticleUid(Integer.parseInt(Utils.getJsonDataFromField(json,"articleUid","")));
                                        notice.setArticleCreateTime(Integer.parseInt(Utils.getJsonDataFromField(json,"articleCreateTime","")));
                                        notice.setArticleContent(Utils.getJsonDataFromField(json,"articleContent",""));
                                        notice.setArticleImage(Utils.getJsonDataFromField(json,"articleImage",""));
                                        notice.setUsername(Utils.getJsonDataFromField(json,"username",""));
                                        notice.setTrueName(Utils.getJsonDataFromField(json,"trueName",""));
                                        notice.setUserAvatar(Utils.getJsonDataFromField(json,"userAvatar",""));
                                        notice.setSex(Integer.parseInt(Utils.getJsonDataFromField(json,"sex","0")));
                                        notice.setOrgName(Utils.getJsonDataFromField(json,"orgName",""));
                                        notice.setIsThumb(Integer.parseInt(Utils.getJsonDataFromField(json,"isThumb","0")));
                                        mNoticeData.add(notice);
                                        //将朋友圈的评论信息写入到数据库
                                        dao.addNotice(notice);
                                    }
                                    // Sent once after the whole array is stored, and only when the
                                    // array had at least one element.
                                    CircleUtils.sendUpdateBroadcast(mContext);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Runs after the try and catch, so the service stops whether parsing
                        // succeeded or threw.
                        stopSelf();
                    }
                });
            }
        }.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared so a later start that lacks the extra doesn't reuse the old value through this
        // field.
        uid = 0;
    }
}
