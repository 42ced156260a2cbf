/*
 * Checks that PacketDecoder waits for a whole frame when it arrives in pieces. The test writes a
 * frame in two reads on a Netty EmbeddedChannel: a 2-byte value of body length plus 2 (17 for the
 * 15-byte body), a 2-byte value of 1, then the body. The first read carries only the first 5 body
 * bytes, so nothing may come out. After the remaining 10 bytes arrive, the decoder must emit the
 * body as a String.
 */
package com.melmevex.gwifi.util;

import io.netty.buffer.Unpooled;
import io.netty.channel.embedded.EmbeddedChannel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class PacketDecoderTest {

	@Test
	public void aPacketSplitAcrossReadsIsDecodedWhenItsRestArrives() {
		byte[] body = "{\"response\":{}}".getBytes(StandardCharsets.UTF_8);
		EmbeddedChannel channel = new EmbeddedChannel(new PacketDecoder());
		// writeShort writes big-endian, so the header bytes are 0x0011 then 0x0001 for this body.
		channel.writeInbound(Unpooled.buffer().writeShort(body.length + 2).writeShort(1).writeBytes(body, 0, 5));
		assertNull(channel.readInbound());
		channel.writeInbound(Unpooled.wrappedBuffer(body, 5, body.length - 5));
		assertEquals("{\"response\":{}}", channel.readInbound());
	}
}
