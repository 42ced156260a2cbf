/*
 * Request for the monthly ranking for one account under EVERY_MONTH_RANKING. activityId is left as
 * the base constructor sets it.
 */
package com.melmevex.gwifi.util.msg;

import com.melmevex.gwifi.util.TypeCode;

@TypeCode(code = MsgType.EVERY_MONTH_RANKING)
public class RankingRequest extends RequestMsgBase {

    private int accountId;

    public RankingRequest() {
        super(MsgType.EVERY_MONTH_RANKING);
    }

    public int getAccountId() {
        return accountId;
    }

    public void setAccountId(int accountId) {
        this.accountId = accountId;
    }

}
