/*
 * Netty inbound handler for a client channel that relays activation, inactivation, each received
 * message and exceptions to an optional ChannelListener. Inbound messages are cast to String, so
 * earlier pipeline handlers must deliver strings. Idle-state events trigger a HeartBeatMsg write.
 */
package com.melmevex.gwifi.task.netty;

import com.melmevex.gwifi.util.msg.HeartBeatMsg;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.handler.timeout.IdleStateEvent;

import java.util.concurrent.CountDownLatch;

public class ClientChannelHandler extends SimpleChannelInboundHandler {
    private ChannelListener listener;
    private static CountDownLatch connectLatch;
    /**
     * Static, so one flag is shared by every handler instance in the process.
     */
    private static boolean heartbeatPending = false;
    private ChannelHandlerContext channelContext;


    @Override
    protected void channelRead0(ChannelHandlerContext channelHandlerContext, Object o) throws Exception {
        // A non-String message fails the cast, and Netty passes the resulting exception to
        // exceptionCaught.
        dispatchMessage(channelHandlerContext, (String) o);
    }

    public ClientChannelHandler(ChannelListener listener) {
        this.listener = listener;
    }

    protected void dispatchMessage(ChannelHandlerContext channelHandlerContext, String msg) throws Exception {
        if (null != listener) {
            listener.onMessage(channelHandlerContext, msg);
        }
    }

    @Override
    public void channelActive(ChannelHandlerContext channelHandlerContext) throws Exception {
        // Keeps the context of the channel that just became active.
        this.channelContext = channelHandlerContext;
        if (null != listener) {
            listener.onChannelActive(channelHandlerContext);
        }
    }

    @Override
    public void channelInactive(ChannelHandlerContext channelHandlerContext) throws Exception {

        if (null != listener) {
            listener.onChannelInactive(channelHandlerContext);
        }
    }

    @Override
    public void userEventTriggered(ChannelHandlerContext channelHandlerContext, Object o) throws Exception {
        // Any idle state (reader, writer or both) leads to a heartbeat; all other user events are
        // ignored and not passed further along the pipeline.
        if (o instanceof IdleStateEvent) {
            IdleStateEvent e = (IdleStateEvent) o;
            if (!heartbeatPending) {
                sendHeartbeat(channelHandlerContext);
            }
        }
    }

    private void sendHeartbeat(ChannelHandlerContext channelHandlerContext) {
        HeartBeatMsg msg = new HeartBeatMsg();
        channelHandlerContext.writeAndFlush(msg);
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext channelHandlerContext, Throwable cause) throws Exception {
        cause.printStackTrace();
        // The channel is closed before the listener hears of the error, and closing then also
        // leads to channelInactive.
        channelHandlerContext.close();
        if (null != listener) {
            listener.onException(channelHandlerContext, cause);
        }
    }



}
