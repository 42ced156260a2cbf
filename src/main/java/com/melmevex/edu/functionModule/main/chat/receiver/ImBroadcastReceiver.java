/*
 * Registers itself with a Context for one action per call and reacts in onReceive only to intents
 * whose action is "IM_MESSAGE".
 */
package com.melmevex.edu.functionModule.main.chat.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class ImBroadcastReceiver extends BroadcastReceiver {

    private Context mContext;
    ImBroadcastReceiver receiver;

    public ImBroadcastReceiver(Context context) {
        mContext = context;
        // Holds this same instance, so registerAction registers the object it is called on.
        receiver = this;
    }

    //注册广播
    public void registerAction(String action) {
        // Each call builds a new filter with a single action, so several calls add several
        // registrations of this receiver.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(action);

        mContext.registerReceiver(receiver, intentFilter);
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("IM_MESSAGE")){
            intent.getExtras().getString("IM_TYPE");
            intent.getExtras().getString("IM_ID");
        }
    }
}
