/*
 * Holds one join entry: a nickname and its time, with getters only.
 */
package com.melmevex.gwifi.domain;

import java.io.Serializable;

public class JoinHistory implements Serializable {

    private String nickName;
    private String createAt;

    public String getNickName() {
        return nickName;
    }

    public String getCreateAt() {
        return createAt;
    }
}
