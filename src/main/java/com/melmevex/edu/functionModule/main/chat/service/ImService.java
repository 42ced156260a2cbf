/*
 * A started service that fills the shared GlobalParams.mDatas list from MessageDao when it gets an
 * "IMLIST" command. When the list is not empty, it sends a broadcast with action
 * "com.melmevex.im.service" and an "action" extra set to the command type. Receivers of that
 * broadcast read the loaded data from GlobalParams.mDatas.
 */
package com.melmevex.edu.functionModule.main.chat.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.melmevex.edu.functionModule.main.chat.GlobalParams;
import com.melmevex.edu.functionModule.main.chat.db.MessageDao;

public class ImService extends Service {
    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent is expected to carry extras with SERVICE_TYPE. Without them, no list is
        // loaded and nothing is broadcast.
        String type= (intent == null || intent.getExtras() == null) ? null : intent.getExtras().getString("SERVICE_TYPE");
        if("IMLIST".equals(type)){
            // Bundle.getInt returns 0 when chatType is missing.
            int chatType= intent.getExtras().getInt("chatType");
            String chatName = intent.getExtras().getString("chatName");
            String fromUsername = intent.getExtras().getString("fromUsername");

            MessageDao dao = new MessageDao(this);
            // The shared list is replaced even when the query returns nothing. In that case no
            // broadcast is sent, so listeners keep whatever view they had.
            GlobalParams.mDatas = dao.getIMDataList(chatType,fromUsername,chatName,-1);
            if(GlobalParams.mDatas.size()>0){
                imSendBroadcast(type);
            }
        }

        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so the service works only through start commands.
        return null;
    }

    /**
     * The command type is sent back in the "action" extra, so a receiver can tell which load
     * finished.
     */
    private void imSendBroadcast(String type){
        Intent it = new Intent();
        it.setAction("com.melmevex.im.service");
        it.putExtra("action",type);
        sendBroadcast(it);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }
}
