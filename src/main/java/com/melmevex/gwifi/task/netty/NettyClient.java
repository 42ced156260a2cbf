/*
 * Runs one long-lived TCP connection on its own single-threaded Netty event loop. connect builds
 * the pipeline and sets channel asynchronously once the connect succeeds. send writes only while
 * that channel is active, and close flushes an optional last message and then shuts down both the
 * channel and the loop. Inbound messages and failures reach the ChannelListener on the Netty
 * thread, not on the caller's thread.
 */
package com.melmevex.gwifi.task.netty;

import com.melmevex.gwifi.util.PacketDecoder;
import com.melmevex.gwifi.util.PacketEncoder;
import com.melmevex.gwifi.util.msg.AbstractMsg;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.timeout.IdleStateHandler;

/**
 * 红包游戏服务器的长连接：长度前缀的 JSON 消息，写空闲 30 秒发心跳，收到的消息交给 ChannelListener（在 netty 线程上）
 */
public class NettyClient {

	private EventLoopGroup group;
	/**
	 * Written on the Netty thread when the connect completes and read from caller threads in send
	 * and close. It is volatile so callers see the new channel.
	 */
	private volatile Channel channel;

	/**
	 * 连接 host:port（如 "127.0.0.1:9300"）；连不上时 listener.onException
	 */
	public void connect(String server, final ChannelListener listener) {
		// Splits at the last colon. For "h:9" the host is "h" and the port is 9. A server string
		// without a colon makes substring throw.
		String host = server.substring(0, server.lastIndexOf(':'));
		int port = Integer.parseInt(server.substring(server.lastIndexOf(':') + 1));
		// Each connect makes a new one-thread group. close shuts it down, so connect and close are
		// meant to be paired.
		group = new NioEventLoopGroup(1);
		Bootstrap bootstrap = new Bootstrap();
		bootstrap.group(group).channel(NioSocketChannel.class).handler(new ChannelInitializer<SocketChannel>() {
			@Override
			protected void initChannel(SocketChannel ch) {
				// Inbound data goes through PacketDecoder and then ClientChannelHandler, and
				// outbound messages go through PacketEncoder. IdleStateHandler(0, 30, 0) raises a
				// writer-idle event after 30 seconds without a write, which later handlers in the
				// pipeline can act on.
				ch.pipeline().addLast(new IdleStateHandler(0, 30, 0), new PacketDecoder(), new PacketEncoder(),
						new ClientChannelHandler(listener));
			}
		});
		bootstrap.connect(host, port).addListener(new ChannelFutureListener() {
			@Override
			public void operationComplete(ChannelFuture future) {
				// Only success stores the channel. Until then send returns false. On failure the
				// listener gets a null channel and the cause.
				if (future.isSuccess()) {
					channel = future.channel();
				} else {
					listener.onException(null, future.cause());
				}
			}
		});
	}

	/** 未连上时不发，返回 false */
	public boolean send(AbstractMsg msg) {
		Channel current = channel;
		// Reads the volatile field once into a local, so the null check and the write use the same
		// channel. A closed channel stays stored but is inactive, so send returns false after
		// close.
		if (current == null || !current.isActive()) {
			return false;
		}
		current.writeAndFlush(msg);
		return true;
	}

	/** 先发出 lastMsg（可为 null）再断开 */
	public void close(AbstractMsg lastMsg) {
		Channel current = channel;
		if (current != null) {
			if (lastMsg != null) {
				// The write is queued before the close, so the last message is attempted before
				// the connection goes down.
				current.writeAndFlush(lastMsg);
			}
			current.close();
		}
		if (group != null) {
			// Shuts the loop down even when no channel was ever set, for example after a failed
			// connect.
			group.shutdownGracefully();
		}
	}
}
