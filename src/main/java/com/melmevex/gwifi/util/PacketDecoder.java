/*
 * Splits incoming Netty bytes into frames made of a 2-byte length, a 2-byte version and a UTF-8
 * JSON body. Each complete body is passed as a String straight down the pipeline with
 * fireChannelRead, instead of being added to out.
 */
package com.melmevex.gwifi.util;

import android.util.Log;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.ByteToMessageDecoder;

import java.util.List;

public class PacketDecoder extends ByteToMessageDecoder{


    @Override
    protected void decode(ChannelHandlerContext ctx, ByteBuf in, List<Object> out) throws Exception {

        if (in.readableBytes()>=4) {
            try {
                GsonHolder.getGson();
                in.markReaderIndex();
                // The length counts the version field plus the body, so a value of 12 means a
                // 10-byte body after the 4-byte header. Values above 32767 read as negative and
                // fall into the drop branch.
                short length = (short) (in.readShort() - 2);

                short version= in.readShort();
                // Resetting to the mark rewinds past both header fields, so the whole frame is
                // read again once more bytes arrive.
                if (length > in.readableBytes()) {
                    // the rest of the packet has not arrived yet
                    in.resetReaderIndex();
                    return;
                }
                // There is no reset here, so the 4 header bytes of an empty or negative-length
                // frame stay consumed.
                if(length<=0){
                    return;
                }else{
                    byte[] buf= new byte[length];
                    in.readBytes(buf);
                    String jsonBody=new String(buf,"UTF-8");
                    Log.d("aaaaaa", "json=" + jsonBody);
                    ctx.fireChannelRead(jsonBody);
                }
            } catch (Exception e) {
                Log.d("kkk", "Exception e" + e.toString());
            }

        }
    }
}
