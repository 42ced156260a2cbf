/*
 * Fetches one user's one-to-one offline messages from the server page by page and writes each one
 * into the local message store. doInBackground starts getRemote, which posts orgId,
 * receiverUsername and page through OkHttpManager.postAsync. The reply is handled in
 * requestSuccess: on status 200 it turns every entry of "data" into a MessageListBean, starts file
 * downloads for voice and image entries, saves each row through MessageDao, and then calls
 * getRemote again for the next page. Paging ends when a reply is not 200 or a request fails, and
 * either case cancels the task.
 */
package com.melmevex.edu.functionModule.main.chat.service;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.melmevex.edu.functionModule.main.chat.bean.MessageListBean;
import com.melmevex.edu.functionModule.main.chat.db.MessageDao;
import com.melmevex.edu.functionModule.main.chat.util.FileUtils;
import com.melmevex.edu.functionModule.main.chat.util.OkHttpManager;
import com.melmevex.edu.functionModule.main.chat.util.Utils;
import com.melmevex.edu.util.AppConstants;

import okhttp3.Request;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetSingleOfflineMsg extends AsyncTask<String, Void, List<MessageListBean>> {

	/**
	 * Held for the whole paging chain, because every callback uses it to resolve the server
	 * address, the SD-card directory and the MessageDao.
	 */
	private Context context = null;
    private String  orgId = null;
    private String  username = null;
    private List<MessageListBean> list;

    /**
     * Page number sent with the next request. It starts at 1 and grows only after a status-200
     * reply, so the first request sends 1, the next sends 2, and so on.
     */
    int page = 1 ;

    public GetSingleOfflineMsg(Context context, String orgId, String username) {
        this.context = context;
		this.orgId = orgId;
		this.username=username;
	}

	private void getRemote(){
		Map<String,String> params= new HashMap();
		params.put("orgId", orgId);
		params.put("receiverUsername", username);
		params.put("page", String.valueOf(page));
        // The endpoint comes from Utils.getServerAddress using the application context and a
        // default address. The reply is handled in the callback rather than returned to
        // doInBackground.
        OkHttpManager.postAsync(Utils.getServerAddress(context.getApplicationContext(),"http://203.0.113.10:8080/im/getSingleOffline"), params, new OkHttpManager.DataCallBack() {
            @Override
            public void requestFailure(Request request, IOException e) {
                e.printStackTrace();
                if(!isCancelled()){
                    cancel(true);
                }
            }
            @Override
            public void requestSuccess(String result) throws Exception {
                JSONObject jsonObject = new JSONObject(result);
                int status = jsonObject.getInt("status");
                // The page is advanced before the entries are parsed, so the recursive getRemote
                // at the end asks for the following page.
                if(status==200){
                            page++;

                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    for(int i = 0 ; i < jsonArray.length() ; i++ ){

                        MessageListBean messageList = null;
                        JSONObject obj= (JSONObject) jsonArray.get(i);
                        // Each numeric field has a default that keeps Integer.parseInt from seeing
                        // a missing value. msg_id and org_id fall back to 0, type to 1, data_type
                        // to 1001 (text), and create_time to Utils.getTime().
                        int msgId = Integer.parseInt(Utils.getJsonDataFromField(obj, "msg_id", "0"));
                        // This local int shadows the String field orgId. The value stored with the
                        // row comes from the message, not the value passed to the constructor.
                        int orgId = Integer.parseInt(Utils.getJsonDataFromField(obj, "org_id", "0"));
                        int uid =   Integer.parseInt(Utils.getJsonDataFromField(obj, "send_uid", "0"));
                        String sendUsername = Utils.getJsonDataFromField(obj, "send_username","");
                        String sendUserName = Utils.getJsonDataFromField(obj, "send_user_name","");
                        int type =  Integer.parseInt(Utils.getJsonDataFromField(obj, "type", "1"));
                        int dataType =  Integer.parseInt(Utils.getJsonDataFromField(obj, "data_type", "1001"));
                        String talker = Utils.getJsonDataFromField(obj, "talker", "");
                        String content = Utils.getJsonDataFromField(obj, "content","");
                        String remoteFilePath = Utils.getJsonDataFromField(obj,"file_path","");
                        String localFilePath = "";
                        String fileSize = Utils.getJsonDataFromField(obj,"file_size","");
                        int fileTime = Integer.parseInt(Utils.getJsonDataFromField(obj,"file_time","0"));
                        int createTime =Integer.parseInt(Utils.getJsonDataFromField(obj,"create_time",Utils.getTime()));

                        // The branch is chosen by data_type: 1001 builds a text message, 1002 a
                        // voice message and 1003 an image message. Any other value leaves
                        // messageList null, and msgToDb still receives the raw fields.
                        if(dataType == 1001) {
							int extra = AppConstants.FLAG_ZERO;
                            messageList = new MessageListBean(msgId,type,1001,extra, 2);
                            messageList.createTxtMessage(content,uid,sendUsername,talker, createTime);
                        } else if(dataType == 1002) {
                            String url = Utils.getServerAddress(context, "http://203.0.113.10:8080/im") + remoteFilePath;
                            String localSDCardPath = FileUtils.getSDPath(context.getApplicationContext(), AppConstants.RECORDER_AUDIO_DIR);
                            // The download runs in the background and its callbacks only log.
                            // Nothing waits for it, so the row can be saved before the file exists
                            // locally.
                            OkHttpManager.downloadAsync(url, localSDCardPath, new OkHttpManager.DataCallBack() {
                                @Override
                                public void requestFailure(Request request, IOException e) {
                                    Log.d("uuuu55555ccc", request.toString());
                                }

                                @Override
                                public void requestSuccess(String result)throws Exception {
                                    Log.d("uuuu55555ddd", result);
                                }
                            });
                            // The local path is built from the target directory and the file name
                            // of the remote path, so it matches the place where the download is
                            // expected to land.
                            localFilePath = localSDCardPath + FileUtils.getFileName(remoteFilePath);
                            int extra = AppConstants.FLAG_ZERO;
                            messageList = new MessageListBean(msgId,type,1002,extra, 2);
                            messageList.createRecorderMessage(localFilePath,fileTime,uid,sendUsername,talker, createTime);
                            messageList.setAbsoluteFilePath(remoteFilePath);
                            // Voice and image rows keep the remote path through
                            // setAbsoluteFilePath and get status 0, so the server file stays
                            // referenced next to the local copy.
                            messageList.setStatus(0);
                        } else if(dataType == 1003) {
                            // A thumbnail prefix that follows a slash is removed, so
                            // remoteFilePath holds the full image path. The thumbnail path is then
                            // rebuilt from it by putting the prefix back in front of the file
                            // name.
                            remoteFilePath = remoteFilePath.replace("/"+AppConstants.IM_IMAGE_THUMB_PREFIX,"/");
                            // the thumbnail is downloaded, the original path is stored
                            String thumbPath = FileUtils.getFilePath(remoteFilePath) + AppConstants.IM_IMAGE_THUMB_PREFIX + FileUtils.getFileName(remoteFilePath);
                            String url = Utils.getServerAddress(context, "http://203.0.113.10:8080/im") + thumbPath;
                            String localSDCardPath = FileUtils.getSDPath(context.getApplicationContext(), AppConstants.IMAGES_DIR);
                            OkHttpManager.downloadAsync(url, localSDCardPath, new OkHttpManager.DataCallBack() {
                                @Override
                                public void requestFailure(Request request, IOException e) {
                                    Log.d("uuuu55555aaa", request.toString());
                                }

                                @Override
                                public void requestSuccess(String result)throws Exception {
                                    Log.d("uuuu55555bbb", result);
                                }
                            });
                            // The local name is taken from the full-image path, not the thumbnail
                            // path, so the saved row names the file without the thumbnail prefix.
                            localFilePath = localSDCardPath +FileUtils.getFileName(remoteFilePath);
                            messageList = new MessageListBean(msgId,type,1003, AppConstants.FLAG_ZERO, 2);
                            messageList.createImageMessage(localFilePath,true,uid,sendUsername,talker,createTime);
                            messageList.setAbsoluteFilePath(remoteFilePath);
                            messageList.setStatus(0);
                        }

                        MessageDao messageDao = new MessageDao(context);
                        // Every entry is written before the next one is parsed, and a new
                        // MessageDao is created for each message.
                        messageDao.msgToDb(messageList,msgId,orgId,uid,sendUsername,sendUserName,type,dataType,talker,content,remoteFilePath,localFilePath,fileSize,fileTime,String.valueOf(createTime),0, 2,0);
                    }

                   // The next page is requested from inside this callback, only after the whole
                   // current page has been stored. The chain therefore runs one request at a time.
                   getRemote();
                }else{
                    // A reply that is not 200 ends the paging by cancelling the task.
                    cancel(true);
                }
            }
        });
	}

	@Override
	protected List<MessageListBean> doInBackground(String... params) {
		if(!isCancelled())
        getRemote();
		
		// The task always returns null. The messages reach the database through the HTTP
		// callbacks, not through this result.
		return null;
	}
	
	@Override
	protected void onPostExecute(List<MessageListBean> result) {
		// After a cancel, the super call is skipped. This happens when a request fails or a reply
		// is not 200.
		if(!isCancelled()){
			super.onPostExecute(result);
		}
	}
	
}
