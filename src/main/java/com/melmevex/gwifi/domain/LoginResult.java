/*
 * Declares one private nullable Integer result code with no accessors.
 */
package com.melmevex.gwifi.domain;

public class LoginResult {
    private Integer resultCode;
}
