/*
 * Holds one process-wide setup for the MobileIMSDK client. init2 copies the IM server host and
 * port from login preferences into ClientCoreSDK and installs the login and data event handlers
 * once. reset and release2 clear the init flag, so the next init2 reads the address again.
 * ChatBaseEventImpl passes a login result code to a one-shot Observer.
 */
package com.melmevex.edu.functionModule.main.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.melmevex.edu.functionModule.main.chat.ChatTransDataEventImpl;

import java.util.Observer;

import net.openmob.mobileimsdk.android.ClientCoreSDK;
import net.openmob.mobileimsdk.android.core.LocalUDPSocketProvider;
import net.openmob.mobileimsdk.android.event.ChatBaseEvent;

/**
 * IM客户端管理：把IM服务器地址和事件处理交给MobileIMSDK
 * IM服务器的端口是登录时保存的SHARE_IM_PORT，主机是与之并列的SHARE_IM_HOST（默认为服务器地址）
 */
public class IMClientManager {

    public static final String SHARE_IM_HOST = "SHARE_IM_HOST";
    private static final String DEFAULT_IM_HOST = "203.0.113.10";
    private static final String DEFAULT_IM_PORT = "7901";

    private static IMClientManager instance;

    private Context context;
    private boolean init = false;
    private ChatBaseEventImpl chatBaseEvent;

    private IMClientManager(Context context) {
        // Keeps the application context so the singleton does not hold on to an activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized IMClientManager getInstance(Context context) {
        if (instance == null) {
            instance = new IMClientManager(context);
        }
        return instance;
    }

    /**
     * 读取IM服务器地址，注册登录结果与消息的处理类
     */
    public void init2() {
        // Repeated calls do nothing until reset or release2 clears the flag.
        if (!init) {
            SharedPreferences sp = context.getSharedPreferences("EDU_SHARE_LOGIN_TAG", Context.MODE_PRIVATE);
            ClientCoreSDK.serverIP = sp.getString(SHARE_IM_HOST, DEFAULT_IM_HOST);
            // The port is stored as text; a non-numeric value makes parseInt throw
            // NumberFormatException before init is set, so the next call tries again.
            ClientCoreSDK.serverUDPPort = Integer.parseInt(sp.getString("SHARE_IM_PORT", DEFAULT_IM_PORT));
            if (chatBaseEvent == null) {
                // Created once and kept across resets, so an observer set on it before a reconnect
                // is not lost.
                chatBaseEvent = new ChatBaseEventImpl();
            }
            ClientCoreSDK.getInstance().setChatBaseEvent(chatBaseEvent);
            ClientCoreSDK.getInstance().setChatTransDataEvent(new ChatTransDataEventImpl(context));
            init = true;
        }
    }

    /**
     * 丢弃之前的连接，下次init2重新读取服务器地址
     */
    public void reset() {
        LocalUDPSocketProvider.getInstance().closeLocalUDPSocket();
        ClientCoreSDK.getInstance().setCurrentLoginUserId(null);
        init = false;
    }

    /**
     * 退出IM登录并关闭连接
     */
    public void release2() {
        ClientCoreSDK.getInstance().release();
        init = false;
    }

    public ChatBaseEventImpl getChatBaseEvent() {
        return chatBaseEvent;
    }

    /**
     * 登录结果：交给启动时设置的观察者（arg为结果码，0为成功），只通知一次
     */
    public static class ChatBaseEventImpl implements ChatBaseEvent {
        private Observer loginOkForLaunchObserver;

        public void setLoginOkForLaunchObserver(Observer loginOkForLaunchObserver) {
            this.loginOkForLaunchObserver = loginOkForLaunchObserver;
        }

        @Override
        public void onLoginMessage(int code) {
            if (loginOkForLaunchObserver != null) {
                Observer observer = loginOkForLaunchObserver;
                // Cleared before update runs, so each observer hears exactly one result, and an
                // observer set again from within update is kept.
                loginOkForLaunchObserver = null;
                observer.update(null, code);
            }
        }
    }
}
