// Stand-in for the dalvolin game-accelerator SDK (com.dalvolin.common.intf.j, obfuscated): answer to the free-trial
// request (0 = granted).
package com.dalvolin.common.intf;

public interface j {
	void a(int errorCode);
}
