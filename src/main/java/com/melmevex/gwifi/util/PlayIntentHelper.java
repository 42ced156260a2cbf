/*
 * Builds Intents that open a playback screen for an album id, resuming from the newest saved play
 * record when one exists. Each public method queries the history through queryHistory. It then
 * uses createIntentWithHistory for the first record, or createIntentWithProductId when the query
 * yields nothing. Finally it adds its own flag or extra. The four public methods differ only in
 * that last step.
 */
package com.melmevex.gwifi.util;

import android.content.Context;
import android.content.Intent;

import com.melmevex.gwifi.db.dao.DatabaseManager;
import com.melmevex.gwifi.domain.PlayHistory;

import java.sql.SQLException;
import java.util.ArrayList;

public class PlayIntentHelper {

    private static Intent createIntentWithHistory(Context context, Class<?> cls, PlayHistory h) {
        Intent intent = new Intent(context, cls);
        // These extra keys, together with "tagId" and "isFromWifi" below, must match the keys the
        // target screen reads.
        intent.putExtra("productId", h.getProductId());
        intent.putExtra("currentNo", h.getCurrentNo());
        intent.putExtra("lastPlayTime", h.getLastPlayTime());
        return intent;
    }

    private static Intent createIntentWithProductId(Context context, Class<?> cls, int productId) {
        Intent intent = new Intent(context, cls);
        intent.putExtra("productId", productId);
        return intent;
    }

    private static ArrayList<PlayHistory> queryHistory(Context context, int productId) {
        ArrayList<PlayHistory> list = null;
        try {
            // Sorting on createTime with ascending set to false puts the newest record first; an
            // SQLException is only printed, so the caller receives null.
            list = (ArrayList<PlayHistory>) DatabaseManager.getInstance().getPlayHistoryQueryBuilder(context).orderBy("createTime", false)
                    .where().eq("productId", productId).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 创建播放Intent，如果有历史播放记录，会加入历史记录信息
     *
     * @param context   上下文
     * @param cls       intent目标类
     * @param productId 专辑id
     */
    public static Intent createPlayIntent(Context context, Class<?> cls, int productId) {
        Intent intent;
        ArrayList<PlayHistory> list = queryHistory(context, productId);
        // A failed query (null) and an album never played (empty) both fall back to an intent
        // carrying only productId.
        if (list == null || list.size() == 0) {
            intent = createIntentWithProductId(context, cls, productId);
        } else {
            // Only the newest record is used; older entries for the same album are ignored.
            intent = createIntentWithHistory(context, cls, list.get(0));
        }
        return intent;
    }

    /**
     * 创建播放Intent
     */
    public static Intent createNewTaskPlayIntent(Context context, Class<?> cls, int productId) {
        Intent intent;
        ArrayList<PlayHistory> list = queryHistory(context, productId);
        if (list == null || list.size() == 0) {
            intent = createIntentWithProductId(context, cls, productId);
            // FLAG_ACTIVITY_NEW_TASK lets the intent start an activity from a non-Activity context
            // such as a service or receiver; setFlags replaces any flags already set rather than
            // adding to them.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            intent = createIntentWithHistory(context, cls, list.get(0));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /**
     * 创建有Tag标识的播放Intent
     */
    public static Intent createPlayIntentWithTag(Context context, Class<?> cls, int productId, String tagId) {
        Intent intent;
        ArrayList<PlayHistory> list = queryHistory(context, productId);
        if (list == null || list.size() == 0) {
            intent = createIntentWithProductId(context, cls, productId);
            // tagId is added in both branches, so the target always finds the key, possibly with a
            // null value.
            intent.putExtra("tagId", tagId);
        } else {
            intent = createIntentWithHistory(context, cls, list.get(0));
            intent.putExtra("tagId", tagId);
        }
        return intent;
    }

    /**
     * 创建带isFromWifi标识的播放Intent
     *
     * @param context     上下文
     * @param cls         进入播放界面的类
     * @param productId   要播放专辑的ID
     * @param isFromWifi1 放入Intent的isFromWifi值
     */
    public static Intent createPlayIntentFromWifi(Context context, Class<?> cls, int productId, boolean isFromWifi1) {
        Intent intent;
        ArrayList<PlayHistory> list = queryHistory(context, productId);
        if (list == null || list.size() == 0) {
            intent = createIntentWithProductId(context, cls, productId);
            // Added in both branches, so the target always receives the caller's value regardless
            // of history.
            intent.putExtra("isFromWifi", isFromWifi1);
        } else {
            intent = createIntentWithHistory(context, cls, list.get(0));
            intent.putExtra("isFromWifi", isFromWifi1);
        }
        return intent;
    }

}
