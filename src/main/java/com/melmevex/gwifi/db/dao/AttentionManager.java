/*
 * Stores and looks up followed products as AttentionFile rows in the ORMLite database. A single
 * shared instance fetches the DAO from DatabaseHelper on every call, so callers only need to pass
 * a Context. Every method catches SQLException itself, prints it and returns a fallback, which
 * means callers never see a database error.
 */
package com.melmevex.gwifi.db.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.melmevex.gwifi.base.db.DatabaseHelper;
import com.melmevex.gwifi.domain.AttentionFile;

import java.sql.SQLException;
import java.util.List;

/**
 * 关注 (followed files): add, remove and look up.
 */
public class AttentionManager {

    /**
     * Created lazily on the first getInstance call and shared by all callers afterwards.
     */
    private static AttentionManager instance;

    /**
     * Synchronized so that two threads calling at the same time cannot create two instances.
     */
    public static synchronized AttentionManager getInstance() {
        if (instance == null) {
            instance = new AttentionManager();
        }
        return instance;
    }

    /**
     * Asks DatabaseHelper for the DAO on every call instead of caching it, so each public method
     * needs a Context.
     */
    private Dao<AttentionFile, Integer> dao(Context context) throws SQLException {
        return DatabaseHelper.getHelper(context).getDao(AttentionFile.class);
    }

    public void add(Context context, AttentionFile file) {
        try {
            // The row's id is generated by the database; a failure is printed and dropped, and the
            // caller is not told.
            dao(context).create(file);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes every followed row of the file's product.
     */
    public void remove(Context context, AttentionFile file) {
        try {
            // Matches on sid alone and ignores the row id, so duplicate rows for the same sid are
            // all deleted in one call.
            DeleteBuilder<AttentionFile, Integer> builder = dao(context).deleteBuilder();
            builder.where().eq("sid", file.getSid());
            builder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * @return every followed file, or an empty list
     */
    public List<AttentionFile> findAll(Context context) {
        try {
            return dao(context).queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
            // Returns an empty list on failure so callers can iterate without a null check, unlike
            // findFollowed.
            return new java.util.ArrayList<AttentionFile>();
        }
    }

    /**
     * @return the first followed file whose field equals the value, or null
     */
    public AttentionFile findFollowed(Context context, String field, Integer value) {
        try {
            // The field is used as the column name, so it must match a column of the AttentionFile
            // table.
            List<AttentionFile> list = dao(context).queryForEq(field, value);
            if (list != null && list.size() > 0) {
                // When several rows match, only the first one returned by the query is used.
                return list.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }
}
