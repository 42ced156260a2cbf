/*
 * Request message asking for the detail of one lucky red bag. It carries the account id and the
 * lucky red bag id under the LUCKY_REDBAG_DETAIL code, with activityId fixed at 12.
 */
package com.melmevex.gwifi.util.msg;

import com.melmevex.gwifi.util.TypeCode;

@TypeCode(code = MsgType.LUCKY_REDBAG_DETAIL)
public class LuckyRedbagDetailRequest extends RequestMsgBase {

    private int accountId;
    private int luckyRedbagId;

    public LuckyRedbagDetailRequest() {
        super(MsgType.LUCKY_REDBAG_DETAIL);
        // This runs after super() returns, so 12 overrides whatever the base constructor left in
        // activityId.
        activityId = 12;
    }

    public int getAccountId() {
        return accountId;
    }

    public void setAccountId(int accountId) {
        this.accountId = accountId;
    }

    public int getLuckyRedbagId() {
        return luckyRedbagId;
    }

    public void setLuckyRedbagId(int luckyRedbagId) {
        this.luckyRedbagId = luckyRedbagId;
    }

}
