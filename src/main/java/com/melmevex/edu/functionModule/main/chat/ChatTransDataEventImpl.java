/*
 * Handles each instant-message payload delivered through the MobileIMSDK event callback by
 * branching on its type code: comment notices, point rewards, group invitations, group dismissals,
 * friend requests, friend replies, and any other code as a single or group chat message. Each
 * branch parses the JSON content, stores what it needs through the DAO classes, and sends
 * broadcasts limited to this package so that open screens can refresh. Some branches also post a
 * notification. All notifications share the id AppConstants.CODE_6001, so a new one replaces
 * whatever is showing. GlobalParams.chatName is read to suppress the notification for the
 * conversation currently open.
 */
package com.melmevex.edu.functionModule.main.chat;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.melmevex.edu.R;
import com.melmevex.edu.functionModule.main.chat.activitys.ChatWindowActivity;
import com.melmevex.edu.functionModule.main.chat.activitys.NewFriendActivity;
import com.melmevex.edu.functionModule.main.chat.bean.GroupListBean;
import com.melmevex.edu.functionModule.main.chat.db.CommentNoticeDao;
import com.melmevex.edu.functionModule.main.chat.db.GroupDao;
import com.melmevex.edu.functionModule.main.chat.db.MessageDao;
import com.melmevex.edu.functionModule.main.chat.db.UserDao;
import com.melmevex.edu.functionModule.main.chat.util.FileUtils;
import com.melmevex.edu.functionModule.main.chat.util.OkHttpManager;
import com.melmevex.edu.functionModule.main.chat.util.Utils;
import com.melmevex.edu.functionModule.main.circle.bean.CommentsNotice;
import com.melmevex.edu.util.AppConstants;

import okhttp3.Request;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.openmob.mobileimsdk.android.event.ChatTransDataEvent;

import org.json.JSONObject;

/**
 * 即时消息到达（包括消息类型）事件实现类
 */
public class ChatTransDataEventImpl implements ChatTransDataEvent {
    private static final String TAG = ChatTransDataEventImpl.class.getSimpleName();
    /**
     * Used for resources, system services, broadcasts and DAO construction. Some DAOs receive it
     * directly and others receive its application context.
     */
    private Context context;
    /**
     * Fetched once in the constructor and shared by the three notification builders and by
     * disMissGroup, which cancels through it.
     */
    private NotificationManager manager;

    public ChatTransDataEventImpl(Context con){
        this.context = con;
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Branches on typeu, and any code not matched falls through to chatMessage. For example, the
     * CODE_2002 branch reads friend_content, shows the friend-request notification and then
     * broadcasts IM_ADD_FRIEND_BROADCASTRECEIVER. fromUserId and fromUserName are only logged.
     */
    @Override
    public void onTransBuffer(String fromUserId, String fromUserName, String dataContent, int typeu) {
        Log.d(TAG, "【DEBUG_UI】[typeu="+typeu+"]收到来自用户"+fromUserName+"的消息:"+dataContent);

        // This catch covers the inline JSON parsing of the 2002 and 2003 branches. The helper
        // methods have their own try blocks, so a malformed payload is logged instead of being
        // thrown back into the SDK.
        try{
            if (typeu == AppConstants.CODE_4001) {
                articleNotice(dataContent);
            } else if(typeu == AppConstants.CODE_4002) {
                pointReward(dataContent);
            } else if (typeu == AppConstants.CODE_5001) {
                userAddGroup(dataContent);
            } else if (typeu == AppConstants.CODE_5002) {
                disMissGroup(dataContent);
            } else if (typeu == AppConstants.CODE_2002) {
                JSONObject jsonObject = new JSONObject(dataContent);
                // getString throws JSONException when friend_content is absent, so in that case
                // neither the notification nor the broadcast is sent.
                String friend_content = jsonObject.getString("friend_content");
                showAddFriendNotification(friend_content);
                Intent broadcastIntent = new Intent("IM_ADD_FRIEND_BROADCASTRECEIVER");
                // setPackage restricts delivery to receivers inside this app.
                broadcastIntent.setPackage(context.getPackageName());
                context.sendBroadcast(broadcastIntent);
            } else if (typeu == AppConstants.CODE_2003) {
                JSONObject jsonObject = new JSONObject(dataContent);
                String uid = jsonObject.getString("uid");
                String username = jsonObject.getString("username");
                String from_uid = jsonObject.getString("from_uid");
                String from_username = jsonObject.getString("from_username");
                String status = jsonObject.getString("status");
                // The friend-reply broadcast forwards all five fields as strings. status is passed
                // along unchanged, and its meaning is left to the receiver.
                Intent broadcastIntent = new Intent("IM_FRIEND_REPLY_BROADCASTRECEIVER");
                broadcastIntent.setPackage(context.getPackageName());
                broadcastIntent.putExtra("uid", uid);
                broadcastIntent.putExtra("username", username);
                broadcastIntent.putExtra("from_uid", from_uid);
                broadcastIntent.putExtra("from_username", from_username);
                broadcastIntent.putExtra("status", status);
                context.sendBroadcast(broadcastIntent);
            }else {
                // Every type code not listed above is treated as a chat message.
                chatMessage(dataContent);
            }
        } catch (Exception e) {
            Log.e(TAG,"ChatTransDataEventImpl => onTransBuffer() 接收消息回调事件通过方法 => " + e.toString());
        }
    }

    @Override
    public void onErrorResponse(int errorCodeu, String errorMsg) {
        // Server errors are only logged; no state changes and nothing is shown to the user.
        Log.d(TAG, "【DEBUG_UI】收到服务端错误消息，errorCode=" + errorCodeu + ", errorMsg=" + errorMsg);
    }


    /**
     * 显示消息通知栏
     */
    private void showNotificationMessage(int chatType, int userId, String chatName, String userName, String titleStr,
                                         String contentText, int msgCount) {
        // Builds the chat notification that opens ChatWindowActivity for the given conversation.
        // It is called from both the group-invite path and the chat-message path.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(R.drawable.logo);
        builder.setTicker(context.getString(R.string.im_receive_msg_notification_ticker));
        builder.setContentTitle(titleStr);
        String msgText = "";
        // The unread count is shown only when it exceeds one. With msgCount 3, the text becomes
        // "[3" plus the count suffix string plus "]" followed by contentText. With 0 or 1,
        // contentText is shown alone.
        if (msgCount > 1) {
            msgText = "[" + msgCount + context.getString(R.string.im_receive_msg_notification_num_textt) + "]";
        }
        builder.setContentText(msgText + contentText);
        builder.setWhen(System.currentTimeMillis());

        Intent targetIntent = new Intent(context, ChatWindowActivity.class);
        // With SINGLE_TOP, an already visible chat window is reused and receives these extras as a
        // new intent instead of being stacked again.
        targetIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // These extras are what the chat window reads: chatType is 2 for a group in chatMessage's
        // terms, chatName is the conversation key, userId is the sender or group id, the status is
        // fixed to CHANNEL_ZERO, and userName is the display name.
        targetIntent.putExtra(AppConstants.TYPE_EXTRA_KEY, chatType);
        targetIntent.putExtra(AppConstants.NAME_EXTRA_KEY, chatName);
        targetIntent.putExtra(AppConstants.IM_UID_KEY, userId);
        targetIntent.putExtra(AppConstants.IM_USER_STATUS_KEY, AppConstants.CHANNEL_ZERO);
        targetIntent.putExtra(AppConstants.IM_TRUE_NAME_KEY, userName);

        // Every chat notification uses the same request code and target component, so
        // FLAG_UPDATE_CURRENT overwrites the extras of the one existing PendingIntent with this
        // latest conversation's values.
        builder.setContentIntent(PendingIntent.getActivity(context, AppConstants.CODE_6001,
                targetIntent, PendingIntent.FLAG_UPDATE_CURRENT));

        builder.setDefaults(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);

        builder.setAutoCancel(true);

        Notification notification = builder.build();
        // Shares id CODE_6001 with the friend and comment notifications, so posting here replaces
        // any of them that is still visible.
        manager.notify(AppConstants.CODE_6001, notification);
    }

    private void showAddFriendNotification(String message) {
        // Builds the friend-request notification that opens NewFriendActivity. It uses the same id
        // and request code as the other notifications.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(R.drawable.logo);
        builder.setTicker(context.getString(R.string.im_receive_msg_notification_ticker));
        builder.setContentTitle(context.getString(R.string.im_chat_add_friend_request_notification_title));
        builder.setContentText(message);
        builder.setWhen(System.currentTimeMillis());

        Intent i = new Intent(context, NewFriendActivity.class);
        // NEW_TASK is set because the intent is started from a notification rather than from an
        // existing activity stack.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        builder.setContentIntent(PendingIntent.getActivity(context, AppConstants.CODE_6001, i, PendingIntent.FLAG_UPDATE_CURRENT));

        builder.setDefaults(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);

        builder.setAutoCancel(true);

        Notification notification = builder.build();
        manager.notify(AppConstants.CODE_6001, notification);
    }


    private void showCommentNotification(String message, int thumb) {
        // Builds the comment notification. It targets an activity by action string rather than by
        // class, so it opens whichever activity declares that action in the manifest.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(R.drawable.logo);
        builder.setTicker(context.getString(R.string.im_receive_msg_notification_ticker));
        builder.setContentTitle(context.getString(R.string.circle_comment_request_notification_title));
        builder.setContentText(message);
        builder.setWhen(System.currentTimeMillis());

        Intent i = new Intent("android.intent.action.circleNotification");
        // "message" carries a fixed value. thumb is copied from the notice so the target activity
        // receives the same isThumb value that was stored.
        i.putExtra("message", "2018");
        i.putExtra("thumb", thumb);
        // CLEAR_TOP with SINGLE_TOP brings an existing instance of the target forward, closes the
        // activities above it, and delivers this intent to that instance.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        builder.setContentIntent(PendingIntent.getActivity(context, AppConstants.CODE_6001, i, PendingIntent.FLAG_UPDATE_CURRENT));

        builder.setDefaults(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);

        builder.setAutoCancel(true);

        Notification notification = builder.build();
        manager.notify(AppConstants.CODE_6001, notification);
    }


    /**
     * 接收消息回调事件通过方法 => 文章通知
     * @param dataContent
     */
    private void articleNotice(String dataContent){
        try{
            // Numeric fields pass "0" and text fields pass "" as the default argument to
            // Utils.getJsonDataFromField. Integer.parseInt still throws on non-numeric text, and
            // the catch below then drops the whole notice before anything is saved, notified or
            // broadcast.
            JSONObject jsonObject = new JSONObject(dataContent);
            CommentsNotice newCommentEntity = new CommentsNotice();
            newCommentEntity.setCommentId(Integer.parseInt(Utils.getJsonDataFromField(jsonObject, "commentId", "0")));
            newCommentEntity.setUserId(Integer.parseInt(Utils.getJsonDataFromField(jsonObject, "userId", "0")));
            newCommentEntity.setContent(Utils.getJsonDataFromField(jsonObject, "content", ""));
            newCommentEntity.setPicture(Utils.getJsonDataFromField(jsonObject, "picture", ""));
            newCommentEntity.setCreatedTime(Integer.parseInt(Utils.getJsonDataFromField(jsonObject, "createdTime", "0")));
            newCommentEntity.setParentId(Integer.parseInt(Utils.getJsonDataFromField(jsonObject, "parentId", "0")));
            newCommentEntity.setParentContent(Utils.getJsonDataFromField(jsonObject, "parentContent", ""));
            newCommentEntity.setArticleId(Integer.parseInt(Utils.getJsonDataFromField(jsonObject, "articleId", "0")));
            newCommentEntity.setArticleCreateTime(Integer.parseInt(Utils.getJsonDataFromField(jsonObject, "articleCreateTime", "0")));
            newCommentEntity.setArticleUid(Integer.parseInt(Utils.getJsonDataFromField(jsonObject, "articleUid", "0")));
            newCommentEntity.setArticleContent(Utils.getJsonDataFromField(jsonObject, "articleContent", ""));
            newCommentEntity.setArticleImage(Utils.getJsonDataFromField(jsonObject, "articleImage", ""));
            newCommentEntity.setUsername(Utils.getJsonDataFromField(jsonObject, "username", ""));
            newCommentEntity.setTrueName(Utils.getJsonDataFromField(jsonObject, "trueName", ""));
            newCommentEntity.setUserAvatar(Utils.getJsonDataFromField(jsonObject, "userAvatar", ""));
            newCommentEntity.setSex(Integer.parseInt(Utils.getJsonDataFromField(jsonObject, "sex", "0")));
            newCommentEntity.setOrgName(Utils.getJsonDataFromField(jsonObject, "orgName", ""));
            // isThumb is read once and reused for the stored entity, the notification intent and
            // the broadcast bundle.
            int thumb = Integer.parseInt(Utils.getJsonDataFromField(jsonObject, "isThumb", "0"));
            newCommentEntity.setIsThumb(thumb);

            CommentNoticeDao commentNoticeDao = new CommentNoticeDao(context.getApplicationContext());
            // The notice is saved before the notification and the broadcasts are raised.
            commentNoticeDao.addNotice(newCommentEntity);
            String notificationText = context.getString(R.string.im_receive_msg_notification_text_comment);
            showCommentNotification(notificationText, thumb);

            Intent broadcastIntent = new Intent("CIRCLE_NEW_COMMENT_BROADCASTRECEIVER");
            broadcastIntent.setPackage(context.getPackageName());
            Bundle bundle = new Bundle();
            // Receivers must read the notice with this exact key, and the isThumb value with
            // "isThumb". The entity travels as a Parcelable inside the bundle.
            bundle.putParcelable("CIRCLE_NEW_COMMENT_NOTICE_20180313", newCommentEntity);
            bundle.putInt("isThumb", thumb);
            broadcastIntent.putExtras(bundle);
            context.sendBroadcast(broadcastIntent);
            // The permission-protected broadcast is also sent after chat messages in chatMessage.
            sendSDKBroadcast();

        } catch (Exception e) {
            Log.e(TAG,"ChatTransDataEventImpl => onTransBuffer() 接收消息回调事件通过方法 ==articleNotice=> " + e.toString());
        }
    }

    /**
     * 接收消息回调事件通过方法 => 积分奖励
     * @param dataContent
     */
    private void pointReward(String dataContent){
        try{
            // dataContent is ignored here; the broadcast itself is the whole signal, and it
            // carries no extras.
            Intent broadcastIntent = new Intent("CALL_ME_POINT_BROADCASTRECEIVER");
            broadcastIntent.setPackage(context.getPackageName());
            context.sendBroadcast(broadcastIntent);
        }catch (Exception e){
            Log.e(TAG,"ChatTransDataEventImpl => onTransBuffer() 接收消息回调事件通过方法 ==pointReward=> " + e.toString());
        }
    }

    /**
     * 接收消息回调事件通过方法 => 新群邀请
     * @param dataContent
     */
    private void userAddGroup(String dataContent){
        try{
            // Unlike the comment notice, every field here is required: getString and getInt throw
            // when a key is missing, and groupNumber arrives as a string that must parse as an
            // integer.
            JSONObject jsonObject = new JSONObject(dataContent);
            String username = jsonObject.getString("username");
            String user_name = jsonObject.getString("user_name");
            String message = jsonObject.getString("content");
            int uid = jsonObject.getInt("uid");
            int orgId = jsonObject.getInt("orgId");
            int groupId = jsonObject.getInt("groupId");
            int groupNumber = Integer.parseInt(jsonObject.getString("groupNumber"));
            String groupName = jsonObject.getString("groupName");
            String groupSummary = jsonObject.getString("groupSummary");
            String groupIcon = jsonObject.getString("groupIcon");
            int is_show = jsonObject.getInt("isShow");
            int is_checked = jsonObject.getInt("isChecked");

            // Nothing is stored or shown when the payload's username is the logged-in user's own
            // username.
            if (!Utils.getLoginUser(context.getApplicationContext()).get("username").toString().equals(username)) {
                // Stores the invitation as a local group message with msgType 2 and dataType 1001.
                // readType 0, status 2 and direction 0 are the same values chatMessage stores for
                // an incoming message.
                int msgId = Utils.getMsgId();
                // The group id as a string is the conversation key, used both for message lookup
                // and for the chatName comparison below.
                String talker = String.valueOf(groupId);
                String time = Utils.getTime();
                // Utils.getTime must return digits, because the value is parsed to an int for the
                // group's createTime. A parse failure is caught below, before the message is
                // saved.
                int createTime = Integer.parseInt(time);
                int msgType = 2;
                int dataType = 1001;
                String filePath = "";
                String localPath = "";
                String fileSize = "";
                int fileTime = 0;
                int readType = 0;
                int status = 2;
                int direction = 0;

                MessageDao messageDao = new MessageDao(context);
                messageDao.dataToDb(msgId, orgId, uid, username, user_name, msgType, dataType, talker, message,
                        filePath, localPath, fileSize, fileTime, time, readType, status, direction);

                GroupListBean chatGroup = new GroupListBean();
                chatGroup.setGroupID(groupId);
                chatGroup.setUid(uid);
                chatGroup.setOrgId(orgId);
                chatGroup.setCreateTime(createTime);
                chatGroup.setGroupNumber(groupNumber);
                chatGroup.setGroupName(groupName);
                chatGroup.setGroupSummary(groupSummary);
                chatGroup.setGroupIcon(groupIcon);
                // The invitation payload carries no QR code, so an empty string is stored.
                chatGroup.setGroupQRCode("");
                chatGroup.setShow(is_show == 1);
                chatGroup.setChecked(is_checked == 1);

                GroupDao groupDao = new GroupDao(context.getApplicationContext());
                groupDao.groupInfoToDb(chatGroup);

                // The count is taken after the insert above, so it includes this invitation.
                int msgCount = messageDao.getMsgCount(msgType, readType, talker, username);
                String notificationText = context.getString(R.string.im_receive_msg_notification_text_group);
                Intent broadcastIntent = new Intent("IM_MESSAGE");
                broadcastIntent.setPackage(context.getPackageName());
                broadcastIntent.putExtra(AppConstants.TYPE_EXTRA_KEY, msgType);
                broadcastIntent.putExtra(AppConstants.NAME_EXTRA_KEY, talker);
                broadcastIntent.putExtra(AppConstants.IM_TRUE_NAME_KEY, groupName);
                context.sendBroadcast(broadcastIntent);
                if (!"".equals(talker)) {
                    // Notifies unless this group's chat is the one open. For example, if chatName
                    // is "57" and talker is "57", no notification is shown; if chatName is "", the
                    // notification appears.
                    if (!GlobalParams.chatName.equals(talker) || "".equals(GlobalParams.chatName)) {
                        // groupId is passed as the id, the inviter's user_name as the display
                        // name, and groupName as the notification title.
                        showNotificationMessage(msgType, groupId, talker, user_name, groupName, notificationText, msgCount);
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG,"ChatTransDataEventImpl => onTransBuffer() 接收消息回调事件通过方法 ==userAddGroup=> " + e.toString());
        }
    }

    /**
     * 接收消息回调事件通过方法 => 解散群
     * @param dataContent
     */
    private void disMissGroup(String dataContent){
        try{
            // Parses groupId as a string and converts it with Integer.parseInt. If that fails,
            // nothing is deleted. Otherwise the group's messages are removed first and then the
            // group record.
            JSONObject jsonObject = new JSONObject(dataContent);
            String groupId = jsonObject.getString("groupId");
            MessageDao messageDao = new MessageDao(context);
            messageDao.delGroupById(Integer.parseInt(groupId));
            GroupDao groupDao = new GroupDao(context.getApplicationContext());
            groupDao.delGroupById(Integer.parseInt(groupId));
            // Cancels the shared notification id whatever conversation that notification belongs
            // to, because all notifications use CODE_6001.
            manager.cancel(AppConstants.CODE_6001);

            Intent broadcastIntent = new Intent("IM_MESSAGE");
            broadcastIntent.setPackage(context.getPackageName());
            // Sends type 2 with groupId as both the name and the display name, so that listeners
            // on IM_MESSAGE can refresh that group's entry.
            broadcastIntent.putExtra(AppConstants.TYPE_EXTRA_KEY, 2);
            broadcastIntent.putExtra(AppConstants.NAME_EXTRA_KEY, groupId);
            broadcastIntent.putExtra(AppConstants.IM_TRUE_NAME_KEY, groupId);
            context.sendBroadcast(broadcastIntent);
        }catch (Exception e){
            Log.e(TAG,"ChatTransDataEventImpl => onTransBuffer() 接收消息回调事件通过方法 ==disMissGroup=> " + e.toString());
        }
    }

    /**
     * 接收消息回调事件通过方法 => 单聊 | 群聊天消息
     * @param dataContent
     */
    private void chatMessage(String dataContent){
        try {
            // The broadcast intent is created up front and filled in only after the message has
            // been saved. All fields read below with getInt or getString are required, so a
            // missing one aborts the method before anything is stored.
            Intent broadcastIntent = new Intent("IM_MESSAGE");
            broadcastIntent.setPackage(context.getPackageName());
            JSONObject jsonObject = new JSONObject(dataContent);
            int msgId = jsonObject.getInt("msg_id");
            int uid = jsonObject.getInt("uid");
            String username = jsonObject.getString("username");
            String user_name = jsonObject.getString("user_name");
            int orgId = jsonObject.getInt("orgId");
            int msgType = jsonObject.getInt("type");
            int dataType = jsonObject.getInt("data_type");
            String talker = jsonObject.getString("talker");
            String message = jsonObject.getString("content");
            String filePath = jsonObject.getString("file_path");
            String fileSize = jsonObject.getString("file_size");
            int fileTime = jsonObject.getInt("file_time");
            String createTimeStr = jsonObject.getString("create_time");
            // create_time stays a string because dataToDb takes the time as text.
            String createTime = createTimeStr;


            // Echoes of the logged-in user's own messages are ignored.
            if (!Utils.getLoginUser(context.getApplicationContext()).get("username").toString().equals(username)) {
                String localPath = "";
                // Plain messages show their content in the notification. The image, voice and file
                // types replace it with a fixed resource string.
                String notificationText = message;
                if (dataType == 1003) {
                    notificationText = context.getString(R.string.im_receive_msg_notification_text_image);    // 图片
                    // 原始图片路径
                    filePath = filePath.replace("/" + AppConstants.IM_IMAGE_THUMB_PREFIX, "/");
                    // 缩略图路径
                    String fileImagePath = FileUtils.getFilePath(filePath) + AppConstants.IM_IMAGE_THUMB_PREFIX + FileUtils.getFileName(filePath);
                    // The download URL is the configured server address followed by the thumbnail
                    // path, so the thumbnail is what gets fetched.
                    final String fileUrl = Utils.getServerAddress(context, "http://203.0.113.10:8080/chat") + fileImagePath;
                    String sdPath = FileUtils.getSDPath(context.getApplicationContext(), AppConstants.IMAGES_DIR);
                    // The download runs asynchronously and its result is only logged. The message
                    // row is written without waiting, so localPath can name a file that does not
                    // exist yet.
                    OkHttpManager.downloadAsync(fileUrl, sdPath, new OkHttpManager.DataCallBack() {
                        @Override
                        public void requestFailure(Request call, IOException e) {
                            Log.d("im_upload_failure-->", call.toString());
                        }

                        @Override
                        public void requestSuccess(String result) throws Exception {
                            Log.d("im_upload_success-->", result);
                        }
                    });
                    // The local path uses the file name without the thumbnail prefix.
                    localPath = sdPath + FileUtils.getFileName(filePath);
                } else if (dataType == 1002) {
                    notificationText = context.getString(R.string.im_receive_msg_notification_text_record);   // 语音
                    Log.d("impl", "record");
                    // Voice paths are used as given, with no prefix handling.
                    final String fileUrl = Utils.getServerAddress(context, "http://203.0.113.10:8080/chat") + filePath;
                    String sdPath = FileUtils.getSDPath(context.getApplicationContext(), AppConstants.RECORDER_AUDIO_DIR);
                    OkHttpManager.downloadAsync(fileUrl, sdPath, new OkHttpManager.DataCallBack() {
                        @Override
                        public void requestFailure(Request call, IOException e) {
                            Log.d("im_up_yuyin_failure-->", call.toString());
                        }

                        @Override
                        public void requestSuccess(String result) throws Exception {
                            Log.d("im_up_yuyin_success-->", result);
                        }
                    });
                    localPath = sdPath + FileUtils.getFileName(filePath);
                } else if (dataType == 1004) {
                    // File messages are not downloaded, so localPath stays empty.
                    notificationText = context.getString(R.string.im_receive_msg_notification_text_file);    // 文件
                    Log.d("impl", "file");
                }

                int readType = 0;
                int status = 2;
                int direction = 0;

                // The message is saved before the group and user bookkeeping, so the unread counts
                // taken below include it.
                MessageDao messageDao = new MessageDao(context);
                messageDao.dataToDb(msgId, orgId, uid, username, user_name, msgType, dataType, talker, message,
                        filePath, localPath, fileSize, fileTime, createTime, readType, status, direction);

                // These defaults serve a single chat: the id is the sender's uid, and the display
                // name is user_name. The group branch overrides them.
                int talkerId = uid;
                String talkerName = talker;
                int msgCount = 0;
                String talkerNameStr = user_name;
                String talkerNewName = user_name;
                if (msgType == 2) {   // 群聊
                    // If any of these group fields comes back empty or non-numeric,
                    // Integer.parseInt throws. The catch then skips the broadcast and the
                    // notification, although the message row is already saved.
                    talkerId = Integer.parseInt(Utils.getJsonDataFromField(jsonObject, "groupId", ""));
                    orgId = Integer.parseInt(Utils.getJsonDataFromField(jsonObject, "orgId", ""));
                    int gCreateTime = Integer.parseInt(Utils.getJsonDataFromField(jsonObject, "createTime", ""));
                    int gNumber = Integer.parseInt(Utils.getJsonDataFromField(jsonObject, "groupNumber", ""));
                    String groupName = Utils.getJsonDataFromField(jsonObject, "groupName", "");
                    String gSummary = Utils.getJsonDataFromField(jsonObject, "groupSummary", "");
                    String gNotice = Utils.getJsonDataFromField(jsonObject, "groupNotice", "");
                    String gIcon = Utils.getJsonDataFromField(jsonObject, "groupIcon", "");
                    String gQRCode = Utils.getJsonDataFromField(jsonObject, "groupQRCode", "");
                    int isShow = Integer.parseInt(Utils.getJsonDataFromField(jsonObject, "isShow", ""));
                    int isChecked = Integer.parseInt(Utils.getJsonDataFromField(jsonObject, "isChecked", ""));

                    GroupListBean chatGroup = new GroupListBean();
                    chatGroup.setGroupID(talkerId);
                    chatGroup.setUid(uid);
                    chatGroup.setOrgId(orgId);
                    chatGroup.setCreateTime(gCreateTime);
                    chatGroup.setGroupNumber(gNumber);
                    chatGroup.setGroupName(groupName);
                    chatGroup.setGroupSummary(gSummary);
                    chatGroup.setGroupNotice(gNotice);
                    chatGroup.setGroupIcon(gIcon);
                    chatGroup.setGroupQRCode(gQRCode);
                    chatGroup.setShow(isShow == 1);
                    chatGroup.setChecked(isChecked == 1);

                    GroupDao groupDao = new GroupDao(context.getApplicationContext());
                    groupDao.groupInfoToDb(chatGroup);

                    // Counts unread group messages keyed by the group's talker value.
                    msgCount = messageDao.getMsgCount(msgType, readType, talker, username);
                    talkerNameStr = groupName;
                    talkerNewName = groupName;
                } else {
                    // Single chats are counted with type 1.
                    msgCount = messageDao.getMsgCount(1, readType, talker, username);
                    UserDao userDao = new UserDao(context);
                    // When the sender is not cached locally, their profile is fetched in the
                    // background. This message is still notified using user_name.
                    if (userDao.getUserDetail(username) == null) {
                        getUserInfo(uid);
                    }
                    // In single chats, the sender's username replaces talker as the conversation
                    // key, both in the broadcast and in the chatName comparison.
                    talkerName = username;
                }

                // The broadcast carries the conversation key and display name so that listeners
                // can update that conversation's entry.
                broadcastIntent.putExtra(AppConstants.TYPE_EXTRA_KEY, msgType);
                broadcastIntent.putExtra(AppConstants.NAME_EXTRA_KEY, talkerName);
                broadcastIntent.putExtra(AppConstants.IM_TRUE_NAME_KEY, talkerNameStr);
                context.sendBroadcast(broadcastIntent);

                sendSDKBroadcast();

                // 非空且当前不在与其聊天时才通知
                if (!"".equals(talkerName)
                        && (!GlobalParams.chatName.equals(talkerName) || "".equals(GlobalParams.chatName))) {
                    // Skipped when the key is empty or matches the open chat. For example, if
                    // chatName is "alice" and talkerName is "alice", there is no notification; if
                    // chatName is "", the notification is shown with the unread count.
                    showNotificationMessage(msgType, talkerId, talkerName, talkerNewName, talkerNameStr, notificationText, msgCount);
                } else {
                    Log.d("aaa", "ing");
                }
            }
        } catch (Exception e) {
            Log.e(TAG,"ChatTransDataEventImpl => onTransBuffer() 接收消息回调事件通过方法 ==disMissGroup=> " + e.toString());
        }
    }


    /**
     * 获取朋友信息
     *
     * @param otherUid
     */
    private void getUserInfo(int otherUid){
        // Starts a thread that posts the logged-in uid and otherUid to the user-detail endpoint.
        // Failures are ignored, and the method returns immediately without a result.
        new Thread() {
            @Override
            public void run() {
                super.run();
                // The logged-in uid is read inside the thread, at the moment the request is made.
                String uid = Utils.getLoginUser(context).get("uid").toString();

                Map<String, String> formData = new HashMap<>();
                formData.put("uid", uid);
                formData.put("otherUid", String.valueOf(otherUid));

                final String url = Utils.getServerAddress(context, "http://203.0.113.10:8080/chat/getUserDetail");

                OkHttpManager.postAsync(url, formData, new OkHttpManager.DataCallBack() {
                    @Override
                    public void requestFailure(Request call, IOException e) {

                    }

                    @Override
                    public void requestSuccess(String result) throws Exception {
                        JSONObject jsonObject = new JSONObject(result);
                        int status = jsonObject.getInt("status");
                        // Only a status of 200 saves the user. The profile is stored as an
                        // ordinary user with fixed placeholder values for the fields this response
                        // does not carry.
                        if (status == 200) {
                            JSONObject userObj = jsonObject.getJSONObject("data");
                            int userId = Integer.parseInt(Utils.getJsonDataFromField(userObj, "userId", ""));
                            String headImg = Utils.getJsonDataFromField(userObj, "uHeadImg", "");
                            String trueName = Utils.getJsonDataFromField(userObj, "uTrueName", "");
                            String loginName = Utils.getJsonDataFromField(userObj, "uUserName", "");

                            UserDao dbUserDao = new UserDao(context);
                            dbUserDao.saveUserInfo(context, AppConstants.USER_TYPE_ORDINARY, userId,
                                    loginName, trueName, headImg, "0", "", "",
                                    "", "", "", "", "未知");
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * 判断activity是否为正在运行的任务的根activity
     * @param context
     * @param CLASS_NAME
     * @return
     */
    private boolean isExistMainActivity(Context context, Class<?> CLASS_NAME) {
        // First checks that the class resolves to an activity in this app; if it does not, the
        // method returns false. Otherwise it scans up to ten running tasks and returns true when
        // one has that activity as its base.
        int resultCode = -1;
        ComponentName mainAct = new Intent(context, CLASS_NAME)
                .resolveActivity(context.getPackageManager());
        //如果主activity存在
        if (mainAct != null) {
            resultCode = 1;
        }
        if (resultCode == -1) {
            return false;
        }

        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(android.content.Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> list = activityManager
                .getRunningTasks(10);
        for (ActivityManager.RunningTaskInfo info : list) {
            // Compares component names, so a match means the same package and the same class.
            if (info.baseActivity.equals(mainAct)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sends a fixed action and extra with a receiver permission, so only receivers holding that
     * permission get it. It follows every comment notice and every chat message that is not the
     * user's own.
     */
    private void sendSDKBroadcast() {
        Intent localIntent = new Intent();
        localIntent.setAction("cn.itcss.msg.action.broadcast");
        localIntent.putExtra("message", "message");
        context.sendBroadcast(localIntent, "cn.itcss.msg.permissions.broadcast");
    }

}
