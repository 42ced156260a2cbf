/*
 * Stores and reads chat messages in the SQLite table im_message. Apart from getOneMsg, every
 * insert, update, delete and list query is scoped to the current user's identify value from Utils.
 * Rows are written by msgToDb, which reads the generated row id back into the bean, or by
 * dataToDb. Reads come in three forms: a paged conversation history, a one-entry-per-conversation
 * summary, and per-conversation counts by status. Type 2 rows are matched by talker alone; other
 * rows are matched by the sender/talker pair in either direction. Every database handle comes from
 * the DBOpenHelper instance fetched in the constructor.
 */
package com.melmevex.edu.functionModule.main.chat.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melmevex.edu.functionModule.main.chat.GlobalParams;
import com.melmevex.edu.functionModule.main.chat.bean.ContactListBean;
import com.melmevex.edu.functionModule.main.chat.bean.GroupListBean;
import com.melmevex.edu.functionModule.main.chat.bean.MessageListBean;
import com.melmevex.edu.functionModule.main.chat.bean.UserMsgBean;
import com.melmevex.edu.functionModule.main.chat.util.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageDao {
	
	public static final String TABLE_NAME = "im_message";
	
	/**
	 * Column names shared by the insert, query and delete SQL below. COLUMN_IDENTIFY holds the
	 * Utils.getUserIdentify value that separates one account's rows from another's on the same
	 * device.
	 */
	public static final String COLUMN_ID = "id";
	public static final String COLUMN_MSG_ID = "msg_id";
	public static final String COLUMN_ORG_ID = "org_id";
	public static final String COLUMN_TYPE = "type";
	public static final String COLUMN_CONTENT = "content";
	public static final String COLUMN_DATA_TYPE = "data_type";
	public static final String COLUMN_SEND_UID = "send_uid";
	public static final String COLUMN_SEND_USERNAME = "send_username";
	public static final String COLUMN_SEND_USER_NAME = "send_user_name";
	public static final String COLUMN_FILE_PATH = "file_path";
	public static final String COLUMN_FILE_LOCAL_PATH = "file_local_path";
	public static final String COLUMN_FILE_TIME = "file_time";
	public static final String COLUMN_CREATE_TIME = "create_time";
	public static final String COLUMN_TALKER = "talker";
	public static final String COLUMN_IS_SEND = "is_send";
	public static final String COLUMN_SEND_STATUS = "send_status";
	public static final String COLUMN_STATUS = "status";
	public static final String COLUMN_FILE_SIZE = "file_size";
	public static final String COLUMN_IDENTIFY = "identify";

	/**
	 * Set once in the constructor from DBOpenHelper.getInstance; each method asks it for the
	 * database afresh.
	 */
	private DBOpenHelper mDBOpenHelper;

	/**
	 * Kept for the Utils identify and login-user lookups and for building UserDao and GroupDao
	 * instances inside the list methods.
	 */
	private Context mContext;
	

	public MessageDao(Context context) {
		super();
		this.mDBOpenHelper = DBOpenHelper.getInstance(context);
		this.mContext = context;
	}
	
	/**
	 * Writes each map entry as a column update on the row with this id that also belongs to the
	 * current identify. Keys are used directly as column names, so every key except "headimage",
	 * which is skipped, must name a real column. A null map is treated as empty, and null values
	 * are stored as empty strings.
	 */
	public void updateMsg(int id, Map<String, String> dataMap){
		SQLiteDatabase db = this.mDBOpenHelper.getReadableDatabase();
		ContentValues values = new ContentValues();
		
		if(dataMap == null){
			dataMap = new HashMap<String, String>();
		}
		
		String tmpIdentify = Utils.getUserIdentify(this.mContext);
		Utils.getLoginUser(this.mContext).get("orgId").toString();
		
		for(Map.Entry<String, String> set : dataMap.entrySet()){
			String dbField = set.getKey().toString();
			String dbValue = "";
			if(set.getValue() == null){
				dbValue = "";
			}else{
				dbValue = (String) set.getValue();
			}
			if(!dbField.equals("headimage")){
				values.put(dbField, dbValue);
			}
		}

		// Argument order must follow the placeholders: the row id first (as text), then the
		// identify.
		String[] tmpWhere = {id + "", tmpIdentify};
		db.update(MessageDao.TABLE_NAME, values, "id=? AND identify=?", tmpWhere);
	}
	
	/**
	 * Inserts one row, binding all 18 columns positionally, then stores the new row id in msgObj
	 * so later updateMsg(id, ...) calls can target it. The value array must stay in the same order
	 * as the column list, with the identify always last.
	 */
	public void msgToDb(MessageListBean msgObj,
						int msgId, int orgId, int uid, String username,
						String truename, int type, int dataType, String talker,
						String content, String filePath, String fileLocalPath, String fileSize,
						int fileTime, String createTime, int status, int sendStatus, int isSend){

		SQLiteDatabase db = this.mDBOpenHelper.getReadableDatabase();
		String tmpIdentify = Utils.getUserIdentify(this.mContext);

		db.execSQL("INSERT INTO " + MessageDao.TABLE_NAME + "(" + 
		        	MessageDao.COLUMN_MSG_ID + ", " +
					MessageDao.COLUMN_ORG_ID + ", " +
		        	MessageDao.COLUMN_SEND_UID + ", " +
		        	MessageDao.COLUMN_SEND_USERNAME + ", " +
		        	MessageDao.COLUMN_SEND_USER_NAME + ", " +
		        	MessageDao.COLUMN_TYPE + ", " +
		        	MessageDao.COLUMN_DATA_TYPE + ", " +
		        	MessageDao.COLUMN_TALKER + ", " +
		        	MessageDao.COLUMN_CONTENT + ", " +
					MessageDao.COLUMN_FILE_PATH + ", " +
					MessageDao.COLUMN_FILE_LOCAL_PATH + ", " +
		        	MessageDao.COLUMN_FILE_SIZE + ", " +
		        	MessageDao.COLUMN_FILE_TIME + ", " +
		        	MessageDao.COLUMN_CREATE_TIME + ", " +
		        	MessageDao.COLUMN_STATUS + ", " +
		        	MessageDao.COLUMN_SEND_STATUS + ", " +
		        	MessageDao.COLUMN_IS_SEND + ", " +
		        	MessageDao.COLUMN_IDENTIFY +
		        	") VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);", 
		        	new Object[]{msgId, orgId, uid, username, truename, type, dataType, talker, content, filePath, fileLocalPath, fileSize, fileTime, createTime, status, sendStatus, isSend, tmpIdentify});

		// last_insert_rowid reports the most recent insert on this connection, so this read has to
		// follow the execSQL above with no other insert in between.
		Integer newId = getLastInsertID();
		msgObj.setId(newId);
	}

	/**
	 * Same positional insert as msgToDb, with the identely identical column and value order, but
	 * the generated row id is not read back.
	 */
	public void dataToDb(int msgId, int orgId, int uid, String username,
						String truename, int type, int dataType, String talker,
						String content, String filePath, String fileLocalPath, String fileSize,
						int fileTime, String createTime, int status, int sendStatus, int isSend){
		SQLiteDatabase db = this.mDBOpenHelper.getReadableDatabase();

		String tmpIdentify = Utils.getUserIdentify(this.mContext);

		db.execSQL("INSERT INTO " + MessageDao.TABLE_NAME + "(" +
						MessageDao.COLUMN_MSG_ID + ", " +
						MessageDao.COLUMN_ORG_ID + ", " +
						MessageDao.COLUMN_SEND_UID + ", " +
						MessageDao.COLUMN_SEND_USERNAME + ", " +
						MessageDao.COLUMN_SEND_USER_NAME + ", " +
						MessageDao.COLUMN_TYPE + ", " +
						MessageDao.COLUMN_DATA_TYPE + ", " +
						MessageDao.COLUMN_TALKER + ", " +
						MessageDao.COLUMN_CONTENT + ", " +
						MessageDao.COLUMN_FILE_PATH + ", " +
						MessageDao.COLUMN_FILE_LOCAL_PATH + ", " +
						MessageDao.COLUMN_FILE_SIZE + ", " +
						MessageDao.COLUMN_FILE_TIME + ", " +
						MessageDao.COLUMN_CREATE_TIME + ", " +
						MessageDao.COLUMN_STATUS + ", " +
						MessageDao.COLUMN_SEND_STATUS + ", " +
						MessageDao.COLUMN_IS_SEND + ", " +
						MessageDao.COLUMN_IDENTIFY +
						") VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);",
				new Object[]{msgId, orgId, uid, username, truename, type, dataType, talker, content, filePath, fileLocalPath, fileSize, fileTime, createTime, status, sendStatus, isSend, tmpIdentify});
	}

	/**
	 * Returns one page of a conversation. It first marks the conversation's rows as status 1, then
	 * reads up to 20 rows newest first and builds a bean per row. It writes each row's status back
	 * through updateMsg and finally sorts the page with MessageListBean's own ordering.
	 */
	public List<MessageListBean> getIMDataList(int type, String uniqueName, String talker, int pageNum){
		List<MessageListBean> dataArr = new ArrayList<MessageListBean>();
		updateMsgStatus(type, uniqueName, talker);
		Cursor cursor = null;
		SQLiteDatabase db = this.mDBOpenHelper.getReadableDatabase();
		MessageListBean messageListBean = null;
		String tmpIdentify = Utils.getUserIdentify(this.mContext);
		Utils.getLoginUser(this.mContext).get("orgId").toString();

		// Any pageNum below 1, including 0 and negatives, falls back to page 1.
		int intPageNum = (pageNum == 0 || pageNum < 1) ? 1: pageNum;
		int intMaxIndex = 20;

		// Page size is fixed at 20. For example, pageNum 3 gives startIndex 40, so the query
		// appends LIMIT 40,20; page 1 gives LIMIT 0,20.
		int startIndex = intMaxIndex * (intPageNum - 1);
		// Type 2 selects by talker only. Other types take rows from uniqueName to talker and from
		// talker to uniqueName. Both queries group by msg_id, so rows sharing a msg_id produce a
		// single result. The LIMIT clause rides inside the orderBy argument and ends up after
		// ORDER BY in the built SQL.
		if(type == 2){
			cursor = db.query(MessageDao.TABLE_NAME, null, MessageDao.COLUMN_IDENTIFY + "=? AND " + MessageDao.COLUMN_TYPE + "=? AND " + MessageDao.COLUMN_TALKER + "=?", new String[]{tmpIdentify, type + "", talker}, MessageDao.COLUMN_MSG_ID, null, MessageDao.COLUMN_CREATE_TIME + " DESC LIMIT " + startIndex + "," + intMaxIndex);
		}else{
			cursor = db.query(MessageDao.TABLE_NAME, null, MessageDao.COLUMN_IDENTIFY + "=? AND " + MessageDao.COLUMN_TYPE + "=? AND ((" + MessageDao.COLUMN_SEND_USERNAME + "=? AND " + MessageDao.COLUMN_TALKER + "=? ) OR (" + MessageDao.COLUMN_SEND_USERNAME + "=? AND " + MessageDao.COLUMN_TALKER + "=?))", new String[]{tmpIdentify, type + "", talker, uniqueName, uniqueName, talker}, MessageDao.COLUMN_MSG_ID, null, MessageDao.COLUMN_CREATE_TIME + " DESC LIMIT " + startIndex + "," + intMaxIndex);
		}

		dataArr.clear();
		while (cursor.moveToNext()) {
			int id = cursor.getInt(cursor.getColumnIndex(MessageDao.COLUMN_ID));
			int messageId = cursor.getInt(cursor.getColumnIndex(MessageDao.COLUMN_MSG_ID));
			int orgId = cursor.getInt(cursor.getColumnIndex(MessageDao.COLUMN_ORG_ID));
			String direction = cursor.getInt(cursor.getColumnIndex(MessageDao.COLUMN_TYPE)) + "";
			String dType = cursor.getInt(cursor.getColumnIndex(MessageDao.COLUMN_DATA_TYPE)) + "";
			String msgFromUid = cursor.getInt(cursor.getColumnIndex(MessageDao.COLUMN_SEND_UID)) + "";
			String msgContent = cursor.getString(cursor.getColumnIndex(MessageDao.COLUMN_CONTENT));
			String msgFromName = cursor.getString(cursor.getColumnIndex(MessageDao.COLUMN_SEND_USERNAME));
			String filePath = cursor.getString(cursor.getColumnIndex(MessageDao.COLUMN_FILE_PATH));
			String fileLocalPath = cursor.getString(cursor.getColumnIndex(MessageDao.COLUMN_FILE_LOCAL_PATH));
			String toName = cursor.getString(cursor.getColumnIndex(MessageDao.COLUMN_TALKER));
			float fileTime = cursor.getInt(cursor.getColumnIndex(MessageDao.COLUMN_FILE_TIME));
			String msgCreateAt = cursor.getInt(cursor.getColumnIndex(MessageDao.COLUMN_CREATE_TIME)) + "";
			String status = cursor.getInt(cursor.getColumnIndex(MessageDao.COLUMN_STATUS)) + "";
			String sendStatus = cursor.getInt(cursor.getColumnIndex(MessageDao.COLUMN_SEND_STATUS)) + "";
			String isLocal = cursor.getInt(cursor.getColumnIndex(MessageDao.COLUMN_IS_SEND)) + "";

			messageListBean = new MessageListBean(Integer.parseInt(messageId + ""), Integer.parseInt(direction),
					Integer.parseInt(dType), Integer.parseInt(isLocal), Integer.parseInt(sendStatus)
			);

			messageListBean.setChatType(Integer.parseInt(direction));
			messageListBean.setDataType(Integer.parseInt(dType));
			messageListBean.setDirect(Integer.parseInt(isLocal));
			messageListBean.setMsgId(messageId);
			messageListBean.setId(Integer.parseInt(id + ""));
			messageListBean.setOrgId(Integer.parseInt(orgId + ""));
			// Chooses the bean builder from the stored data type. 1002 goes through
			// createRecorderMessage with the local path and file time, and keeps the status read
			// from the row. 1003 uses the image builder, 1004 the file builder and 1005
			// createTips. Every other type is built as text. All of these non-1002 types force
			// status to 1.
			if (dType.equals("1002")) {
				messageListBean.createRecorderMessage(fileLocalPath, fileTime, Integer.parseInt(msgFromUid), msgFromName, toName, Integer.parseInt(msgCreateAt));
				messageListBean.setAbsoluteFilePath(filePath);
				messageListBean.setStatus(Integer.parseInt(status));
			} else if (dType.equals("1003")) {
				messageListBean.createImageMessage(fileLocalPath, true, Integer.parseInt(msgFromUid), msgFromName, toName, Integer.parseInt(msgCreateAt));
				messageListBean.setAbsoluteFilePath(filePath);
				status = "1";
				messageListBean.setStatus(1);
			} else if (dType.equals("1004")) {
				messageListBean.createFileMessage(fileLocalPath, Integer.parseInt(msgFromUid), msgFromName, toName, Integer.parseInt(msgCreateAt));
				messageListBean.setAbsoluteFilePath(filePath);
				status = "1";
				messageListBean.setStatus(1);
			} else if (dType.equals("1005")) {
				messageListBean.createTips(msgContent, Integer.parseInt(msgFromUid), msgFromName, toName, Integer.parseInt(msgCreateAt));
				status = "1";
				messageListBean.setStatus(1);
			} else {
				messageListBean.createTxtMessage(msgContent, Integer.parseInt(msgFromUid), msgFromName, toName, Integer.parseInt(msgCreateAt));
				status = "1";
				messageListBean.setStatus(1);
			}

			// Saves the chosen status back to the row. Because updateMsgStatus has already run
			// with the same filter, the stored status read for a 1002 row is also 1 here.
			Map<String, String> setMap = new HashMap<String, String>();
			setMap.put("status", status);
			updateMsg(id, setMap);
			dataArr.add(messageListBean);
		}
		cursor.close();
        // The page was fetched newest first; this reorders it by MessageListBean's compareTo.
        Collections.sort(dataArr);
        return dataArr;
	}

	/**
	 * Sets status 1 on every row of the conversation, using the same filter and arguments as
	 * getIMDataList's query. It is not limited to the requested page.
	 */
	private void updateMsgStatus(int type, String uniqueName, String talker){
		SQLiteDatabase db = this.mDBOpenHelper.getReadableDatabase();
		String tmpIdentify = Utils.getUserIdentify(this.mContext);
		ContentValues values = new ContentValues();
		values.put(MessageDao.COLUMN_STATUS, 1);

		if(type == 2) {
			db.update(MessageDao.TABLE_NAME, values, MessageDao.COLUMN_IDENTIFY + "=? AND " + MessageDao.COLUMN_TYPE + "=? AND " + MessageDao.COLUMN_TALKER + "=?", new String[]{tmpIdentify, type + "", talker});
		}else{
			db.update(MessageDao.TABLE_NAME, values, MessageDao.COLUMN_IDENTIFY + "=? AND " + MessageDao.COLUMN_TYPE + "=? AND ((" + MessageDao.COLUMN_SEND_USERNAME + "=? AND " + MessageDao.COLUMN_TALKER + "=? ) OR (" + MessageDao.COLUMN_SEND_USERNAME + "=? AND " + MessageDao.COLUMN_TALKER + "=?))", new String[]{tmpIdentify, type + "", talker, uniqueName, uniqueName, talker});
		}
	}

	/**
	 * Rebuilds GlobalParams.msgDatas, clearing it first, with one map per conversation. Each map
	 * holds the partner id, display name, preview text, time, icon, chat type and the other name
	 * in the pair. The SQL keys type 2 rows by talker and other rows by "sender_talker", returns
	 * one row per key, and orders those rows by create_time descending.
	 */
	public void  getLocalMessageList(){
		SQLiteDatabase db = mDBOpenHelper.getReadableDatabase();
		String tmpIdentify = Utils.getUserIdentify(this.mContext);
		Utils.getLoginUser(this.mContext).get("orgId").toString();

		Cursor cursor = db.rawQuery("SELECT CASE " + MessageDao.COLUMN_TYPE + " WHEN 2 THEN " + MessageDao.COLUMN_TALKER + " ELSE " + MessageDao.COLUMN_SEND_USERNAME + " || '_' || " + MessageDao.COLUMN_TALKER + " END AS keys, m.* FROM " + MessageDao.TABLE_NAME + " AS m WHERE " + MessageDao.COLUMN_IDENTIFY + "=? GROUP BY keys ORDER BY " + MessageDao.COLUMN_CREATE_TIME + " DESC;", new String[] { tmpIdentify });
		HashMap<String, Object> itemHashMap = null;
		String currentAccUsername = Utils.getLoginUser(this.mContext).get("username").toString();
		UserDao userDao = new UserDao(this.mContext);
		GlobalParams.msgDatas.clear();
		HashMap<String, String> tmpKeys = new HashMap<String, String>();
		while(cursor.moveToNext()){
			itemHashMap = new HashMap();
			String keys = cursor.getString(cursor.getColumnIndex("keys"));
			int type = cursor.getInt(cursor.getColumnIndex(MessageDao.COLUMN_TYPE));

			// a private chat is keyed "sender_talker"; skip it if the reversed pair was already listed
			String utils = "";
			if(type == 2){
				utils = keys;
			}else {
				// The reversed key is built from the first two pieces of the split. It only
				// matches the earlier key when neither username contains an underscore. For
				// example, "ann_bob" yields "bob_ann".
				String keyStr[] = keys.split("_");
				utils = keyStr[1] + "_" + keyStr[0];
			}

			// Only the key actually seen is recorded. A later row whose reverse is already
			// present, such as "bob_ann" after "ann_bob", is skipped, so the first row in
			// create_time order represents the pair.
			if(tmpKeys.get(utils) == null){
				tmpKeys.put(keys, keys);
			}else{
				continue;
			}

			int createAt = cursor.getInt(cursor.getColumnIndex(MessageDao.COLUMN_CREATE_TIME));
			String fromUsername = cursor.getString(cursor.getColumnIndex(MessageDao.COLUMN_SEND_USERNAME));
			String truename = cursor.getString(cursor.getColumnIndex(MessageDao.COLUMN_SEND_USER_NAME));
			String msgContent = cursor.getString(cursor.getColumnIndex(MessageDao.COLUMN_CONTENT));
			String toUsername = cursor.getString(cursor.getColumnIndex(MessageDao.COLUMN_TALKER));
			String dType = cursor.getInt(cursor.getColumnIndex(MessageDao.COLUMN_DATA_TYPE)) + "";
			String lastMessage = "";
			// File, image and voice data types show a fixed bracketed label as the preview. Every
			// other type shows the stored content.
			if(dType.equals("1004")){
				lastMessage = "[文件]";
			}else if(dType.equals("1003")) {
				lastMessage = "[图片]";
			}else if(dType.equals("1002")) {
				lastMessage = "[语音]";
			}else{
				lastMessage = msgContent;
			}

			String headImage = null;
			String tmpNickname = "";
			String tmpToUsername = "";
			// For type 2 rows, fromUserName is the sender and uuid stays the talker. The name and
			// icon come from the GroupDao record for that talker, with "GROUP NAME" when no record
			// is found.
			if(type == 2){
				tmpToUsername = fromUsername;
				tmpNickname = truename;

				GroupDao groupDao = new GroupDao(this.mContext);
				GroupListBean tmpGroupListBean = groupDao.getGroupInfoByGroupId(toUsername);
				if(tmpGroupListBean != null){
					tmpNickname = tmpGroupListBean.getGroupName();
					headImage = tmpGroupListBean.getGroupIcon();
				}else{
					tmpNickname = "GROUP NAME";
				}

			}else {
				// Puts the other party in uuid. If the current user sent the row, uuid stays the
				// talker and fromUserName is the current user. Otherwise the two swap: a row from
				// "ann" to "me" gives uuid "ann" and fromUserName "me".
				if(fromUsername.equals(currentAccUsername)){
					tmpToUsername = fromUsername;
				}else{
					tmpToUsername = toUsername;
					toUsername = fromUsername;
				}
				headImage = null;


				// The contact lookup uses the partner name chosen above. The display name falls
				// back from the contact's name to the row's stored sender name, and then to the
				// partner name if that is empty.
				ContactListBean contactDetail = userDao.getUserDetail(toUsername);
				if(contactDetail != null && contactDetail.getmImage() != ""){
					headImage = contactDetail.getmImage();
				}
				if(contactDetail != null && contactDetail.getmName() != null){
					tmpNickname = contactDetail.getmName();
				}else{
					tmpNickname = truename;
				}

				if("".equals(tmpNickname)){
					tmpNickname = toUsername;
				}
				if(contactDetail != null){
					itemHashMap.put("uid", contactDetail.getmUid());
				}
			}

			// These key names are what readers of GlobalParams.msgDatas look up. The "uid" key is
			// present only when a contact record was found.
			itemHashMap.put("uuid", toUsername);
			itemHashMap.put("truename", tmpNickname);
			itemHashMap.put("lastMessage", lastMessage);
			itemHashMap.put("lastMessageTime", createAt);
			itemHashMap.put("headImage", headImage);
			itemHashMap.put("contentType", type);
			itemHashMap.put("fromUserName", tmpToUsername);

			GlobalParams.msgDatas.add(itemHashMap);
		}
		cursor.close();
	}

	/**
	 * Same grouping, reverse-pair skipping, preview labels and name resolution as
	 * getLocalMessageList. The difference is that it returns the entries as UserMsgBean objects
	 * and does not touch GlobalParams.msgDatas.
	 */
	public List<UserMsgBean> getLocalMessage(){
		List<UserMsgBean> messageListArr = new ArrayList<UserMsgBean>();
		SQLiteDatabase db = this.mDBOpenHelper.getReadableDatabase();
		String tmpIdentify = Utils.getUserIdentify(this.mContext);
		Utils.getLoginUser(this.mContext).get("orgId").toString();

		Cursor cursor = db.rawQuery("SELECT CASE " + MessageDao.COLUMN_TYPE + " WHEN 2 THEN " + MessageDao.COLUMN_TALKER + " ELSE " + MessageDao.COLUMN_SEND_USERNAME + " || '_' || " + MessageDao.COLUMN_TALKER + " END AS keys, m.* FROM " + MessageDao.TABLE_NAME + " AS m WHERE " + MessageDao.COLUMN_IDENTIFY + "=? GROUP BY keys ORDER BY " + MessageDao.COLUMN_CREATE_TIME + " DESC;", new String[] { tmpIdentify });
		UserMsgBean userMsgBean = null;
		String currentAccUsername = Utils.getLoginUser(this.mContext).get("username").toString();
		UserDao userDao = new UserDao(this.mContext);
		HashMap<String, String> tmpKeys = new HashMap<String, String>();

		while(cursor.moveToNext()){
			userMsgBean = new UserMsgBean();
			String keys = cursor.getString(cursor.getColumnIndex("keys"));
			int type = cursor.getInt(cursor.getColumnIndex(MessageDao.COLUMN_TYPE));

			String utils = "";
			if(type == 2){
				utils = keys;
			}else {
				String keyStr[] = keys.split("_");
				utils = keyStr[1] + "_" + keyStr[0];
			}

			if(tmpKeys.get(utils) == null){
				tmpKeys.put(keys, keys);
			}else{
				continue;
			}

			int createAt = cursor.getInt(cursor.getColumnIndex(MessageDao.COLUMN_CREATE_TIME));
			String fromUsername = cursor.getString(cursor.getColumnIndex(MessageDao.COLUMN_SEND_USERNAME));
			String truename = cursor.getString(cursor.getColumnIndex(MessageDao.COLUMN_SEND_USER_NAME));
			String msgContent = cursor.getString(cursor.getColumnIndex(MessageDao.COLUMN_CONTENT));
			String toUsername = cursor.getString(cursor.getColumnIndex(MessageDao.COLUMN_TALKER));
			String dType = cursor.getInt(cursor.getColumnIndex(MessageDao.COLUMN_DATA_TYPE)) + "";
			String lastMessage = "";
			if(dType.equals("1004")){
				lastMessage = "[文件]";
			}else if(dType.equals("1003")) {
				lastMessage = "[图片]";
			}else if(dType.equals("1002")) {
				lastMessage = "[语音]";
			}else{
				lastMessage = msgContent;
			}

			String headImage = null;
			String tmpNickname = "";
			String tmpToUsername = "";
			if(type == 2){
				tmpToUsername = fromUsername;
				tmpNickname = truename;

				GroupDao groupDao = new GroupDao(this.mContext);
				GroupListBean tmpGroupListBean = groupDao.getGroupInfoByGroupId(toUsername);
				if(tmpGroupListBean != null){
					tmpNickname = tmpGroupListBean.getGroupName();
					headImage = tmpGroupListBean.getGroupIcon();
				}else{
					tmpNickname = "GROUP NAME";
				}

			}else {
				if(fromUsername.equals(currentAccUsername)){
					tmpToUsername = fromUsername;
				}else{
					tmpToUsername = toUsername;
					toUsername = fromUsername;
				}
				headImage = null;


				ContactListBean contactDetail = userDao.getUserDetail(toUsername);
				if (contactDetail != null && contactDetail.getmImage() != "") {
					headImage = contactDetail.getmImage();
				}
				if (contactDetail != null && contactDetail.getmName() != null) {
					tmpNickname = contactDetail.getmName();
				} else {
					tmpNickname = truename;
				}

				if ("".equals(tmpNickname)) {
					tmpNickname = toUsername;
				}
				// The contact uid is stored as a string and parsed here, so it must be a decimal
				// integer, or parseInt throws.
				if (contactDetail != null && contactDetail.getmUid() != null) {
					userMsgBean.setUid(Integer.parseInt(contactDetail.getmUid()));
				}

			}

			userMsgBean.setLastUserName(toUsername);
			userMsgBean.setLastNickName(tmpNickname);
			userMsgBean.setHeadImage(headImage);
			userMsgBean.setLastMessage(lastMessage);
			userMsgBean.setLastMessageTime(createAt);
			userMsgBean.setChatType(type);
			userMsgBean.setFromUserName(tmpToUsername);

			messageListArr.add(userMsgBean);
		}
		cursor.close();
		return  messageListArr;
	}

	/**
	 * Counts rows in a given status for one conversation. For type 2, the count matches talker
	 * against uniqueName, and the talker argument is not used.
	 */
	public int getMsgCount(int type, int status, String uniqueName, String talker){
		SQLiteDatabase db = this.mDBOpenHelper.getReadableDatabase();
		String tmpIdentify = Utils.getUserIdentify(this.mContext);
		Utils.getLoginUser(this.mContext).get("orgId").toString();
		Cursor cursor = null;
		if(type == 2){
			// This aggregate has no GROUP BY, so it always returns exactly one row. When nothing
			// matches, that row has a total of 0 and a null key, and the method returns 0.
			cursor = db.rawQuery("SELECT count(" + MessageDao.COLUMN_MSG_ID + ") total, m." + MessageDao.COLUMN_TALKER + " as keys, m.* FROM " + MessageDao.TABLE_NAME + " AS m WHERE " + MessageDao.COLUMN_TYPE + "=? AND " + MessageDao.COLUMN_TALKER + " = ? AND " + MessageDao.COLUMN_STATUS + " = ? AND " + MessageDao.COLUMN_IDENTIFY + " = ?", new String[] { 2 + "", uniqueName, status + "", tmpIdentify});
		}else{
			// Any type other than 2 counts type 1 rows, grouped by direction, so at most two rows
			// come back. For example, 3 rows from me to ann and 2 from ann to me give keys
			// "me_ann" (3) and "ann_me" (2).
			cursor = db.rawQuery("SELECT count(" + MessageDao.COLUMN_MSG_ID + ") total, CASE " + MessageDao.COLUMN_TYPE + " WHEN 2 THEN " + MessageDao.COLUMN_TALKER + " ELSE " + MessageDao.COLUMN_SEND_USERNAME + " || '_' || " + MessageDao.COLUMN_TALKER + " END AS keys, m.* FROM " + MessageDao.TABLE_NAME + " AS m WHERE " + MessageDao.COLUMN_TYPE + "=? AND " + MessageDao.COLUMN_STATUS + " = ? AND " + MessageDao.COLUMN_IDENTIFY + "=? AND (( " + MessageDao.COLUMN_SEND_USERNAME + "=? AND " + MessageDao.COLUMN_TALKER + "=? ) OR ( " + MessageDao.COLUMN_SEND_USERNAME + "=? AND " + MessageDao.COLUMN_TALKER + "=? )) GROUP BY keys;", new String[] { 1 + "", status + "", tmpIdentify, uniqueName, talker, talker, uniqueName});
		}
		HashMap<String, String> tmpKeys = new HashMap<String, String>();
		int total = 0;
		while(cursor.moveToNext()) {
			String keys = cursor.getString(cursor.getColumnIndex("keys"));

			String utils = "";
			if (type == 2) {
				utils = keys;
			} else {
				String keyStr[] = keys.split("_");
				utils = keyStr[1] + "_" + keyStr[0];
			}

			// Both branches add the row's total, so the two directions are summed rather than
			// deduplicated. In the example above the method returns 5.
			if (tmpKeys.get(utils) == null) {
				tmpKeys.put(keys, keys);
			}else{
				total = total + cursor.getInt(cursor.getColumnIndex("total"));
				continue;
			}

			total = total + cursor.getInt(cursor.getColumnIndex("total"));
		}

		cursor.close();
		return total;
	}

	/**
	 * Deletes every type 2 row for the current identify whose talker equals uid as text. Returns
	 * the number of rows removed, 0 if none matched.
	 */
	public int delGroupById(int uid){
		SQLiteDatabase db = this.mDBOpenHelper.getReadableDatabase();
		String tmpIdentify = Utils.getUserIdentify(this.mContext);
		Utils.getLoginUser(this.mContext).get("orgId").toString();

		int del = db.delete(MessageDao.TABLE_NAME, MessageDao.COLUMN_IDENTIFY + "=? AND " + MessageDao.COLUMN_TALKER + "=? AND " + MessageDao.COLUMN_TYPE + "=?", new String[]{tmpIdentify, uid + "", 2 + ""});

		return del;
	}

	/**
	 * Deletes the current identify's type 1 rows exchanged between username and talker, in both
	 * directions. Returns the number removed.
	 */
	public int delChatByUid(String username, String talker){
		SQLiteDatabase db = this.mDBOpenHelper.getReadableDatabase();
		String tmpIdentify = Utils.getUserIdentify(this.mContext);
		Utils.getLoginUser(this.mContext).get("orgId").toString();

		int del = db.delete(MessageDao.TABLE_NAME, MessageDao.COLUMN_IDENTIFY + "=? AND " + MessageDao.COLUMN_TYPE + "=? AND ((" + MessageDao.COLUMN_SEND_USERNAME + "=? AND " + MessageDao.COLUMN_TALKER + "=?) OR (" + MessageDao.COLUMN_SEND_USERNAME + "=? AND " + MessageDao.COLUMN_TALKER + "=?))", new String[]{tmpIdentify, 1 + "", username, talker, talker, username});

		return del;
	}

	/**
	 * Looks up a row by its primary id without filtering by identify. Returns null when no row has
	 * that id. Only the constructor fields and the content are filled in.
	 */
	public MessageListBean getOneMsg(int id) {
		MessageListBean msgObj = null;
		SQLiteDatabase db = this.mDBOpenHelper.getReadableDatabase();
		Cursor cursor = db.query(MessageDao.TABLE_NAME, null, MessageDao.COLUMN_ID + " = ? ", new String[] { String.valueOf(id) }, null, null, MessageDao.COLUMN_ID + " DESC", "0,1");
		if (cursor.moveToFirst()) {
			msgObj = new MessageListBean(
					cursor.getInt(cursor.getColumnIndex(MessageDao.COLUMN_MSG_ID)),
					cursor.getInt(cursor.getColumnIndex(MessageDao.COLUMN_TYPE)),
					cursor.getInt(cursor.getColumnIndex(MessageDao.COLUMN_DATA_TYPE)),
					cursor.getInt(cursor.getColumnIndex(MessageDao.COLUMN_IS_SEND)),
					cursor.getInt(cursor.getColumnIndex(MessageDao.COLUMN_SEND_STATUS))
			);
			msgObj.setContent(cursor.getString(cursor.getColumnIndex(MessageDao.COLUMN_CONTENT)));
		}
		cursor.close();
		return msgObj;
	}
	
	/**
	 * Returns the row id of the last insert made on this connection. The FROM clause makes the
	 * query return one identical row per table row, so only the first is read. On an empty table
	 * no row comes back and 0 is returned.
	 */
	private int getLastInsertID() {
		int newId = 0;
		final SQLiteDatabase db = this.mDBOpenHelper.getReadableDatabase();
		String sql = "SELECT last_insert_rowid() FROM " + MessageDao.TABLE_NAME;
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor.moveToFirst()) {
			newId = cursor.getInt(0);
		}
		cursor.close();
		return newId;
	}
}
