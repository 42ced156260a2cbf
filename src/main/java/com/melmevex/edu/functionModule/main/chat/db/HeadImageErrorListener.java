/*
 * Volley error callback for a head-image bitmap request: it only writes the error message to the
 * debug log, so a failed download leaves the stored user row unchanged.
 */
package com.melmevex.edu.functionModule.main.chat.db;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class HeadImageErrorListener implements Response.ErrorListener {
    final UserDao userDao;

    HeadImageErrorListener(UserDao userDao) {
        this.userDao = userDao;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        Log.d("error","**********saveUserImageToDB==>"+volleyError.getMessage());
    }
}
