/*
 * Reads and deletes the episode files of one product in the ProductFile table. Every lookup by
 * product goes through byProduct, which turns a failed query into an empty list. As a result the
 * getters give empty arrays, null tags or a size of 0 instead of throwing.
 */
package com.melmevex.gwifi.db.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.melmevex.gwifi.base.db.DatabaseHelper;
import com.melmevex.gwifi.domain.ProductFile;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 专辑文件 (the episode files of a product) in the database.
 */
public class ProductFileDao {

    /**
     * Lazily created shared instance; getInstance is synchronized.
     */
    private static ProductFileDao instance;

    public static synchronized ProductFileDao getInstance() {
        if (instance == null) {
            instance = new ProductFileDao();
        }
        return instance;
    }

    private Dao<ProductFile, Integer> dao(Context context) throws SQLException {
        return DatabaseHelper.getHelper(context).getDao(ProductFile.class);
    }

    public List<ProductFile> queryForEq(Context context, String field, Object value) {
        try {
            // The field is used as the column name. Returns null on SQLException.
            return dao(context).queryForEq(field, value);
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    private List<ProductFile> byProduct(Context context, int productId) {
        List<ProductFile> list = queryForEq(context, "productId", productId);
        // Replaces a null from a failed query with an empty list, so the callers below can use
        // size() and iterate safely.
        return list == null ? new ArrayList<ProductFile>() : list;
    }

    public String[] getUrls(Context context, int productId) {
        List<ProductFile> list = byProduct(context, productId);
        // The array keeps the row order of the query; with no rows it has length 0.
        String[] urls = new String[list.size()];
        for (int i = 0; i < urls.length; i++) {
            urls[i] = list.get(i).getUrl();
        }
        return urls;
    }

    public String[] getNos(Context context, int productId) {
        List<ProductFile> list = byProduct(context, productId);
        // Each call runs its own query, separate from getUrls.
        String[] nos = new String[list.size()];
        for (int i = 0; i < nos.length; i++) {
            nos[i] = list.get(i).getNo();
        }
        return nos;
    }

    public String getTags(Context context, int productId) {
        List<ProductFile> list = byProduct(context, productId);
        // Returns the tags of the first row only, or null when the product has no rows.
        return list.size() > 0 ? list.get(0).getTags() : null;
    }

    public long getTotalSize(Context context, int productId) {
        long size = 0;
        for (ProductFile file : byProduct(context, productId)) {
            // Sums the sizes of all rows, so files of 10, 20 and 30 give 60; gives 0 when there
            // are no rows or the query fails.
            size += file.getFileSize();
        }
        return size;
    }

    public void deleteByProductId(Context context, int productId) {
        try {
            DeleteBuilder<ProductFile, Integer> builder = dao(context).deleteBuilder();
            // Removes every row with this productId in a single delete statement.
            builder.where().eq("productId", productId);
            builder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
