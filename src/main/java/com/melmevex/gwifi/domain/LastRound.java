package com.melmevex.gwifi.domain;

/**
 * Marker item of the red packet list: the last round.
 */
public class LastRound {

}
