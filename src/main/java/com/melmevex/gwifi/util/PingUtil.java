/*
 * Checks reachability by running the system ping binary for one packet, and reports true only when
 * it reads a reply line with sequence number 1. An IOException, output with no seq= line, or a
 * line whose last ttl comes before its first '=' yields false.
 */
package com.melmevex.gwifi.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * checking internet status
 */
public class PingUtil {
	public static boolean ping(String ip) {
		BufferedReader in = null;
		Runtime r = Runtime.getRuntime(); // \u5c06Runtime\u5bf9\u8c61\u5b9e\u4f8b\u5316
		try {
			String pingStr = "/system/bin/ping -c 1 -i 1 " + ip;// ping\u6b21\u6570\u548c\u95f4\u96d4\u79d2\u6570
			Process p = r.exec(pingStr);// \u8ba9r\u6267\u884ccommand
			in = new BufferedReader(new InputStreamReader(p.getInputStream()));
			String line;
			while ((line = in.readLine()) != null) {
				if(line.contains("seq=")){
					// For a line like icmp_seq=1 ttl=64, the text between the first '=' and the
					// last ttl is "1 ", whose first space-separated token gives seq 1.
					int startIndex = line.indexOf("=")+1;
					int endIndex = line.lastIndexOf("ttl");
					if(endIndex<startIndex){
						p.destroy();
						return false;
					}
					String simpleSubstring = line.substring(startIndex, endIndex);
					int seq = Integer.parseInt(simpleSubstring.split(" ")[0]);
					return seq == 1;
				}
			}
			return false;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return false;
	}
}
