/*
 * Request for the lucky red bag list that holds only an account id. It is tagged with
 * LUCKY_REDBAG_LIST and sets activityId to 1.
 */
package com.melmevex.gwifi.util.msg;

import com.melmevex.gwifi.util.TypeCode;

@TypeCode(code = MsgType.LUCKY_REDBAG_LIST)
public class LuckyRedbagIntoRequest extends RequestMsgBase {

    private int accountId;

    public LuckyRedbagIntoRequest() {
        super(MsgType.LUCKY_REDBAG_LIST);
        // This runs after the base constructor, so 1 replaces any earlier value.
        activityId = 1;
    }

    public int getAccountId() {
        return accountId;
    }

    public void setAccountId(int accountId) {
        this.accountId = accountId;
    }
}
