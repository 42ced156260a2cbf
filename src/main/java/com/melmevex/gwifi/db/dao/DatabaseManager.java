/*
 * Database access for play history and download tasks, reached through one shared instance.
 * Play-history writes catch SQLException and print it. The two query-builder getters instead pass
 * SQLException up to the caller, who builds and runs the query.
 */
package com.melmevex.gwifi.db.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.melmevex.gwifi.base.db.DatabaseHelper;
import com.melmevex.gwifi.domain.PlayHistory;
import com.melmevex.gwifi.functions.download.DownloadTask;

import java.sql.SQLException;
import java.util.List;

/**
 * 播放记录与下载任务的数据库操作.
 */
public class DatabaseManager {

    /**
     * Lazily created singleton; getInstance is synchronized so only one instance is ever made.
     */
    private static DatabaseManager instance;

    public static synchronized DatabaseManager getInstance() {
        if (instance == null) {
            instance = new DatabaseManager();
        }
        return instance;
    }

    /**
     * Looks up the DAO through DatabaseHelper on each call.
     */
    private Dao<PlayHistory, Integer> playHistoryDao(Context context) throws SQLException {
        return DatabaseHelper.getHelper(context).getDao(PlayHistory.class);
    }

    public QueryBuilder<PlayHistory, Integer> getPlayHistoryQueryBuilder(Context context) throws SQLException {
        // Returns an unbuilt builder; the caller adds the where and order clauses and runs it.
        return playHistoryDao(context).queryBuilder();
    }

    /**
     * @return the number of rows added, -1 on failure
     */
    public int insertPlayHistory(Context context, PlayHistory playHistory) {
        try {
            return playHistoryDao(context).create(playHistory);
        } catch (SQLException e) {
            e.printStackTrace();
            // Uses -1 so a failure can be told apart from a normal count of added rows.
            return -1;
        }
    }

    public void deletePlayHistories(Context context, List<PlayHistory> playHistories) {
        try {
            // Deletes the given rows by id; if it fails, the error is printed and the rows are
            // left in place.
            playHistoryDao(context).delete(playHistories);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 下载任务的查询.
     */
    public QueryBuilder<DownloadTask, Long> getDao(Context context) throws SQLException {
        // Returns a new query builder over the DownloadTask table, which uses a Long key; any
        // SQLException goes to the caller.
        Dao<DownloadTask, Long> dao = DatabaseHelper.getHelper(context).getDao(DownloadTask.class);
        return dao.queryBuilder();
    }
}
