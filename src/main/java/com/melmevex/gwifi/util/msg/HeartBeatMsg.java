/*
 * Heartbeat request whose type is MsgType.COMMU_HEARTBEAT, passed to RequestMsgBase as its
 * command.
 */
package com.melmevex.gwifi.util.msg;

import com.melmevex.gwifi.util.TypeCode;

/**
 * 客户端空闲时发的心跳
 */
@TypeCode(code = MsgType.COMMU_HEARTBEAT)
public class HeartBeatMsg extends RequestMsgBase {

	public HeartBeatMsg() {
		super(MsgType.COMMU_HEARTBEAT);
	}
}
