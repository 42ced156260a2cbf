/*
 * Opens the gwifi.db SQLite database through ORMLite and holds one helper per application context.
 * On first creation, onCreate creates the tables for play history, followed files, downloads,
 * product files and notifications.
 */
package com.melmevex.gwifi.base.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.melmevex.gwifi.domain.AttentionFile;
import com.melmevex.gwifi.domain.DownloadFile;
import com.melmevex.gwifi.domain.Notify;
import com.melmevex.gwifi.domain.PlayHistory;
import com.melmevex.gwifi.domain.ProductFile;

import java.sql.SQLException;

/**
 * 应用的 ORMLite 数据库: play history, followed files, downloaded files and their product files,
 * push messages.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE_NAME = "gwifi.db";
    /**
     * Raising this number makes SQLite call onUpgrade with the old and new versions.
     */
    private static final int DATABASE_VERSION = 1;

    private static DatabaseHelper helper;
    private final Context context;

    private DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    /**
     * The helper is a singleton tied to the application context. The method is synchronized, so
     * concurrent callers get the same helper; a different application context replaces it.
     */
    public static synchronized DatabaseHelper getHelper(Context context) {
        Context app = context.getApplicationContext();
        if (helper == null || helper.context != app) {
            helper = new DatabaseHelper(app);
        }
        return helper;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        // Runs only when the database file is first created, and the "if not exists" form
        // tolerates tables that are already there.
        try {
            TableUtils.createTableIfNotExists(connectionSource, PlayHistory.class);
            TableUtils.createTableIfNotExists(connectionSource, AttentionFile.class);
            TableUtils.createTableIfNotExists(connectionSource, DownloadFile.class);
            TableUtils.createTableIfNotExists(connectionSource, ProductFile.class);
            TableUtils.createTableIfNotExists(connectionSource, Notify.class);
        } catch (SQLException e) {
            // onCreate cannot throw a checked SQLException, so the error is rethrown as unchecked
            // and opening the database fails.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
    }
}
