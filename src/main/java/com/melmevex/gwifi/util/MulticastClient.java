/*
 * Sends a fixed 8-byte header to a multicast group over UDP through one lazily created shared
 * instance. The private constructor resolves the group address, binds a MulticastSocket to the
 * port with TTL 1 so that packets stay on the local network, and joins the group. Any failure
 * there is printed and can leave socket null. send builds and sends the packet on an AsyncTask
 * background thread and reports the outcome only as that task's result string.
 */
package com.melmevex.gwifi.util;

import android.os.AsyncTask;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.util.logging.Handler;

public class MulticastClient {

    private static final String TAG = "MobileSocketClient";
    // 单例
    private static MulticastClient instance = null;
    //组播地址
    private static String GROUP_ADDRESS = "228.0.0.8";

    private static int PORT = 8282;
    public static final int VERSION = 1;
    private Handler handler;
    private MulticastSocket socket;
    private InetAddress group;
    // 构造方法，初始化socket绑定端口并加入组播组
    private MulticastClient() {
        try {
            // 初始化地址
            group = InetAddress.getByName(GROUP_ADDRESS);
            // 实例对象
            socket = new MulticastSocket(PORT);
            // 设置生命周期
            socket.setTimeToLive(1);
            socket.joinGroup(group);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    // 设置Handler
    public void setHandler(Handler handler) {
        this.handler = handler;
    }
    // 获取MulticastClient实例
    public static MulticastClient getInstance() {
        if (instance == null) {
            instance = new MulticastClient();
        }
        return instance;
    }
    // 在后台发送消息
    public void send(String message) {
        new AsyncTask<String, Void, String>() {
            @Override
            protected String doInBackground(String... params) {
                byte[] bm1 = new byte[8];
                // Layout: bytes 0-3 hold VERSION, bytes 4-5 the value 1 and bytes 6-7 the value 6,
                // each written by ByteUtil.
                System.arraycopy(ByteUtil.intToBytes((int) VERSION),0, bm1,0,4);
                System.arraycopy(ByteUtil.shortToBytes((short) 1),0, bm1,4,2);
                System.arraycopy(ByteUtil.shortToBytes((short) 6),0, bm1,6,2);
                System.out.println(toHex(bm1));
				// 构造数据包，包含IP地址，端口号
				DatagramPacket sendPacket = new DatagramPacket(bm1, bm1.length,
						group, PORT);
				String info = "";
				// Covers a constructor that failed before it created the socket.
				if (socket == null) {
					return "发送失败";
				}
				try {
					socket.send(sendPacket);
					info = "发送成功";
				} catch (IOException e) {
					info = "发送失败";
					e.printStackTrace();
				}
				return info;
			}

		}.execute(message);
	}

	/**
	 * bytes转换为十六进制String
	 */
	public static String toHex(byte[] bytes) {
		String ret = "";
		 
		if (bytes != null) {
			int j = bytes.length;
			for (int i = 0; i < j; i++) {
				Byte b = bytes[i];
				// Masking with 0xFF maps a negative byte into 0-255, so byte -1 prints as "FF" and
				// not as a sign-extended value.
				ret += String.format("%02X",b.intValue()&0xFF);
			}
		}
		return ret;
	}
	/**
	 * Counts the bytes before the first zero, plus one for the terminator: {65,66,0,67} gives 3.
	 * With no zero the result is length + 1, so {65,66} also gives 3; null or empty gives 0.
	 */
	public int nullTerminatedLength(byte[] bytes) {
		int i = 0;
		if (bytes != null && bytes.length != 0) {
			while (i < bytes.length && bytes[i] != 0)
				i++;
			i++;
		}
		return i;
	}

}
