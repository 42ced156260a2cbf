// Stand-in for the dalvolin game-accelerator SDK (com.dalvolin.common.intf.b, obfuscated): told when the boosted
// app (by uid) is suspended.
package com.dalvolin.common.intf;

public interface b_2 {
	void a(int uid, boolean isSuspend, Object extraData);
}
