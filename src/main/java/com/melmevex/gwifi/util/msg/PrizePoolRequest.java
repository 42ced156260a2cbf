/*
 * Request for prize pool data for one account, tagged PRIZE_POOL. Unlike the lucky and newcomer
 * requests, it does not assign activityId.
 */
package com.melmevex.gwifi.util.msg;

import com.melmevex.gwifi.util.TypeCode;

@TypeCode(code = MsgType.PRIZE_POOL)
public class PrizePoolRequest extends RequestMsgBase {

    private int accountId;
    
    public PrizePoolRequest() {
        super(MsgType.PRIZE_POOL);
    }

    public int getAccountId() {
        return accountId;
    }

    public void setAccountId(int accountId) {
        this.accountId = accountId;
    }

}
