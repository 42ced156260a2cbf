/*
 * Stores notices in the im_qz_comment_notice table of the shared DBOpenHelper database, and every
 * read, update and delete is limited to the identify value Utils.getUserIdentify returns for the
 * current account. addNotice writes a row that starts unread. getNotice returns the rows of one
 * isThumb kind, newest first, and marks each returned row read through updateStatus.
 * getNoticeTotal counts rows by read state, so after a getNotice call the count from
 * getNoticeTotal(sameKind, "0") drops to 0 for that kind.
 */
package com.melmevex.edu.functionModule.main.chat.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.melmevex.edu.functionModule.main.chat.util.Utils;
import com.melmevex.edu.functionModule.main.circle.bean.CommentsNotice;

import java.util.ArrayList;
import java.util.List;

public class CommentNoticeDao {
    /**
     * Process-wide helper from DBOpenHelper.getInstance, so every DAO instance works on the same
     * database.
     */
    private DBOpenHelper mDBOpenHelper;
    private Context mContext;

    /**
     * DBOpenHelper's create statement also uses this constant, but the raw SQL in addNotice and
     * the ALTER in onUpgrade spell the table name out and would not follow a rename.
     */
    public static final String TABLE_NAME = "im_qz_comment_notice";

    /**
     * These names must match the columns in COMMENT_TABLE_CREATE. id is the autoincrement row key
     * that updateStatus takes, and identify scopes each query to one account.
     */
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_COMMENT_ID = "commentId";
    public static final String COLUMN_USER_ID = "userId";
    public static final String COLUMN_CONTENT = "content";
    public static final String COLUMN_PICTURE = "picture";
    public static final String COLUMN_CREATED_TIME = "createdTime";
    public static final String COLUMN_PARENT_ID = "parentId";
    public static final String COLUMN_PARENT_CONTENT = "parentContent";
    public static final String COLUMN_ARTICLE_ID = "articleId";
    public static final String COLUMN_ARTICLE_UID = "articleUid";
    public static final String COLUMN_ARTICLE_CREATE_TIME = "articleCreateTime";
    public static final String COLUMN_ARTICLE_CONTENT = "articleContent";
    public static final String COLUMN_ARTICLE_IMAGE = "articleImage";
    public static final String COLUMN_USERNAME = "username";
    public static final String COLUMN_TRUENAME = "trueName";
    public static final String COLUMN_USER_AVATAR = "userAvatar";
    public static final String COLUMN_SEX = "sex";
    public static final String COLUMN_ORG_NAME = "orgName";
    public static final String COLUMN_IS_THUMB = "isThumb";
    public static final String COLUMN_IDENTIFY = "identify";
    public static final String COLUMN_IS_READ = "isRead";

    public CommentNoticeDao(Context context) {
        mDBOpenHelper = DBOpenHelper.getInstance(context);
        mContext = context;
    }

    // 添加评论通知
    public boolean addNotice(CommentsNotice cNotice) {
        SQLiteDatabase db = mDBOpenHelper.getReadableDatabase();

        Log.d("ab4d","addNotice: cNotice="+cNotice.toString());

        // The owning account is stamped on the row here, not taken from the notice, so the
        // identify filters in the other methods can find it.
        String identify = Utils.getUserIdentify(mContext);

        // The column list leaves out id and isRead, so the row gets a new key and isRead takes its
        // default 0 (unread). The 19 placeholders pair one-to-one with the 19 values, with
        // identify last.
        db.execSQL(
                "INSERT INTO im_qz_comment_notice(commentId, userId, content, picture, createdTime, parentId, parentContent, articleId,articleUid,articleCreateTime, articleContent, articleImage, username, trueName, userAvatar, sex, orgName,isThumb, identify)" +
                        " VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);",
                new Object[] { cNotice.getCommentId(), cNotice.getUserId(), cNotice.getContent(),cNotice.getPicture(),cNotice.getCreatedTime(),cNotice.getParentId(),cNotice.getParentContent(),cNotice.getArticleId(),cNotice.getArticleUid(),cNotice.getArticleCreateTime(),cNotice.getArticleContent()
                , cNotice.getArticleImage(), cNotice.getUsername(), cNotice.getTrueName(), cNotice.getUserAvatar(), cNotice.getSex(), cNotice.getOrgName(), cNotice.getIsThumb(), identify });

        // Success is judged by the connection's last inserted rowid; if the query yields no row,
        // id stays 0 and false is returned. A failed insert, such as a null in a NOT NULL column,
        // throws from execSQL instead.
        return getLastInsertID() > 0 ? true : false;
    }

    /**
     * Removes every notice of both kinds for the current account and returns the number of rows
     * deleted, or 0 if there were none.
     */
    public int emptyNotice() {
        SQLiteDatabase db = mDBOpenHelper.getReadableDatabase();
        int rows = db.delete(TABLE_NAME, COLUMN_IDENTIFY + "=?", new String[] { Utils.getUserIdentify(mContext) });
        return rows;
    }

    // 查询评论通知，并标记为已读
    public List<CommentsNotice> getNotice(boolean isThumb) {
        List<CommentsNotice> list = null;
        SQLiteDatabase db = mDBOpenHelper.getReadableDatabase();
        String identify = Utils.getUserIdentify(mContext);

        Utils.getLoginUser(mContext).get("orgId").toString();
        // The list stays null only when the database is not open; an empty list means no rows
        // matched.
        if (db.isOpen()) {
            list = new ArrayList<>();
            // isThumb is bound as the string "1" or "0", and the column's numeric affinity makes
            // it compare equal to the stored integer. Rows come newest createdTime first.
            Cursor cursor = db.query(TABLE_NAME, null, COLUMN_IDENTIFY + "=? AND " + COLUMN_IS_THUMB + "=?",
                    new String[] { identify, (isThumb ? "1" : "0") }, null, null, COLUMN_CREATED_TIME + " DESC");

            while (cursor.moveToNext()) {
                int commentId = cursor.getInt(cursor.getColumnIndex(COLUMN_COMMENT_ID));
                int userId = cursor.getInt(cursor.getColumnIndex(COLUMN_USER_ID));
                String content = cursor.getString(cursor.getColumnIndex(COLUMN_CONTENT));
                String picture = cursor.getString(cursor.getColumnIndex(COLUMN_PICTURE));
                int createdTime = cursor.getInt(cursor.getColumnIndex(COLUMN_CREATED_TIME));
                int parentId = cursor.getInt(cursor.getColumnIndex(COLUMN_PARENT_ID));
                String parentContent = cursor.getString(cursor.getColumnIndex(COLUMN_PARENT_CONTENT));
                int articleId = cursor.getInt(cursor.getColumnIndex(COLUMN_ARTICLE_ID));
                int articleUid = cursor.getInt(cursor.getColumnIndex(COLUMN_ARTICLE_UID));
                int articleCreateTime = cursor.getInt(cursor.getColumnIndex(COLUMN_ARTICLE_CREATE_TIME));
                String articleContent = cursor.getString(cursor.getColumnIndex(COLUMN_ARTICLE_CONTENT));
                String articleImage = cursor.getString(cursor.getColumnIndex(COLUMN_ARTICLE_IMAGE));
                String username = cursor.getString(cursor.getColumnIndex(COLUMN_USERNAME));
                String trueName = cursor.getString(cursor.getColumnIndex(COLUMN_TRUENAME));
                String userAvatar = cursor.getString(cursor.getColumnIndex(COLUMN_USER_AVATAR));
                int sex = cursor.getInt(cursor.getColumnIndex(COLUMN_SEX));
                String orgName = cursor.getString(cursor.getColumnIndex(COLUMN_ORG_NAME));
                int isThumb1 = cursor.getInt(cursor.getColumnIndex(COLUMN_IS_THUMB));
                CommentsNotice cNotice = new CommentsNotice();
                cNotice.setCommentId(commentId);
                cNotice.setUserId(userId);
                cNotice.setContent(content);
                cNotice.setPicture(picture);
                cNotice.setCreatedTime(createdTime);
                cNotice.setParentId(parentId);
                cNotice.setParentContent(parentContent);
                cNotice.setArticleId(articleId);
                cNotice.setArticleUid(articleUid);
                cNotice.setArticleCreateTime(articleCreateTime);
                cNotice.setArticleContent(articleContent);
                cNotice.setArticleImage(articleImage);
                cNotice.setUsername(username);
                cNotice.setTrueName(trueName);
                cNotice.setUserAvatar(userAvatar);
                cNotice.setSex(sex);
                cNotice.setOrgName(orgName);
                cNotice.setIsThumb(isThumb1);
                list.add(cNotice);

                // Each row is marked read right after it is copied, while the cursor is still
                // open. The update matches both the row id and identify, so only this account's
                // row changes, and a row stays unread only until the first getNotice call for its
                // kind.
                int id = cursor.getInt(cursor.getColumnIndex(COLUMN_ID));
                updateStatus(String.valueOf(id), 1);
            }

            cursor.close();
        }

        return list;
    }

    // 查询消息总数
    public int getNoticeTotal(boolean isThumb, String isRead) {
        // The method counts by stepping through each matching row, and the ordering has no effect
        // on the total. isRead is bound as a string, for example "0" to count unread rows. It
        // returns 0 when the database is not open.
        int count = 0;
        SQLiteDatabase db = mDBOpenHelper.getReadableDatabase();
        String identify = Utils.getUserIdentify(mContext);

        Utils.getLoginUser(mContext).get("orgId").toString();
        if (db.isOpen()) {
            Cursor cursor = db.query(TABLE_NAME, null, COLUMN_IDENTIFY + "=? AND " + COLUMN_IS_THUMB + "=? AND " + COLUMN_IS_READ + "=?",
                    new String[] { identify, (isThumb ? "1" : "0"), isRead }, null, null, COLUMN_CREATED_TIME + " DESC");
            while (cursor.moveToNext()) {
                count++;
            }

            cursor.close();
        }

        return count;
    }

    /**
     * Returns a count rather than a boolean, where 0 means absent. The table has no unique
     * constraint on commentId, so the same comment can be stored more than once and give a count
     * above 1.
     */
    public int checkNoticeExists(String commentId) {
        int count = 0;
        SQLiteDatabase db = mDBOpenHelper.getReadableDatabase();
        String identify = Utils.getUserIdentify(mContext);

        Utils.getLoginUser(mContext).get("orgId").toString();
        if (db.isOpen()) {
            Cursor cursor = db.query(TABLE_NAME, null, COLUMN_IDENTIFY + "=? AND " + COLUMN_COMMENT_ID + "=?",
                    new String[] { identify, commentId }, null, null, COLUMN_CREATED_TIME + " DESC");
            while (cursor.moveToNext()) {
                count++;
            }

            cursor.close();
        }

        return count;
    }

    /**
     * last_insert_rowid() gives the rowid of this connection's latest successful insert. The FROM
     * clause yields one result row per table row and only the first is read, so an empty table
     * leaves the result at 0.
     */
    private int getLastInsertID() {
        int id = 0;
        SQLiteDatabase db = mDBOpenHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT last_insert_rowid() FROM " + TABLE_NAME, null);
        if (cursor.moveToFirst()) {
            id = cursor.getInt(0);
        }
        cursor.close();

        return id;
    }

    /**
     * id is matched against articleId, not the row key. The call removes this account's notices
     * for that article only where articleUid equals the logged-in user's uid, so notices on other
     * users' articles stay. It returns the number of rows deleted.
     */
    public int delNoticeById(int id) {
        SQLiteDatabase db = mDBOpenHelper.getReadableDatabase();
        int rows = db.delete(TABLE_NAME, COLUMN_IDENTIFY + "=? AND " + COLUMN_ARTICLE_UID + "=? AND " + COLUMN_ARTICLE_ID + "=?",
                new String[] { Utils.getUserIdentify(mContext), String.valueOf(Utils.getLoginUser(mContext).get("uid").toString()), String.valueOf(id) });
        return rows;
    }

    /**
     * id is the row key as a string (getNotice passes the id column). The identify condition stops
     * another account's row with the same id from being changed. getNotice passes 1 to mean read.
     */
    public void updateStatus(String id, int isRead) {
        SQLiteDatabase db = mDBOpenHelper.getReadableDatabase();
        String identify = Utils.getUserIdentify(mContext);

        ContentValues values = new ContentValues();
        values.put(COLUMN_IS_READ, isRead);

        db.update(TABLE_NAME, values, COLUMN_ID + "=? AND " + COLUMN_IDENTIFY + "=?", new String[] { id, identify });
    }
}
