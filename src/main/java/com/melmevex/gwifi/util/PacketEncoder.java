package com.melmevex.gwifi.util;

import com.melmevex.gwifi.util.msg.AbstractMsg;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToByteEncoder;

/**
 * PacketDecoder 的反向：消息转成 JSON，前面是长度（正文字节数 + 2）和版本号，各两个字节
 */
public class PacketEncoder extends MessageToByteEncoder<AbstractMsg> {

	private static final short VERSION = 1;

	@Override
	protected void encode(ChannelHandlerContext ctx, AbstractMsg msg, ByteBuf out) throws Exception {
		byte[] body = GsonHolder.getGson().toJson(msg).getBytes("UTF-8");
		out.writeShort(body.length + 2);
		out.writeShort(VERSION);
		out.writeBytes(body);
	}
}
