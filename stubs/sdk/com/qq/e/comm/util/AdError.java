// Stand-in for the Tencent GDT SDK (com.qq.e.comm.util.AdError): the error given with "no ad".
package com.qq.e.comm.util;

public class AdError {

	final int errorCode;
	final String errorMsg;

	public AdError(int errorCode, String errorMsg) {
		this.errorCode = errorCode;
		this.errorMsg = errorMsg;
	}
}
