/*
 * A started service that pages through group offline messages for a uid and orgId, stores group
 * details and messages locally, and reports back which messages it has received. onStartCommand
 * reads the extras and calls notifyProgress. Each status-200 reply advances page, saves every
 * "groupData" entry through GroupDao, saves every "data" message through MessageDao, and records
 * per-group acknowledgements in ackArray. It then sends a broadcast for each message and calls
 * notifyProgress again, which sends those acknowledgements along with the next page request. page,
 * ackArray and ackString are shared across this recursive chain. A failed request or a reply that
 * is not 200 stops the service.
 */
package com.melmevex.edu.functionModule.main.chat.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.melmevex.edu.functionModule.main.chat.bean.GroupListBean;
import com.melmevex.edu.functionModule.main.chat.bean.MessageListBean;
import com.melmevex.edu.functionModule.main.chat.db.GroupDao;
import com.melmevex.edu.functionModule.main.chat.db.MessageDao;
import com.melmevex.edu.functionModule.main.chat.util.FileUtils;
import com.melmevex.edu.functionModule.main.chat.util.OkHttpManager;
import com.melmevex.edu.functionModule.main.chat.util.Utils;
import com.melmevex.edu.util.AppConstants;
import com.melmevex.edu.functionModule.main.circle.helper.CircleUtils;

import okhttp3.Request;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupOfflineService extends Service {
    /**
     * The page to request next. It starts at 1, grows after each status-200 reply, and is set to 0
     * when the service is destroyed.
     */
    int page = 1 ;
    String orgId ;
    int uid;
    /**
     * Collects the {groupId, msgId} pairs of the page just received. The next notifyProgress call
     * turns it into ackString and clears it.
     */
    JSONArray ackArray = null;
    JSONObject tmpObj = null;
    /**
     * The acknowledgement text posted as "ack". It is an empty string on the first page.
     */
    String ackString = "";
    private Context mContext;
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The service keeps itself as the context, because the HTTP callbacks need a context for
        // the DAOs, the file paths and the broadcasts.
        mContext = this;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // When the intent is null, there are no uid or orgId extras to page with, so this start is
        // ended and the service asks not to be restarted.
        if (intent == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        // If the extra is missing, uid is 0. orgId is null if its extra is missing.
        uid = intent.getIntExtra("uid",0);
        orgId = intent.getStringExtra("orgId");
        // Each start command begins a request chain. Chains started by later commands share the
        // same page and ack fields.
        notifyProgress();
        // The return value is the default start mode of Service.
        return super.onStartCommand(intent, flags, startId);
    }

    private void notifyProgress(){
        // Example: on page 2, with ackArray holding [{"groupId":"g1","msgId":7}], that JSON text
        // becomes ackString. On page 1, ackString is set to an empty string. If a later page
        // arrives with an empty ackArray, ackString keeps its previous value.
        if(page>1&&ackArray!=null){
            if(ackArray.length()>0){
                ackString = ackArray.toString();
                ackArray = null;
            }
        }
        else {
            ackString = "";
        }
        Map<String,String> params= new HashMap();
        params.put("uid", String.valueOf(uid));
        params.put("orgId", orgId);
        params.put("page", String.valueOf(page));
        params.put("ack",ackString);
        OkHttpManager.postAsync(Utils.getServerAddress(this.getApplicationContext(),"http://203.0.113.10:8080/im/getGroupOffline"), params, new OkHttpManager.DataCallBack() {
            @Override
            public void requestFailure(Request request, IOException e) {
                e.printStackTrace();
                stopSelf();
            }
            @Override
            public void requestSuccess(String result) throws Exception {
                JSONObject jsonObject = new JSONObject(result);
                int status = jsonObject.getInt("status");
                if(status==200){
                    page++;
                    // A fresh array is started for each page, so only the messages of this page
                    // are acknowledged on the next request.
                    ackArray = new JSONArray();

                    //获取群信息并更新
                    JSONArray groupDataArray = jsonObject.getJSONArray("groupData");
                    if(groupDataArray!=null){
                        for(int i = 0; i < groupDataArray.length() ; i++) {
                            JSONObject obj = (JSONObject) groupDataArray.get(i);
                            // The fields groupId, orgId, createTime, groupNumber, isShow and
                            // isChecked default to an empty string. If one is missing,
                            // Integer.parseInt throws NumberFormatException and the rest of
                            // requestSuccess does not run.
                            int groupId = Integer.parseInt(Utils.getJsonDataFromField(obj, "groupId", ""));
                            int groupUid = Integer.parseInt(Utils.getJsonDataFromField(obj, "uid", "0"));
                            int groupOrgId = Integer.parseInt(Utils.getJsonDataFromField(obj, "orgId", ""));
                            int createTime = Integer.parseInt(Utils.getJsonDataFromField(obj, "createTime", ""));
                            int groupNumber = Integer.parseInt(Utils.getJsonDataFromField(obj, "groupNumber", ""));
                            String groupName = Utils.getJsonDataFromField(obj, "groupName", "");
                            String groupSummary = Utils.getJsonDataFromField(obj, "groupSummary", "");
                            String groupNotice = Utils.getJsonDataFromField(obj, "groupNotice", "");
                            String groupIcon = Utils.getJsonDataFromField(obj, "groupIcon", "");
                            String groupQRCode = Utils.getJsonDataFromField(obj, "groupQRCode", "");
                            int isShow = Integer.parseInt(Utils.getJsonDataFromField(obj, "isShow", ""));
                            int isChecked = Integer.parseInt(Utils.getJsonDataFromField(obj, "isChecked", ""));

                            GroupListBean groupListBean = new GroupListBean();
                            groupListBean.setGroupID(groupId);
                            groupListBean.setUid(groupUid);
                            groupListBean.setOrgId(groupOrgId);
                            groupListBean.setCreateTime(createTime);
                            groupListBean.setGroupNumber(groupNumber);
                            groupListBean.setGroupName(groupName);
                            groupListBean.setGroupSummary(groupSummary);
                            groupListBean.setGroupNotice(groupNotice);
                            groupListBean.setGroupIcon(groupIcon);
                            groupListBean.setGroupQRCode(groupQRCode);
                            // The flags become true only when the server sends 1. Any other number
                            // gives false.
                            groupListBean.setShow(isShow == 1);
                            groupListBean.setChecked(isChecked == 1);


                            GroupDao groupDao= new GroupDao(mContext.getApplicationContext());
                            // The group details are stored before the messages on the same page
                            // are processed.
                            groupDao.groupInfoToDb(groupListBean);

                        }

                    }
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    for(int i=0;i<jsonArray.length();i++){
                        MessageListBean messageList = null;
                        JSONObject obj = (JSONObject) jsonArray.get(i);
                        int msgId = Integer.parseInt(Utils.getJsonDataFromField(obj, "msg_id", "0"));
                        // This local int shadows the orgId field. The stored row uses the org_id
                        // from the message, not the orgId from the intent.
                        int orgId = Integer.parseInt(Utils.getJsonDataFromField(obj, "org_id","0"));
                        int sendUid = Integer.parseInt(Utils.getJsonDataFromField(obj, "send_uid", "0"));
                        String sendUsername = Utils.getJsonDataFromField(obj, "send_username","");
                        String sendUserName = Utils.getJsonDataFromField(obj, "send_user_name","");
                        int type = Integer.parseInt(Utils.getJsonDataFromField(obj, "type", "1"));
                        int dataType = Integer.parseInt(Utils.getJsonDataFromField(obj, "data_type", "1001"));
                        String talker = Utils.getJsonDataFromField(obj, "talker", "");
                        String content = Utils.getJsonDataFromField(obj, "content","");
                        String remoteFilePath = Utils.getJsonDataFromField(obj,"file_path","");
                        String localFilePath = "";
                        String fileSize = Utils.getJsonDataFromField(obj,"file_size","");
                        int fileTime = Integer.parseInt(Utils.getJsonDataFromField(obj,"file_time","0"));
                        int createTime = Integer.parseInt(Utils.getJsonDataFromField(obj,"create_time",Utils.getTime()));
                        // The branch is chosen by data_type: 1001 builds a text message, 1002 a
                        // voice message and 1003 an image message. Any other value leaves
                        // messageList null, and msgToDb still receives the raw fields.
                        if(dataType == 1001) {
                            int extra = AppConstants.FLAG_ZERO;
                            messageList = new MessageListBean(msgId,type,1001,extra, 2);
                            messageList.createTxtMessage(content,sendUid,sendUsername,talker, createTime);
                        } else if(dataType == 1002) {
                            String url = Utils.getServerAddress(mContext, "http://203.0.113.10:8080/im") + remoteFilePath;
                            String localSDCardPath = FileUtils.getSDPath(mContext.getApplicationContext(), AppConstants.RECORDER_AUDIO_DIR);
                            // The voice file download runs in the background and only logs its
                            // outcome. The local path below is set without waiting for it to
                            // finish.
                            OkHttpManager.downloadAsync(url, localSDCardPath, new OkHttpManager.DataCallBack() {
                                @Override
                                public void requestFailure(Request request, IOException e) {
                                    Log.d("GroupOfflineMsgFail->", request.toString());
                                }

                                @Override
                                public void requestSuccess(String result)throws Exception {
                                    Log.d("GroupOfflineMsgSucc->", result);
                                }
                            });
                            localFilePath = localSDCardPath + FileUtils.getFileName(remoteFilePath);
                            int extra = AppConstants.FLAG_ZERO;
                            messageList = new MessageListBean(msgId,type,1002,extra, 2);
                            messageList.createRecorderMessage(localFilePath,fileTime,sendUid,sendUsername,talker, createTime);
                            messageList.setAbsoluteFilePath(remoteFilePath);
                            messageList.setStatus(0);
                        } else if(dataType == 1003) {
                            // A thumbnail prefix that follows a slash is removed, so
                            // remoteFilePath is the full image path that gets stored. The
                            // thumbnail URL is rebuilt by putting the prefix back in front of the
                            // file name.
                            remoteFilePath = remoteFilePath.replace("/"+AppConstants.IM_IMAGE_THUMB_PREFIX,"/");
                            // the thumbnail is downloaded, the original path is stored
                            String thumbPath = FileUtils.getFilePath(remoteFilePath) + AppConstants.IM_IMAGE_THUMB_PREFIX + FileUtils.getFileName(remoteFilePath);
                            String url = Utils.getServerAddress(mContext, "http://203.0.113.10:8080/im") + thumbPath;
                            String localSDCardPath = FileUtils.getSDPath(mContext.getApplicationContext(), AppConstants.IMAGES_DIR);
                            OkHttpManager.downloadAsync(url, localSDCardPath, new OkHttpManager.DataCallBack() {
                                @Override
                                public void requestFailure(Request request, IOException e) {
                                    Log.d("GroupOfflineMsgFail->", request.toString());
                                }

                                @Override
                                public void requestSuccess(String result)throws Exception {
                                    Log.d("GroupOfflineMsgSucc->", result);
                                }
                            });
                            // The local file name comes from the full-image path, so the saved row
                            // names the file without the thumbnail prefix.
                            localFilePath = localSDCardPath +FileUtils.getFileName(remoteFilePath);
                            messageList = new MessageListBean(msgId,type,1003,AppConstants.FLAG_ZERO, 2);
                            messageList.createImageMessage(localFilePath,true,sendUid,sendUsername,talker, createTime);
                            messageList.setAbsoluteFilePath(remoteFilePath);
                            messageList.setStatus(0);
                        }

                        MessageDao messageDao = new MessageDao(mContext);
                        messageDao.msgToDb(messageList,msgId,orgId,sendUid,sendUsername,sendUserName,type,dataType,talker,
                                content, remoteFilePath,localFilePath,fileSize,fileTime,String.valueOf(createTime),0,2,0);

                        // keep only the newest acknowledged message per group
                        for (int m=0;m<ackArray.length();m++){
                            // An existing entry is removed only when it has the same groupId and a
                            // smaller msgId. Example: ackArray holds {g1,5} and message g1/9
                            // arrives, so {g1,5} is removed and {g1,9} is added. If g1/3 arrives
                            // after {g1,5}, both entries stay.
                            JSONObject jsonOb = ackArray.getJSONObject(m);
                            if(jsonOb.getString("groupId").equals(talker)&&jsonOb.getInt("msgId")<msgId){
                                System.out.println();
                                Utils.removeJsonArray(ackArray, m);
                            }
                        }

                        // The current message is always added, using talker as the groupId, so it
                        // can be compared with later messages from the same group on this page.
                        tmpObj = new JSONObject();
                        tmpObj.put("groupId",talker);
                        tmpObj.put("msgId",msgId);
                        ackArray.put(tmpObj);
                        tmpObj = null;
                        // A broadcast is sent after every stored message, not once per page.
                        CircleUtils.sendUpdateBroadcast(mContext);
                    }
                    // The next page is requested only after this whole page has been stored, and
                    // it carries this page's acknowledgements.
                    notifyProgress();
                }else{
                    // A reply that is not 200 ends the chain and stops the service.
                    stopSelf();
                }
            }
        });
    }






    @Override
    public void onDestroy() {
        // The paging state is cleared when the service ends.
        orgId = null;
        page = 0;
        uid = 0;
        ackArray = null;
        super.onDestroy();
    }
}
