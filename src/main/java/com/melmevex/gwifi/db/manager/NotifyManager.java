/*
 * Saves each received push message as a new Notify row through the shared DatabaseHelper.
 */
package com.melmevex.gwifi.db.manager;

import android.content.Context;

import com.melmevex.gwifi.base.db.DatabaseHelper;
import com.melmevex.gwifi.domain.Notify;

import java.sql.SQLException;

/**
 * 推送消息的保存.
 */
public class NotifyManager {

    /**
     * Lazily created shared instance.
     */
    private static NotifyManager instance;

    public static synchronized NotifyManager getInstance() {
        if (instance == null) {
            instance = new NotifyManager();
        }
        return instance;
    }

    public void saveNotify(Context context, Notify notify) {
        try {
            // Inserts a new row on every call, with no check on messageId, so saving the same
            // message twice gives two rows. Errors are printed and dropped.
            DatabaseHelper.getHelper(context).getDao(Notify.class).create(notify);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
