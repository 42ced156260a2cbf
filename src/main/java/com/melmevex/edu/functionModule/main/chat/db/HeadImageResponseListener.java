/*
 * Volley success callback for a head-image request: it turns the downloaded bitmap into bytes with
 * Utils.bitmap2Icon and writes them into the headimage column of the im_user row chosen by the
 * username, org id and identify captured at construction.
 */
package com.melmevex.edu.functionModule.main.chat.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;

import com.android.volley.Response;
import com.melmevex.edu.functionModule.main.chat.util.Utils;

class HeadImageResponseListener implements Response.Listener<Bitmap> {
    final UserDao userDao;
    final SQLiteDatabase db;
    final String username;
    final String orgId;
    final String identify;

    HeadImageResponseListener(UserDao userDao, SQLiteDatabase db, String username, String orgId, String identify) {
        this.userDao = userDao;
        this.db = db;
        this.username = username;
        this.orgId = orgId;
        this.identify = identify;
    }

    @Override
    public void onResponse(Bitmap bitmap) {
        byte[] in2b = Utils.bitmap2Icon(bitmap);
        ContentValues images = new ContentValues();
        images.put(UserDao.COLUMN_HEADIMAGE, in2b);
        // This is the same three-part key that UserDao uses for user rows, so only this user's row
        // for that org and login identity gets the image; if no row matches, nothing is written.
        db.update(UserDao.TABLE_NAME, images, "username=? AND org_id=? AND identify=?",
                new String[]{username, orgId, identify});
    }
}
