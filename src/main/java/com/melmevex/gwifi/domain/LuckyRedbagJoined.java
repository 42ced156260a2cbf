/*
 * Holds no state; it only gives the joined red packet a serializable type.
 */
package com.melmevex.gwifi.domain;

import java.io.Serializable;

public class LuckyRedbagJoined implements Serializable {

}
