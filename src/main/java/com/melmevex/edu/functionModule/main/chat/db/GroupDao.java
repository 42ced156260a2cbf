/*
 * Keeps a per-user local copy of chat groups in the im_group SQLite table and fills it from a
 * remote service. Every read and write is limited to the current user's identify value from Utils,
 * so one table holds groups for several accounts side by side. getGroupList loads matching rows
 * into the shared static GlobalParams.mGroupList, and the two lookup methods each return a single
 * bean. groupInfoToDb inserts or updates one row, keyed by identify plus group_id.
 * getRemoteGroupByGroupId posts to the server, and its callback writes each returned group through
 * groupInfoToDb.
 */
package com.melmevex.edu.functionModule.main.chat.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.melmevex.edu.functionModule.main.chat.GlobalParams;
import com.melmevex.edu.functionModule.main.chat.bean.GroupListBean;
import com.melmevex.edu.functionModule.main.chat.util.OkHttpManager;
import com.melmevex.edu.functionModule.main.chat.util.Utils;

import okhttp3.Request;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance gets its helper from DBOpenHelper.getInstance in the constructor. It keeps the
 * Context so that every call can look up the user's identify, login data and server address.
 */
public class GroupDao {
    private Context mContext;
    private static GroupDao instance;
    private DBOpenHelper mDBOpenHelper;

    public GroupDao(Context context) {
        super();
        this.mContext = context;
        mDBOpenHelper = DBOpenHelper.getInstance(context);
    }

    /**
     * Column names shared by all the SQL below. id is read back into the bean but never written
     * here, while group_id is the group's own key used for lookups, updates and deletes.
     */
    public static final String TABLE_NAME = "im_group";
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_GROUP_ID = "group_id";
    public static final String COLUMN_UID = "uid";
    public static final String COLUMN_ORG_ID = "org_id";
    public static final String COLUMN_CREATE_TIME = "create_time";
    public static final String COLUMN_GROUP_NUMBER = "group_number";
    public static final String COLUMN_GROUP_NAME = "group_name";
    public static final String COLUMN_GROUP_SUMMARY = "group_summary";
    public static final String COLUMN_GROUP_NOTICE = "group_notice";
    public static final String COLUMN_GROUP_ICON = "group_icon";
    public static final String COLUMN_GROUP_QR_CODE = "group_qr_code";
    public static final String COLUMN_IS_SHOW = "is_show";
    public static final String COLUMN_IS_CHECKED = "is_checked";
    public static final String COLUMN_IDENTIFY = "identify";


    /**
     * 查询从本地获取全部群聊列表
     *
     * @param groupName 群聊名
     */
    public void getGroupList(String groupName) {
        SQLiteDatabase db = mDBOpenHelper.getReadableDatabase();
        String identify = Utils.getUserIdentify(mContext);
        // The shared list is cleared before the database check, so callers see an empty list when
        // the database is not open, not stale entries from an earlier call.
        GlobalParams.mGroupList.clear();

        Cursor cursor;
        GroupListBean groupBean;
        if (db.isOpen()) {
            if (TextUtils.isEmpty(groupName)) {
                // With a null or empty name, every group stored for the current user is loaded.
                cursor = db.rawQuery("SELECT * FROM " + TABLE_NAME + " WHERE " + COLUMN_IDENTIFY + "=?", new String[]{identify});
            } else {
                // The name is wrapped for a substring match, so "Request" becomes "%Request%". Any % or _
                // typed into groupName also acts as a LIKE wildcard.
                cursor = db.rawQuery("SELECT * FROM " + TABLE_NAME + " WHERE " + COLUMN_IDENTIFY + "=?" +
                        " AND " + COLUMN_GROUP_NAME + " like ?", new String[]{identify, "%" + groupName + "%"});
            }
            // Rows are appended in whatever order SQLite returns them, since no ORDER BY is given.
            // Unlike the single-group lookups, the identify column is not copied into these beans.
            while (cursor.moveToNext()) {
                groupBean = new GroupListBean();
                int rid = cursor.getInt(cursor.getColumnIndex(COLUMN_ID));
                int groupID = cursor.getInt(cursor.getColumnIndex(COLUMN_GROUP_ID));
                int uid = cursor.getInt(cursor.getColumnIndex(COLUMN_UID));
                int orgId = cursor.getInt(cursor.getColumnIndex(COLUMN_ORG_ID));
                int createTime = cursor.getInt(cursor.getColumnIndex(COLUMN_CREATE_TIME));
                int groupNumber = cursor.getInt(cursor.getColumnIndex(COLUMN_GROUP_NUMBER));
                String groupName2 = cursor.getString(cursor.getColumnIndex(COLUMN_GROUP_NAME));
                String groupSummary = cursor.getString(cursor.getColumnIndex(COLUMN_GROUP_SUMMARY));
                String groupNotice = cursor.getString(cursor.getColumnIndex(COLUMN_GROUP_NOTICE));
                String groupIcon = cursor.getString(cursor.getColumnIndex(COLUMN_GROUP_ICON));
                String groupQRCode = cursor.getString(cursor.getColumnIndex(COLUMN_GROUP_QR_CODE));
                int isShow = cursor.getInt(cursor.getColumnIndex(COLUMN_IS_SHOW));
                int isChecked = cursor.getInt(cursor.getColumnIndex(COLUMN_IS_CHECKED));

                groupBean.setId(rid);
                groupBean.setGroupID(groupID);
                groupBean.setUid(uid);
                groupBean.setOrgId(orgId);
                groupBean.setCreateTime(createTime);
                groupBean.setGroupNumber(groupNumber);
                groupBean.setGroupName(groupName2);
                groupBean.setGroupSummary(groupSummary);
                groupBean.setGroupNotice(groupNotice);
                groupBean.setGroupIcon(groupIcon);
                groupBean.setGroupQRCode(groupQRCode);
                // Flags are stored as integers and only 1 reads as true, so a stored 0 or any
                // other value gives false.
                groupBean.setShow(isShow == 1);
                groupBean.setChecked(isChecked == 1);

                GlobalParams.mGroupList.add(groupBean);
            }
            // The cursor is closed only after every row has been copied into the shared list.
            cursor.close();
        }
    }

    /**
     * 根据群组ID获取数据库中群聊信息
     *
     * @param groupId 群ID
     * @return 群聊对象
     */
    public GroupListBean getGroupInfoByGroupId(String groupId) {
        SQLiteDatabase db = mDBOpenHelper.getReadableDatabase();
        String identify = Utils.getUserIdentify(mContext);
        // Null is returned only when the database is not open. When no row matches, a fresh empty
        // bean comes back instead, so callers must check its fields rather than test for null.
        GroupListBean groupBean = null;
        if (db.isOpen()) {
            Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_NAME + " WHERE " + COLUMN_IDENTIFY + "=?" +
                    " AND " + COLUMN_GROUP_ID + "=?", new String[]{identify, groupId});
            groupBean = new GroupListBean();
            // Only the first matching row is used. groupInfoToDb writes at most one row per
            // identify plus group_id pair, so rows written through it give a single match.
            if (cursor.moveToFirst()) {
                int rid = cursor.getInt(cursor.getColumnIndex(COLUMN_ID));
                int groupID = cursor.getInt(cursor.getColumnIndex(COLUMN_GROUP_ID));
                int uid = cursor.getInt(cursor.getColumnIndex(COLUMN_UID));
                int orgId = cursor.getInt(cursor.getColumnIndex(COLUMN_ORG_ID));
                int createTime = cursor.getInt(cursor.getColumnIndex(COLUMN_CREATE_TIME));
                int groupNumber = cursor.getInt(cursor.getColumnIndex(COLUMN_GROUP_NUMBER));
                String groupName = cursor.getString(cursor.getColumnIndex(COLUMN_GROUP_NAME));
                String groupSummary = cursor.getString(cursor.getColumnIndex(COLUMN_GROUP_SUMMARY));
                String groupNotice = cursor.getString(cursor.getColumnIndex(COLUMN_GROUP_NOTICE));
                String groupIcon = cursor.getString(cursor.getColumnIndex(COLUMN_GROUP_ICON));
                String groupQRCode = cursor.getString(cursor.getColumnIndex(COLUMN_GROUP_QR_CODE));
                boolean isShow = cursor.getInt(cursor.getColumnIndex(COLUMN_IS_SHOW)) == 1;
                boolean isChecked = cursor.getInt(cursor.getColumnIndex(COLUMN_IS_CHECKED)) == 1;
                // The stored identify is copied here as well, so the bean records which user the
                // row belongs to.
                String identify2 = cursor.getString(cursor.getColumnIndex(COLUMN_IDENTIFY));

                groupBean.setId(rid);
                groupBean.setGroupID(groupID);
                groupBean.setUid(uid);
                groupBean.setOrgId(orgId);
                groupBean.setCreateTime(createTime);
                groupBean.setGroupNumber(groupNumber);
                groupBean.setGroupName(groupName);
                groupBean.setGroupSummary(groupSummary);
                groupBean.setGroupNotice(groupNotice);
                groupBean.setGroupIcon(groupIcon);
                groupBean.setGroupQRCode(groupQRCode);
                groupBean.setShow(isShow);
                groupBean.setChecked(isChecked);
                groupBean.setIdentify(identify2);
            }
            cursor.close();
        }
        return groupBean;
    }

    /**
     * 根据群号获取数据库中群聊信息
     *
     * @param groupNumber 群号
     * @return 群聊对象
     */
    public GroupListBean getFellowGroupInfo(String groupNumber) {
        SQLiteDatabase db = mDBOpenHelper.getReadableDatabase();
        String identify = Utils.getUserIdentify(mContext);
        GroupListBean groupBean = null;
        if (db.isOpen()) {
            // Besides the user and the group number, only rows whose uid and org_id both equal 1
            // match. The same group number stored under any other uid or org_id is not found.
            Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_NAME + " WHERE " + COLUMN_IDENTIFY + "=?" +
                    " AND " + COLUMN_GROUP_NUMBER + "=?" + " AND " + COLUMN_UID + "=?" + " AND " + COLUMN_ORG_ID + "=?", new String[]{identify, groupNumber, "1", "1"});
            // As in getGroupInfoByGroupId, an empty bean is returned when nothing matches and null
            // only when the database is not open.
            groupBean = new GroupListBean();
            if (cursor.moveToFirst()) {
                int rid = cursor.getInt(cursor.getColumnIndex(COLUMN_ID));
                int groupID = cursor.getInt(cursor.getColumnIndex(COLUMN_GROUP_ID));
                int uid = cursor.getInt(cursor.getColumnIndex(COLUMN_UID));
                int orgId = cursor.getInt(cursor.getColumnIndex(COLUMN_ORG_ID));
                int createTime = cursor.getInt(cursor.getColumnIndex(COLUMN_CREATE_TIME));
                // Named groupNumber2 so the stored value does not clash with the String parameter
                // used in the query.
                int groupNumber2 = cursor.getInt(cursor.getColumnIndex(COLUMN_GROUP_NUMBER));
                String groupName = cursor.getString(cursor.getColumnIndex(COLUMN_GROUP_NAME));
                String groupSummary = cursor.getString(cursor.getColumnIndex(COLUMN_GROUP_SUMMARY));
                String groupNotice = cursor.getString(cursor.getColumnIndex(COLUMN_GROUP_NOTICE));
                String groupIcon = cursor.getString(cursor.getColumnIndex(COLUMN_GROUP_ICON));
                String groupQRCode = cursor.getString(cursor.getColumnIndex(COLUMN_GROUP_QR_CODE));
                boolean isShow = cursor.getInt(cursor.getColumnIndex(COLUMN_IS_SHOW)) == 1;
                boolean isChecked = cursor.getInt(cursor.getColumnIndex(COLUMN_IS_CHECKED)) == 1;
                String identify2 = cursor.getString(cursor.getColumnIndex(COLUMN_IDENTIFY));

                groupBean.setId(rid);
                groupBean.setGroupID(groupID);
                groupBean.setUid(uid);
                groupBean.setOrgId(orgId);
                groupBean.setCreateTime(createTime);
                groupBean.setGroupNumber(groupNumber2);
                groupBean.setGroupName(groupName);
                groupBean.setGroupSummary(groupSummary);
                groupBean.setGroupNotice(groupNotice);
                groupBean.setGroupIcon(groupIcon);
                groupBean.setGroupQRCode(groupQRCode);
                groupBean.setShow(isShow);
                groupBean.setChecked(isChecked);
                groupBean.setIdentify(identify2);
            }
            cursor.close();
        }
        return groupBean;
    }

    /**
     * 存储群聊信息到数据库
     *
     * @param groupBean 群聊对象
     */
    public void groupInfoToDb(GroupListBean groupBean) {
        SQLiteDatabase db = mDBOpenHelper.getReadableDatabase();
        if (db.isOpen()) {
            String identify = Utils.getUserIdentify(mContext);
            // Existence is checked on identify plus group_id, the same pair the update uses as its
            // WHERE clause. This keeps each group stored at most once per user through this
            // method.
            Cursor query = db.rawQuery("SELECT * FROM " + TABLE_NAME + " WHERE " + COLUMN_IDENTIFY + "=?" +
                    " AND " + COLUMN_GROUP_ID + "=?", new String[]{identify, String.valueOf(groupBean.getGroupID())});
            boolean exists = query.moveToFirst();
            // The cursor is closed before the write, so the check and the insert or update do not
            // hold a cursor open together.
            query.close();
            if (!exists) {
                // On insert the id column is not given, and identify is taken from the current
                // user rather than from the bean. The boolean flags are bound as 1 or 0, which
                // matches the == 1 checks in the readers.
                db.execSQL("INSERT INTO " + TABLE_NAME + "(" + COLUMN_GROUP_ID + ", " + COLUMN_UID + ", " + COLUMN_ORG_ID + ", " + COLUMN_CREATE_TIME +
                                        ", " + COLUMN_GROUP_NUMBER + ", " + COLUMN_GROUP_NAME + ", " + COLUMN_GROUP_SUMMARY + ", " + COLUMN_GROUP_NOTICE +
                                        ", " + COLUMN_GROUP_ICON + ", " + COLUMN_GROUP_QR_CODE + ", " + COLUMN_IS_SHOW + ", " + COLUMN_IS_CHECKED +
                                        ", " + COLUMN_IDENTIFY + ") VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);",
                        new Object[]{groupBean.getGroupID(), groupBean.getUid(), groupBean.getOrgId(), groupBean.getCreateTime(), groupBean.getGroupNumber(), groupBean.getGroupName(),
                                groupBean.getGroupSummary(), groupBean.getGroupNotice(), groupBean.getGroupIcon(), groupBean.getGroupQRCode(), groupBean.isShow(), groupBean.isChecked(), identify});
            } else {
                // The update rewrites every stored field except group_id and identify, which form
                // the key. A bean carrying null strings therefore sets those columns to NULL. For
                // example, saving group 42 again for the same user takes this branch and changes
                // that one row.
                ContentValues cv = new ContentValues();
                cv.put(COLUMN_UID, groupBean.getUid());
                cv.put(COLUMN_ORG_ID, groupBean.getOrgId());
                cv.put(COLUMN_CREATE_TIME, groupBean.getCreateTime());
                cv.put(COLUMN_GROUP_NUMBER, groupBean.getGroupNumber());
                cv.put(COLUMN_GROUP_NAME, groupBean.getGroupName());
                cv.put(COLUMN_GROUP_SUMMARY, groupBean.getGroupSummary());
                cv.put(COLUMN_GROUP_NOTICE, groupBean.getGroupNotice());
                cv.put(COLUMN_GROUP_ICON, groupBean.getGroupIcon());
                cv.put(COLUMN_GROUP_QR_CODE, groupBean.getGroupQRCode());
                cv.put(COLUMN_IS_SHOW, groupBean.isShow());
                cv.put(COLUMN_IS_CHECKED, groupBean.isChecked());

                db.update(TABLE_NAME, cv, COLUMN_GROUP_ID + "=?" + " AND " + COLUMN_IDENTIFY + "=?", new String[]{String.valueOf(groupBean.getGroupID()), identify});
            }
        }
    }

    /**
     * 根据群Id从远程服务端获取群聊信息
     *
     * @param groupId 群ID
     * @return 群聊对象
     */
    public GroupListBean getRemoteGroupByGroupId(String groupId) {
        // uid and orgId come from the login-user map, and calling toString on them requires both
        // keys to be present.
        String uid = Utils.getLoginUser(mContext).get("uid").toString();
        String orgId = Utils.getLoginUser(mContext).get("orgId").toString();
        Map<String, String> params = new HashMap<>();
        params.put("uid", uid);
        params.put("orgId", orgId);
        params.put("groupId", groupId);
        // The bean is returned as soon as postAsync returns. Its fields are set only inside
        // requestSuccess, so a caller sees them filled only after that callback has run.
        final GroupListBean groupBean = new GroupListBean();

        // The endpoint is resolved by Utils.getServerAddress, using the application context and
        // the literal as its second argument.
        OkHttpManager.postAsync(Utils.getServerAddress(mContext.getApplicationContext(),
                "http://203.0.113.10:8080/im/getGroupInfo"), params, new OkHttpManager.DataCallBack() {
            @Override
            public void requestFailure(Request request, IOException e) {
                // Failures are only logged, so the returned bean and the database stay as they
                // were.
                Log.d("aaaaf", request + "---" + e.toString());
            }

            @Override
            public void requestSuccess(String result) throws Exception {
                Log.d("aaa", result);
                try {
                    JSONObject json = new JSONObject(result);
                    int status = json.getInt("status");
                    // Only status 200 is handled. Any other status leaves the bean and the
                    // database untouched.
                    if (status == 200) {
                        JSONArray data = json.getJSONArray("data");
                        // Each element of data overwrites the same bean and is saved before the
                        // next one is read. Every group reaches the database, while the returned
                        // bean ends up holding the last element's values. An empty array changes
                        // nothing.
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject group = (JSONObject) data.get(i);

                            // groupId here is the value from the response, which shadows the
                            // method's parameter of the same name inside this callback.
                            int groupId = Integer.parseInt(Utils.getJsonDataFromField(group, "groupId", ""));
                            int uid = Integer.parseInt(Utils.getJsonDataFromField(group, "uid", ""));
                            int orgId = Integer.parseInt(Utils.getJsonDataFromField(group, "orgId", ""));
                            int createTime = Integer.parseInt(Utils.getJsonDataFromField(group, "createTime", ""));
                            int groupNumber = Integer.parseInt(Utils.getJsonDataFromField(group, "groupNumber", ""));
                            String groupName = Utils.getJsonDataFromField(group, "groupName", "");
                            String groupSummary = Utils.getJsonDataFromField(group, "groupSummary", "");
                            String groupNotice = Utils.getJsonDataFromField(group, "groupNotice", "");
                            String groupIcon = Utils.getJsonDataFromField(group, "groupIcon", "");
                            String groupQRCode = Utils.getJsonDataFromField(group, "groupQRCode", "");
                            int isShow = Integer.parseInt(Utils.getJsonDataFromField(group, "isShow", ""));
                            int isChecked = Integer.parseInt(Utils.getJsonDataFromField(group, "isChecked", ""));

                            groupBean.setGroupID(groupId);
                            groupBean.setUid(uid);
                            groupBean.setOrgId(orgId);
                            groupBean.setCreateTime(createTime);
                            groupBean.setGroupNumber(groupNumber);
                            groupBean.setGroupName(groupName);
                            groupBean.setGroupSummary(groupSummary);
                            groupBean.setGroupNotice(groupNotice);
                            groupBean.setGroupIcon(groupIcon);
                            groupBean.setGroupQRCode(groupQRCode);
                            // The server sends the flags as numbers, and as in the local readers
                            // only 1 becomes true.
                            groupBean.setShow(isShow == 1);
                            groupBean.setChecked(isChecked == 1);

                            // A new GroupDao is built with the same Context, so it gets its helper
                            // from DBOpenHelper.getInstance just as this instance did.
                            // groupInfoToDb then inserts or updates the row by group ID for the
                            // current user.
                            GroupDao groupDao = new GroupDao(mContext);
                            groupDao.groupInfoToDb(groupBean);
                        }
                    }
                } catch (JSONException e) {
                    // Malformed JSON is logged and stops processing of the response. Groups saved
                    // before the error stay in the database.
                    e.printStackTrace();
                }
            }
        });

        return groupBean;
    }

    /**
     * 删除数据库指定群聊
     *
     * @param id 群ID
     * @return 影响的行数
     */
    public int delGroupById(int id) {
        SQLiteDatabase db = mDBOpenHelper.getReadableDatabase();
        // Despite the parameter name, id is matched against group_id, not the id column, and only
        // among the current user's rows. The result is the number of rows removed, which is 0 when
        // nothing matched.
        int delRows = db.delete(TABLE_NAME, COLUMN_IDENTIFY + "=?" + " AND " + COLUMN_GROUP_ID + "=?",
                new String[]{Utils.getUserIdentify(mContext), String.valueOf(id)});
        Log.d("GroupDao-->delGroupById", delRows + "---");
        return delRows;
    }
}
