// Stand-in for the dalvolin game-accelerator SDK (com.dalvolin.common.intf.q, obfuscated): answer to the account
// query (code 0 = ok; status = the account's service state; message = its end time).
package com.dalvolin.common.intf;

public interface q {
	void a(UserInfo info, Object extra, int code, int status, String message);
}
