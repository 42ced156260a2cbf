/*
 * Queries and deletes DownloadFile rows, and works out statistics for one series from its finished
 * episodes. A private builder selects finished children by productType, parentId and stateId 0.
 * Count, size and latest-update-date all reuse that builder, so they always agree on which rows
 * they cover. Errors are caught and printed, and each method then falls back to null, 0 or an
 * empty result.
 */
package com.melmevex.gwifi.db.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.melmevex.gwifi.base.db.DatabaseHelper;
import com.melmevex.gwifi.domain.DownloadFile;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

/**
 * 已下载文件的数据库操作. A series is a row with parentId -1; its episodes point at it through
 * parentId. stateId 0 marks a finished download.
 */
public class DownloadFileDao {

    /**
     * Shared instance, created lazily by the synchronized getInstance.
     */
    private static DownloadFileDao instance;

    public static synchronized DownloadFileDao getInstance() {
        if (instance == null) {
            instance = new DownloadFileDao();
        }
        return instance;
    }

    /**
     * Looks up the DAO through DatabaseHelper on every call.
     */
    private Dao<DownloadFile, Long> dao(Context context) throws SQLException {
        return DatabaseHelper.getHelper(context).getDao(DownloadFile.class);
    }

    /**
     * Public so callers can build their own queries; it is also the starting point of every query
     * in this class.
     */
    public QueryBuilder<DownloadFile, Long> queryBuilder(Context context) throws SQLException {
        return dao(context).queryBuilder();
    }

    public List<DownloadFile> queryFiles(Context context, Map<String, Object> params) {
        try {
            // Each map entry becomes an equality condition, and all of them must hold. Returns
            // null on failure rather than an empty list, so callers must check for null.
            return dao(context).queryForFieldValuesArgs(params);
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void delete(Context context, List<DownloadFile> files) {
        try {
            // Deletes the given rows by id; a failure is only printed.
            dao(context).delete(files);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the episodes of a product.
     */
    public void deleteChildren(Context context, String productType, int productId) {
        try {
            DeleteBuilder<DownloadFile, Long> builder = dao(context).deleteBuilder();
            // Deletes every row with this productType and productId, whatever their parentId or
            // stateId.
            builder.where().eq("productType", productType).and().eq("productId", productId);
            builder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Selects finished episodes (stateId 0) of one series. For example, a series with id 7 and
     * episodes in states 0, 0 and 1 gives two rows.
     */
    private Where<DownloadFile, Long> downloadedChildren(Context context, String productType, Long parentId)
            throws SQLException {
        return queryBuilder(context).where().eq("productType", productType).and().eq("parentId", parentId)
                .and().eq("stateId", 0);
    }

    public int countDownloadedChildren(Context context, String productType, Long parentId) {
        try {
            // countOf returns a long, which is narrowed to int here; gives 0 on failure.
            return (int) downloadedChildren(context, productType, parentId).countOf();
        } catch (SQLException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public long getDownloadedSize(Context context, String productType, Long parentId) {
        long size = 0;
        try {
            // query() throws before the loop starts, so a failure leaves size at 0 instead of a
            // partial sum. Episodes of 100 and 250 bytes give 350.
            for (DownloadFile file : downloadedChildren(context, productType, parentId).query()) {
                size += file.getFileTotalSize();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * @return the latest update time of the downloaded episodes, or null when there is none
     */
    public Long getUpdateDate(Context context, String productType, Long parentId) {
        Long date = null;
        try {
            for (DownloadFile file : downloadedChildren(context, productType, parentId).query()) {
                // Skips episodes with no date and keeps the largest value; dates 5, null and 9
                // give 9.
                if (file.getUpdateDate() != null && (date == null || file.getUpdateDate() > date)) {
                    date = file.getUpdateDate();
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * @return the local file of the finished download of this url, or null
     */
    public String getLocalPath(Context context, String url) {
        try {
            // Only a finished row is matched, so a url that is still downloading gives null. If
            // several finished rows share the url, the first one the query returns is used.
            DownloadFile file = queryBuilder(context).where().eq("url", url).and().eq("stateId", 0)
                    .queryForFirst();
            if (file != null) {
                return file.getLocalFile();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }
}
