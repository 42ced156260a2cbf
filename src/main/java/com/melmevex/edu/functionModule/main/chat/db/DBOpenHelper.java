/*
 * Opens the single SQLite database giedu.db and defines its four tables: users, messages, groups,
 * and the comment notice table that CommentNoticeDao reads and writes. getInstance hands out one
 * lazily built helper. Android calls onCreate on first open and onUpgrade when the stored version
 * is below DATABASE_VERSION. closeDB closes the database and clears the instance, so the next
 * getInstance call builds a new helper.
 */
package com.melmevex.edu.functionModule.main.chat.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

/**
 * 数据库管理类
 */
public class DBOpenHelper extends SQLiteOpenHelper {
    /**
     * Raising this makes Android call onUpgrade with the old number. Each bump needs its own
     * guarded step there and the same change in the create statements, because fresh installs run
     * only onCreate.
     */
    private static final int DATABASE_VERSION = 3;

    private static DBOpenHelper mDBOpenHelper;

	private static final String USER_TABLE_CREATE = 
			"CREATE TABLE IF NOT EXISTS im_user("+
			"id INTEGER NOT NULL PRIMARY KEY  AUTOINCREMENT,"+
			"uid INT(11) NOT NULL,\n"+
			"org_id INT(11) NOT NULL,\n"+
			"username VARCHAR(20) NOT NULL,\n"+
			"user_name VARCHAR(20) DEFAULT NULL,\n"+
			"sex TINYINT(1) DEFAULT 0,\n"+
			"user_edu_num VARCHAR(25) DEFAULT NULL,\n"+
			"user_school_campus VARCHAR(60) DEFAULT NULL,\n"+
			"user_school_department VARCHAR(60) DEFAULT NULL,\n"+
			"user_grade VARCHAR(10) DEFAULT NULL,\n"+
			"user_class VARCHAR(10) DEFAULT NULL,\n"+
			"user_dorm VARCHAR(50) DEFAULT NULL,\n"+
			"headimage_url VARCHAR(500) DEFAULT NULL,\n"+
			"headimage BLOB DEFAULT NULL,\n"+
			"user_type VARCHAR(10) DEFAULT NULL,\n"+
			"type TINYINT(1) DEFAULT 1," +
			"identify VARCHAR(255) DEFAULT NULL"+
			");";
	
	private static final String MESSAGE_TABLE_CREATE = 
			"CREATE TABLE IF NOT EXISTS im_message("+
			"id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,\n"+
			"msg_id INT(11) DEFAULT NULL,\n"+
			"org_id INT(11) NOT NULL,\n"+
			"send_uid INT(11) DEFAULT NULL,\n"+
			"send_username VARCHAR(11) NOT NULL,\n"+
			"send_user_name VARCHAR(60) DEFAULT NULL,\n"+
			"type TINYINT(1) DEFAULT 1,\n"+
			"data_type INT(10) DEFAULT 1001,\n"+
			"talker VARCHAR(11) NOT NULL,\n"+
			"content VARCHAR(500) DEFAULT NULL,\n"+
			"file_path VARCHAR(500) DEFAULT NULL,\n"+
			"file_local_path VARCHAR(500) DEFAULT NULL,\n"+
			"file_size VARCHAR(20) DEFAULT 0,\n"+
			"file_time TINYINT(3) DEFAULT 0,\n"+
			"create_time INT(10) DEFAULT NULL,\n"+
			"status TINYINT(1) DEFAULT 0,\n"+
			"send_status TINYINT(1) DEFAULT 0,\n"+
			"is_send TINYINT(1) DEFAULT 0,\n"+
			"identify VARCHAR(255) DEFAULT NULL\n"+
			");";
	
	/**
	 * group_notice is already part of this statement, so a fresh install has it without the
	 * version-2 ALTER in onUpgrade.
	 */
	private static final String GROUP_TABLE_CREATE = 
			"CREATE TABLE IF NOT EXISTS im_group("+
			"id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,\n"+
			"group_id INT(11) DEFAULT NULL,\n"+
			"uid INT(11) DEFAULT NULL,\n"+
			"org_id INT(11) DEFAULT NULL,\n"+
			"create_time INT(10) DEFAULT NULL,\n"+
			"group_number INT(11) DEFAULT NULL,\n"+
			"group_name VARCHAR(50) DEFAULT NULL,\n"+
			"group_summary VARCHAR(255) DEFAULT NULL,\n"+
			"group_notice VARCHAR(500) DEFAULT NULL,\n"+
			"group_icon VARCHAR(500) DEFAULT NULL,\n"+
			"group_qr_code VARCHAR(500) DEFAULT NULL,\n"+
			"is_show TINYINT(1) DEFAULT 0,\n"+
			"is_checked TINYINT(1) DEFAULT 0,\n"+
			"identify VARCHAR(255) DEFAULT NULL\n"+
			");";

	/**
	 * The table name comes from CommentNoticeDao.TABLE_NAME, and the columns must match that
	 * class's constants. isRead here matches the version-3 ALTER, and its default 0 makes new rows
	 * unread.
	 */
	private static final String COMMENT_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS " + CommentNoticeDao.TABLE_NAME + "(" +
			"id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,\n" +
			"commentId INT(11) DEFAULT NULL,\n" +
			"userId INT(11) NOT NULL,\n" +
			"content VARCHAR(500) DEFAULT NULL,\n" +
			"picture VARCHAR(500) DEFAULT NULL,\n" +
			"createdTime INT(10) DEFAULT NULL,\n" +
			"parentId INT(11) DEFAULT 0,\n" +
			"parentContent VARCHAR(500) DEFAULT NULL,\n" +
			"articleId INT(11) NOT NULL,\n" +
			"articleUid INT(11) NOT NULL,\n" +
			"articleCreateTime INT(10) NOT NULL,\n" +
			"articleContent VARCHAR(500) DEFAULT NULL,\n" +
			"articleImage VARCHAR(255) DEFAULT NULL,\n" +
			"username VARCHAR(20) DEFAULT NULL,\n" +
			"trueName VARCHAR(20) DEFAULT NULL,\n" +
			"userAvatar VARCHAR(500) DEFAULT NULL,\n" +
			"sex TINYINT(1) DEFAULT 0,\n" +
			"orgName VARCHAR(100) DEFAULT NULL,\n" +
			"isThumb TINYINT(1) DEFAULT 0,\n" +
			"isRead TINYINT(1) DEFAULT 0,\n" +
			"identify VARCHAR(255) DEFAULT NULL\n" +
			");";

    public DBOpenHelper(Context context) {
        super(context, getUserDatabaseName(), null, DATABASE_VERSION);
    }

    /**
     * The helper is built from the application context so it does not hold on to an activity.
     * Later calls return the same instance until closeDB clears it.
     */
    public static DBOpenHelper getInstance(Context context) {
        if (mDBOpenHelper == null) {
            mDBOpenHelper = new DBOpenHelper(context.getApplicationContext());
        }

        return mDBOpenHelper;
    }

    private static String getUserDatabaseName() {
        return "giedu.db";
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    	// A failing statement skips the ones after it. The exception is only printed, so onCreate
    	// returns normally and the database is still recorded at DATABASE_VERSION.
    	try {
			db.execSQL(USER_TABLE_CREATE);
	    	db.execSQL(MESSAGE_TABLE_CREATE);
			db.execSQL(GROUP_TABLE_CREATE);
			db.execSQL(COMMENT_TABLE_CREATE);
		} catch (SQLException e) {
			e.printStackTrace();
		}
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // These are separate ifs, so the steps stack: a version-1 database gets group_notice here
        // and then isRead below.
        if ( oldVersion < 2) {
            db.execSQL("ALTER TABLE im_group ADD COLUMN group_notice VARCHAR(500) DEFAULT NULL;");
        }

		// Databases from version 1 or 2 get isRead on the comment notice table.
		if ( oldVersion < 3 ) {
			db.execSQL("ALTER TABLE im_qz_comment_notice ADD COLUMN isRead TINYINT(1) DEFAULT 0;");
		}
    }

    // 关闭数据库连接
    public void closeDB() {
        // The method acts on the static instance, not on this. Clearing the reference makes
        // getInstance create a fresh helper, but objects that already hold the old helper, such as
        // an earlier CommentNoticeDao, keep using it.
        if (mDBOpenHelper != null) {
            try {
                SQLiteDatabase db = mDBOpenHelper.getWritableDatabase();
                db.close();
            } catch (Exception e) {
            	e.printStackTrace();
            }
            mDBOpenHelper = null;
        }
    }
    	
	/**
	 * 向表中添加列
	 * 
	 * @param db 数据库对象
	 * @param colNames 列名组成的数组
	 * @param tableName 表名
	 */
	private void addColumn(SQLiteDatabase db, String[] colNames, String tableName) {
		if (db == null || colNames == null || colNames.length < 1 || TextUtils.isEmpty(tableName))
			return;
		
    	// The query is used only to read the current column names before the table is rebuilt.
    	Cursor cursor = db.rawQuery("select * from "+tableName, null);
    	if (cursor != null) {
    		String[] oldColNames = cursor.getColumnNames();
    		// The old table is moved aside under _temp_ plus its name, so the original name is
    		// free for the rebuilt table.
    		String bakTableName = "_temp_"+tableName;
    		
    		//重命名表为临时表
    		db.execSQL("alter table "+tableName+" rename to "+bakTableName);
    		
    		if (oldColNames.length >= 1) {
    			//新建表
    			StringBuffer createTableSQL = new StringBuffer();
    			
    			// Example: for table t with columns id and a and colNames {"b","c"}, this builds
    			// "create table if not exists t(id integer primary key autoincrement,a,b,c)". The
    			// first old column becomes the key, and the other columns lose their declared
    			// types.
    			createTableSQL.append("create table if not exists "+tableName+"(");
    			for (int i = 0; i < oldColNames.length; i++) {
    				if (i == 0) {
    					createTableSQL.append(oldColNames[0]+" integer primary key autoincrement,");
					} else {
						createTableSQL.append(oldColNames[i]+",");
					}
				}
    			for (int i = 0; i < colNames.length; i++) {
    				if (i == colNames.length - 1) {
    					createTableSQL.append(colNames[i]+")");
					} else {
						createTableSQL.append(colNames[i]+",");
					}
				}
    			db.execSQL(createTableSQL.toString());
    			
    			//导入数据
    			StringBuffer insertDataSQL = new StringBuffer();
    			
    			// select * lines up because the new table lists the old columns first, in the same
    			// order. Each added column is filled with a single space rather than NULL, giving
    			// "insert into t select *,' ',' ' from _temp_t" for the example above.
    			insertDataSQL.append("insert into "+tableName+" select *,");
    			for (int i = 0; i < colNames.length; i++) {
    				if (i == colNames.length - 1) {
    					insertDataSQL.append("' ' from "+bakTableName);
					} else {
						insertDataSQL.append("' ',");
					}
				}
    			db.execSQL(insertDataSQL.toString());
    			
    			//删除临时表
    			db.execSQL("drop table "+bakTableName);
    			cursor.close();
    		}
    	}
	}
}
