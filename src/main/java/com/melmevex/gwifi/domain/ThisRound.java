package com.melmevex.gwifi.domain;

/**
 * Marker item of the red packet list: the current round.
 */
public class ThisRound {

}
