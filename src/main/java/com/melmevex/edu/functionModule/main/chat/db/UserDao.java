/*
 * Stores and reads chat contact records in the SQLite table im_user, opened through DBOpenHelper.
 * Writes enter through saveUserInfo, which looks up a row by username, org id and login identity,
 * merges the role type and then calls saveUserInfoToDB to update or insert. In both write methods
 * the org id and identity come from Utils and the logged-in user. The readers return either
 * ContactListBean objects or HashMaps keyed by the column-name constants; some filter by identity
 * and type, while getUserInfo and getUserDetail filter by username alone. The headimage blob
 * column is filled separately, for example by HeadImageResponseListener.
 */
package com.melmevex.edu.functionModule.main.chat.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melmevex.edu.functionModule.main.chat.bean.ContactListBean;
import com.melmevex.edu.functionModule.main.chat.util.FileUtils;
import com.melmevex.edu.functionModule.main.chat.util.Utils;
import com.melmevex.edu.util.AppConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 用户数据库存储类
 */

public class UserDao {
    /**
     * Table name shared by every query here and by the head-image listener; the raw SQL strings
     * below spell it out literally, so a rename must touch both.
     */
    public static final String TABLE_NAME = "im_user";
    /**
     * Row id column; getGroupUserList and the ORDER BY id DESC queries read it, and the newest
     * insert has the highest id.
     */
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_UID = "uid";
    public static final String COLUMN_USERNAME = "username";
    public static final String COLUMN_TRUENAME = "user_name";
    /**
     * Blob column for the image bytes; inserts put 0 into it, and only the head-image listener
     * writes real bytes.
     */
    public static final String COLUMN_HEADIMAGE = "headimage";
    /**
     * Text column holding the image URL; update paths store it only after normalising duplicated
     * path segments.
     */
    public static final String COLUMN_HEADIMAGE_URL = "headimage_url";
    /**
     * Org id of the logged-in user at save time; it is part of the key used by saves and by the
     * head-image update.
     */
    public static final String COLUMN_ORG_ID = "org_id";

    public static final String COLUMN_SEX = "sex";
    public static final String COLUMN_EDU_NUM = "user_edu_num";
    public static final String COLUMN_CAMPUS = "user_school_campus";
    public static final String COLUMN_DEPARTMENT = "user_school_department";
    public static final String COLUMN_GRADE = "user_grade";
    public static final String COLUMN_CLASS = "user_class";
    public static final String COLUMN_DORM = "user_dorm";
    public static final String COLUMN_USER_TYPE = "user_type";
    public static final String COLUMN_TYPE = "type";//用户信息类型
    /**
     * Login identity string from Utils.getUserIdentify; with username and org_id it forms the key
     * of a user row, and most reads and the delete also filter on it.
     */
    public static final String COLUMN_IDENTIFY = "identify";

    private DBOpenHelper mDBOpenHelper;
    /**
     * Kept so that every method can fetch the current identity and login user through Utils,
     * whichever context a caller passes in.
     */
    private Context mContext;

    /**
     * Gets its database helper from DBOpenHelper.getInstance; no database is opened until a method
     * asks for one.
     */
    public UserDao(Context context) {
        mContext = context;
        mDBOpenHelper = DBOpenHelper.getInstance(mContext);
    }

    /**
     * Chooses between update and insert by looking for an existing row with the same username, org
     * id and identity, and decides which role type to store before handing off to
     * saveUserInfoToDB.
     */
    public void saveUserInfo(Context context, int type, int uid, String username,
                             String userTrueName, String userImageUrl, String sex,
                             String eduNum, String campus, String department,
                             String grade, String cls, String dorm, String userType) {
        SQLiteDatabase db = mDBOpenHelper.getReadableDatabase();
        String identify = Utils.getUserIdentify(mContext);
        // Needs a login user map that holds an orgId entry; if that entry is missing, toString
        // throws before any database work is done.
        String orgId = Utils.getLoginUser(mContext).get("orgId").toString();
        // An empty or null display name is replaced by the username, so the user_name column
        // always gets some text from this path.
        if ("".equals(userTrueName) || userTrueName == null) {
            userTrueName = username;
        }
        Cursor cursor = db.rawQuery("SELECT * FROM im_user WHERE username=? AND org_id=? AND identify=?",
                new String[]{username, orgId, identify});
        if (cursor.moveToNext()) {
            int currentType = cursor.getColumnIndex("type");
            // The type column is read as text and parsed, so a stored value that is not numeric
            // throws NumberFormatException here.
            currentType = Integer.valueOf(cursor.getString(currentType));
            // 已存在的用户保留原类型，除非传入的类型为 ROLE_THREE 或 ROLE_TWO
            if (type == AppConstants.ROLE_THREE) {
                currentType = AppConstants.ROLE_THREE;
            } else if (type == AppConstants.ROLE_TWO) {
                currentType = AppConstants.ROLE_TWO;
            } else if (currentType == 0) {
                currentType = AppConstants.ROLE_ONE;
            }
            boolean isHeadImageChanged = false;
            // The flag is set only when the new URL is non-empty and exactly equal to the URL
            // already stored for this row.
            if (!"".equals(userImageUrl) && userImageUrl != null) {
                int currentHeadImageUrl = cursor.getColumnIndex("headimage_url");
                if (userImageUrl.equals(cursor.getString(currentHeadImageUrl))) {
                    isHeadImageChanged = true;
                }
            }
            saveUserInfoToDB(context, currentType, uid, username, userTrueName, userImageUrl,
                    sex, eduNum, campus, department, grade, cls, dorm, userType, true, isHeadImageChanged);
        } else {
            boolean isHeadImageChanged = false;
            // For a new row, any non-empty URL sets the flag, because the row has no image yet.
            if (!"".equals(userImageUrl) && userImageUrl != null) {
                isHeadImageChanged = true;
            }
            saveUserInfoToDB(context, type, uid, username, userTrueName, userImageUrl,
                    sex, eduNum, campus, department, grade, cls, dorm, userType, false, isHeadImageChanged);
        }
        // Closed only after saveUserInfoToDB returns; if the save throws, the cursor stays open.
        cursor.close();
    }

    /**
     * Writes one user row; isExist selects an UPDATE keyed on username, org id and identify, or an
     * INSERT of a new row. Callers must decide isExist themselves, because an insert for a user
     * who already exists adds a second row.
     */
    public void saveUserInfoToDB(Context context, int type, int uid, String username,
                                 String userTrueName, String userImageUrl, String sex,
                                 String eduNum, String campus, String department,
                                 String grade, String cls, String dorm, String userType,
                                 boolean isExist, boolean isHeadImageChanged) {
        // Clamps type so that it is at least 1, so 0 or a negative value is stored as 1. The
        // string comparison never matches an int, so only the numeric check has any effect.
        if ("".equals(type) || type < 1) {
            type = 1;
        }
        final SQLiteDatabase db = mDBOpenHelper.getReadableDatabase();
        String identify = Utils.getUserIdentify(mContext);
        String orgId = Utils.getLoginUser(mContext).get("orgId").toString();
        if (isExist) {
            ContentValues values = new ContentValues();
            // The URL is normalised and written only when FileUtils finds a file extension;
            // otherwise the stored headimage_url is left as it is. For example,
            // "/Upload/index//Upload/index/a.jpg" becomes "/Upload/index/a.jpg", and
            // "x//upload/b.png" becomes "x/upload/b.png"; the second replace is case-sensitive and
            // leaves "//Upload" alone.
            if (!"".equals(FileUtils.getFileExtName(userImageUrl))) {
                userImageUrl = userImageUrl.replace("/Upload/index//Upload/index/", "/Upload/index/");
                values.put(COLUMN_HEADIMAGE_URL, userImageUrl.replace("//upload", "/upload"));
            }
            values.put(COLUMN_TRUENAME, userTrueName);
            values.put(COLUMN_UID, uid);
            values.put(COLUMN_SEX, sex);
            values.put(COLUMN_EDU_NUM, eduNum);
            values.put(COLUMN_CAMPUS, campus);
            values.put(COLUMN_DEPARTMENT, department);
            values.put(COLUMN_GRADE, grade);
            values.put(COLUMN_CLASS, cls);
            values.put(COLUMN_DORM, dorm);
            values.put(COLUMN_USER_TYPE, userType);
            values.put(COLUMN_TYPE, type);

            // The update leaves the key columns username, org_id and identify untouched, as well
            // as the headimage blob, so bytes saved earlier survive a profile refresh.
            db.update(TABLE_NAME, values, "username=? AND org_id=? AND identify=?",
                    new String[]{username, orgId, identify});
        } else {
            // The insert stores the URL exactly as given, without normalising it, puts 0 in
            // headimage and stamps the row with the current org id and identity, so later lookups
            // by the same login find it.
            db.execSQL("INSERT INTO im_user(uid, org_id, username, user_name, sex, " +
                            "user_edu_num, user_school_campus, user_school_department, " +
                            "user_grade, user_class, user_dorm, user_type, headimage_url, " +
                            "headimage, type, identify) " +
                            "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                    new Object[]{uid, orgId, username, userTrueName, sex, eduNum, campus,
                            department, grade, cls, dorm, userType, userImageUrl, 0, type, identify});
        }
    }

    /**
     * Builds a map from username to ContactListBean that includes the stored image bytes; if two
     * rows share a username, the one read later replaces the earlier entry.
     */
    public Map<String, ContactListBean> getGroupUserList(String groupId) {
        String identify = Utils.getUserIdentify(mContext);
        SQLiteDatabase db = mDBOpenHelper.getReadableDatabase();
        Map<String, ContactListBean> list = new HashMap<String, ContactListBean>();
        // If the database is not open, the empty map is returned.
        if (db.isOpen()) {
            Cursor cursor = null;
            while (cursor.moveToNext()) {
                byte[] userHeadImage = null;
                // Any failure while reading the blob is swallowed, and the bean then gets a null
                // image.
                try {
                    userHeadImage = cursor.getBlob(cursor.getColumnIndex(COLUMN_HEADIMAGE));
                } catch (Exception e) {
                }
                int currentId = cursor.getColumnIndex(COLUMN_ID);
                int id = cursor.getInt(currentId);
                currentId = cursor.getColumnIndex(COLUMN_USERNAME);
                String username = cursor.getString(currentId);
                currentId = cursor.getColumnIndex(COLUMN_TRUENAME);
                String trueName = cursor.getString(currentId);
                currentId = cursor.getColumnIndex(COLUMN_SEX);
                String sex = cursor.getString(currentId);
                currentId = cursor.getColumnIndex(COLUMN_EDU_NUM);
                String eduNum = cursor.getString(currentId);
                currentId = cursor.getColumnIndex(COLUMN_CAMPUS);
                String campus = cursor.getString(currentId);
                currentId = cursor.getColumnIndex(COLUMN_DEPARTMENT);
                String department = cursor.getString(currentId);
                currentId = cursor.getColumnIndex(COLUMN_GRADE);
                String grade = cursor.getString(currentId);
                currentId = cursor.getColumnIndex(COLUMN_CLASS);
                String cls = cursor.getString(currentId);
                currentId = cursor.getColumnIndex(COLUMN_DORM);
                String dorm = cursor.getString(currentId);
                currentId = cursor.getColumnIndex(COLUMN_USER_TYPE);
                String userType = cursor.getString(currentId);

                ContactListBean contactListBean = new ContactListBean();
                // The bean's uid is taken from the row's id column, not from the uid column.
                contactListBean.setmUid(String.valueOf(id));
                contactListBean.setmUsername(username);
                contactListBean.setmName(trueName);
                contactListBean.setmUserImage(userHeadImage);
                contactListBean.setmSex(sex);
                contactListBean.setmStuId(eduNum);
                contactListBean.setmUserCampus(campus);
                contactListBean.setmUserDepartment(department);
                contactListBean.setmUserGrade(grade);
                contactListBean.setmUserClass(cls);
                contactListBean.setmUserDorm(dorm);
                contactListBean.setmUserType(userType);

                list.put(username, contactListBean);
            }
            cursor.close();
        }
        return list;
    }

    /**
     * Returns the contacts of one type for the current identity, excluding the current user; GROUP
     * BY username gives one entry per username even when several rows exist.
     */
    public ArrayList<HashMap<String, Object>> getContactList(String currentUsername, String type) {
        SQLiteDatabase db = mDBOpenHelper.getReadableDatabase();
        ArrayList<HashMap<String, Object>> userlist = new ArrayList<HashMap<String, Object>>();
        String identify = Utils.getUserIdentify(mContext);
        String orgId = Utils.getLoginUser(mContext).get("orgId").toString();
        userlist.clear();
        if (db.isOpen()) {
            // type is compared as a string argument; SQLite applies the column's type affinity, so
            // "2" matches a stored 2.
            Cursor cursor = db.query(TABLE_NAME, null, "username !=? AND type=? AND identify=?",
                    new String[]{currentUsername, type, identify}, COLUMN_USERNAME, null, null);
            while (cursor.moveToNext()) {
                HashMap<String, Object> user = new HashMap<String, Object>();
                int userUid = cursor.getColumnIndex(COLUMN_UID);
                int uid = cursor.getInt(userUid);
                int userUsername = cursor.getColumnIndex(COLUMN_USERNAME);
                String username = cursor.getString(userUsername);
                int userTrueName = cursor.getColumnIndex(COLUMN_TRUENAME);
                String trueName = cursor.getString(userTrueName);

                int currentSex = cursor.getColumnIndex(COLUMN_SEX);
                String sex = cursor.getString(currentSex);
                int currentEduNum = cursor.getColumnIndex(COLUMN_EDU_NUM);
                String eduNum = cursor.getString(currentEduNum);
                int currentCampus = cursor.getColumnIndex(COLUMN_CAMPUS);
                String campus = cursor.getString(currentCampus);
                int currentDepartment = cursor.getColumnIndex(COLUMN_DEPARTMENT);
                String department = cursor.getString(currentDepartment);
                int currentGrade = cursor.getColumnIndex(COLUMN_GRADE);
                String grade = cursor.getString(currentGrade);
                int currentClass = cursor.getColumnIndex(COLUMN_CLASS);
                String cls = cursor.getString(currentClass);
                int currentDorm = cursor.getColumnIndex(COLUMN_DORM);
                String dorm = cursor.getString(currentDorm);
                int currentUserType = cursor.getColumnIndex(COLUMN_USER_TYPE);
                String userType = cursor.getString(currentUserType);

                int currentHeadImageUrl = cursor.getColumnIndex(COLUMN_HEADIMAGE_URL);
                String headImageUrl = cursor.getString(currentHeadImageUrl);

                user.put(COLUMN_UID, uid);
                user.put(COLUMN_USERNAME, username);
                user.put(COLUMN_TRUENAME, trueName);
                // Unlike getUserInfo, the headimage key here holds the URL string, not the image
                // bytes, so callers must know which method filled the map.
                user.put(COLUMN_HEADIMAGE, headImageUrl);

                user.put(COLUMN_SEX, sex);
                user.put(COLUMN_EDU_NUM, eduNum);
                user.put(COLUMN_CAMPUS, campus);
                user.put(COLUMN_DEPARTMENT, department);
                user.put(COLUMN_GRADE, grade);
                user.put(COLUMN_CLASS, cls);
                user.put(COLUMN_DORM, dorm);
                user.put(COLUMN_USER_TYPE, userType);

                userlist.add(user);
            }
            cursor.close();
        }
        return userlist;
    }

    /**
     * Looks up a user by username alone, ignoring org and identity, and takes the first row the
     * query returns. If nothing matches, the result is an empty map, so callers should check for
     * the uid key instead of expecting null.
     */
    public HashMap<String, Object> getUserInfo(Context context, String username) {
        byte[] userHeadImage = null;
        SQLiteDatabase db = mDBOpenHelper.getReadableDatabase();
        String orgId = Utils.getLoginUser(mContext).get("orgId").toString();
        HashMap<String, Object> user = new HashMap<String, Object>();
        Cursor cursor = db.query(TABLE_NAME, null, "username = ? ", new String[]{username}, null, null, null);
        if (cursor.moveToNext()) {
            try {
                int userHeadImg = cursor.getColumnIndex(COLUMN_HEADIMAGE);
                userHeadImage = cursor.getBlob(userHeadImg);
            } catch (Exception e) {
            }
            int uid = cursor.getInt(cursor.getColumnIndex(COLUMN_UID));
            int userUsername = cursor.getColumnIndex(COLUMN_USERNAME);
            String Username = cursor.getString(userUsername);

            int userTrueName = cursor.getColumnIndex(COLUMN_TRUENAME);
            String trueName = cursor.getString(userTrueName);
            int userType = cursor.getColumnIndex(COLUMN_TYPE);
            String type = cursor.getString(userType);
            user.put(COLUMN_UID, uid);
            user.put(COLUMN_USERNAME, Username);
            // The headimage entry holds the raw blob bytes, or null if reading them failed.
            user.put(COLUMN_HEADIMAGE, userHeadImage);
            user.put(COLUMN_TRUENAME, trueName);
            // type is returned as the column's text, not as an int.
            user.put(COLUMN_TYPE, type);
        }
        cursor.close();
        return user;
    }

    /**
     * Lists users of one type for the current identity, newest id first, with an optional
     * substring search on the display name.
     */
    public ArrayList<HashMap<String, Object>> getFriendList(String currentUserType, String searchText) {
        SQLiteDatabase db = mDBOpenHelper.getReadableDatabase();
        String identify = Utils.getUserIdentify(mContext);
        String orgId = Utils.getLoginUser(mContext).get("orgId").toString();
        ArrayList<HashMap<String, Object>> userlist = new ArrayList<HashMap<String, Object>>();
        if (db.isOpen()) {
            Cursor cursor = null;
            if (searchText == null || "".equals(searchText)) {
                cursor = db.rawQuery("SELECT * FROM im_user WHERE type=? AND identify=? ORDER BY id DESC",
                        new String[]{currentUserType, identify});
            } else {
                // The search text is wrapped in % signs, so "li" matches any name that contains
                // "li"; SQLite's LIKE ignores ASCII case, and % or _ typed by the user act as
                // wildcards.
                cursor = db.rawQuery("SELECT * FROM im_user WHERE type=? AND identify=? AND user_name like ? ORDER BY id DESC",
                        new String[]{currentUserType, identify, "%" + searchText + "%"});
            }
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    HashMap<String, Object> user = new HashMap<String, Object>();
                    int userUsername = cursor.getColumnIndex(COLUMN_USERNAME);
                    String username = cursor.getString(userUsername);

                    int userTrueName = cursor.getColumnIndex(COLUMN_TRUENAME);
                    String trueName = cursor.getString(userTrueName);

                    int currentHeadImageUrl = cursor.getColumnIndex(COLUMN_HEADIMAGE_URL);
                    String headImageUrl = cursor.getString(currentHeadImageUrl);

                    int currentSex = cursor.getColumnIndex(COLUMN_SEX);
                    String sex = cursor.getString(currentSex);
                    int currentEduNum = cursor.getColumnIndex(COLUMN_EDU_NUM);
                    String eduNum = cursor.getString(currentEduNum);
                    int currentCampus = cursor.getColumnIndex(COLUMN_CAMPUS);
                    String campus = cursor.getString(currentCampus);
                    int currentDepartment = cursor.getColumnIndex(COLUMN_DEPARTMENT);
                    String department = cursor.getString(currentDepartment);
                    int currentGrade = cursor.getColumnIndex(COLUMN_GRADE);
                    String grade = cursor.getString(currentGrade);
                    int currentClass = cursor.getColumnIndex(COLUMN_CLASS);
                    String cls = cursor.getString(currentClass);
                    int currentDorm = cursor.getColumnIndex(COLUMN_DORM);
                    String dorm = cursor.getString(currentDorm);
                    int currentUserTypeIndex = cursor.getColumnIndex(COLUMN_USER_TYPE);
                    String userType = cursor.getString(currentUserTypeIndex);

                    user.put(COLUMN_USERNAME, username);
                    user.put(COLUMN_TRUENAME, trueName);

                    // As in getContactList, the headimage key carries the URL string here.
                    user.put(COLUMN_HEADIMAGE, headImageUrl);

                    user.put(COLUMN_SEX, sex);
                    user.put(COLUMN_EDU_NUM, eduNum);
                    user.put(COLUMN_CAMPUS, campus);
                    user.put(COLUMN_DEPARTMENT, department);
                    user.put(COLUMN_GRADE, grade);
                    user.put(COLUMN_CLASS, cls);
                    user.put(COLUMN_DORM, dorm);
                    user.put(COLUMN_USER_TYPE, userType);

                    userlist.add(user);
                }
                cursor.close();
            }
        }
        return userlist;
    }

    /**
     * Returns the newest row for a username, without regard to org or identity, as a bean holding
     * the normalised image URL, or null if no row exists.
     */
    public ContactListBean getUserDetail(String username) {
        SQLiteDatabase db = mDBOpenHelper.getReadableDatabase();
        String orgId = Utils.getLoginUser(mContext).get("orgId").toString();
        ContactListBean contactListBean = null;
        // The limit "0,1" means offset 0 and count 1; together with id DESC it selects the single
        // most recent row.
        Cursor cursor = db.query(TABLE_NAME, null, "username = ? ", new String[]{username}, null, null, "id DESC", "0,1");
        if (cursor.moveToFirst()) {

            contactListBean = new ContactListBean();
            int userUsername = cursor.getColumnIndex(COLUMN_USERNAME);
            String usernameStr = cursor.getString(userUsername);

            int userTrueName = cursor.getColumnIndex(COLUMN_TRUENAME);
            String trueName = cursor.getString(userTrueName);
            int uidIndex = cursor.getColumnIndex(COLUMN_UID);
            String uid = cursor.getString(uidIndex);

            int currentSex = cursor.getColumnIndex(COLUMN_SEX);
            String sex = cursor.getString(currentSex);
            int currentEduNum = cursor.getColumnIndex(COLUMN_EDU_NUM);
            String eduNum = cursor.getString(currentEduNum);
            int currentCampus = cursor.getColumnIndex(COLUMN_CAMPUS);
            String campus = cursor.getString(currentCampus);
            int currentDepartment = cursor.getColumnIndex(COLUMN_DEPARTMENT);
            String department = cursor.getString(currentDepartment);
            int currentGrade = cursor.getColumnIndex(COLUMN_GRADE);
            String grade = cursor.getString(currentGrade);
            int currentClass = cursor.getColumnIndex(COLUMN_CLASS);
            String cls = cursor.getString(currentClass);
            int currentDorm = cursor.getColumnIndex(COLUMN_DORM);
            String dorm = cursor.getString(currentDorm);
            int currentUserType = cursor.getColumnIndex(COLUMN_USER_TYPE);
            String userType = cursor.getString(currentUserType);

            int currentType = cursor.getColumnIndex("type");
            // Unlike saveUserInfo, which parses the type text, this reads type straight as an int.
            int type = cursor.getInt(currentType);
            String currentUserHeadImage = cursor.getColumnIndex(COLUMN_HEADIMAGE_URL) + "";
            // Applies the same two URL replacements as saveUserInfoToDB, so rows inserted without
            // normalising are cleaned on read; the stored URL must not be null, because replace is
            // called on it directly.
            String headImageUrl = cursor.getString(Integer.valueOf(currentUserHeadImage)).replace("/Upload/index//Upload/index/","/Upload/index/")
                    .replace("//upload", "/upload");

            contactListBean.setmUid(uid);
            contactListBean.setmUsername(usernameStr);
            contactListBean.setmName(trueName);
            contactListBean.setmImage(headImageUrl);
            contactListBean.setmSex(sex);
            contactListBean.setmStuId(eduNum);
            contactListBean.setmUserCampus(campus);
            contactListBean.setmUserDepartment(department);
            contactListBean.setmUserGrade(grade);
            contactListBean.setmUserClass(cls);
            contactListBean.setmUserDorm(dorm);
            contactListBean.setmUserType(userType);
            contactListBean.setmType(type);
        } else {
            contactListBean = null;
            cursor.close();
        }
        return contactListBean;
    }

    /**
     * Changes only the type column of rows that match uid, username and the current identity;
     * org_id is not part of this match. If no row matches, nothing changes.
     */
    public void updateUserType(String uid, String username, int type) {
        SQLiteDatabase db = mDBOpenHelper.getReadableDatabase();
        String identify = Utils.getUserIdentify(mContext);
        String orgId = Utils.getLoginUser(mContext).get("orgId").toString();
        ContentValues values = new ContentValues();
        values.put(COLUMN_TYPE, type);
        db.update(TABLE_NAME, values, "uid=? AND username=? AND identify=?",
                new String[]{uid, username, identify});
    }

    /**
     * Deletes every row of the given type for the current identity across all orgs and returns the
     * number of rows deleted, which is 0 if none matched.
     */
    public int delUser(int type) {
        SQLiteDatabase db = mDBOpenHelper.getReadableDatabase();
        String identify = Utils.getUserIdentify(mContext);
        String orgId = Utils.getLoginUser(mContext).get("orgId").toString();
        int delCode = db.delete(TABLE_NAME, "identify=? AND type=?",
                new String[]{identify, String.valueOf(type)});
        return delCode;
    }
}
