/*
 * Closes the expiry reminder dialog when it is cancelled and keeps the API callback it was built
 * with.
 */
package com.melmevex.gwifi.functions.home;

import android.content.DialogInterface;

/**
 * Cancel action of the expiry reminder: only closes it; the reminder comes again the next day.
 */
class ExpiryDialogCancelListener implements DialogInterface.OnCancelListener {

    final ApiResponseCallback callback;

    ExpiryDialogCancelListener(ApiResponseCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Dismissing is all that cancel does here; nothing is recorded.
        dialog.dismiss();
    }
}
