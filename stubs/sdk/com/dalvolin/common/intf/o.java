// Stand-in for the dalvolin game-accelerator SDK (com.dalvolin.common.intf.o, obfuscated): told when acceleration
// turns on or off.
package com.dalvolin.common.intf;

public interface o {
	void b(boolean running);
}
