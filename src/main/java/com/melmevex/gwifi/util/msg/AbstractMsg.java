/*
 * Root type for messages to the game server; each subclass reports its numeric type through
 * getType.
 */
package com.melmevex.gwifi.util.msg;

/**
 * 红包游戏服务器的消息：以 MsgType 的编号区分，应答为请求编号取负
 */
public abstract class AbstractMsg {

	public abstract short getType();
}
