package com.melmevex.gwifi.task.netty;

import io.netty.channel.ChannelHandlerContext;

/**
 * netty连接状态监听
 */
public interface ChannelListener {
    /**
     * 连接激活
     * @param channelHandlerContext context
     */
    void onChannelActive(ChannelHandlerContext channelHandlerContext);
    /**
     * 消息接收
     * @param channelHandlerContext Object
     * @param o Object
     */
    void onMessage(ChannelHandlerContext channelHandlerContext, Object o);
    /**
     * 异常
     * @param channelHandlerContext context
     * @param cause throwable
     */
    void onException(ChannelHandlerContext channelHandlerContext, Throwable cause);
    /**
     * 连接关闭
     * @param channelHandlerContext context
     */
    void onChannelInactive(ChannelHandlerContext channelHandlerContext);

}
