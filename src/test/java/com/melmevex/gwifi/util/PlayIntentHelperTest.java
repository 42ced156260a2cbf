/*
 * Stores play histories through DatabaseManager, then checks what
 * PlayIntentHelper.createPlayIntent puts on the intent. For album 7, which has three histories,
 * the newest by createTime (3000, episode 5) is resumed. Album 8's even newer history must not be
 * picked for 7. Album 6 has no history, so its intent carries the product id and no currentNo.
 */
package com.melmevex.gwifi.util;

import android.content.Context;
import android.content.Intent;

import com.melmevex.gwifi.db.dao.DatabaseManager;
import com.melmevex.gwifi.domain.PlayHistory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class PlayIntentHelperTest {

    private static void saveHistory(Context context, int productId, int currentNo, long createTime) {
        PlayHistory history = new PlayHistory();
        history.setProductId(productId);
        history.setTitle("仙剑");
        history.setCurrentNo(currentNo);
        // lastPlayTime is 1000 times the episode, so the expected 5000 shows the episode-5 record
        // supplied both extras.
        history.setLastPlayTime(1000L * currentNo);
        history.setCreateTime(createTime);
        DatabaseManager.getInstance().insertPlayHistory(context, history);
    }

    @Test
    public void playIntentResumesFromTheNewestHistoryOfTheAlbum() {
        Context context = RuntimeEnvironment.getApplication();
        // Inserted in the order 1000, 3000, 2000, so the newest record is neither the first nor
        // the last one stored.
        saveHistory(context, 7, 2, 1000L);
        saveHistory(context, 7, 5, 3000L);
        saveHistory(context, 7, 3, 2000L);
        saveHistory(context, 8, 9, 9000L);

        // Object.class stands as the target class because the test only reads the extras.
        Intent intent = PlayIntentHelper.createPlayIntent(context, Object.class, 7);
        assertEquals(5, intent.getIntExtra("currentNo", -1));
        assertEquals(5000L, intent.getLongExtra("lastPlayTime", -1));

        Intent fresh = PlayIntentHelper.createPlayIntent(context, Object.class, 6);
        assertEquals(6, fresh.getIntExtra("productId", -1));
        assertFalse(fresh.hasExtra("currentNo"));
    }
}
