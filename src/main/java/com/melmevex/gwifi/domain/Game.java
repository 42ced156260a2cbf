package com.melmevex.gwifi.domain;

/**
 * 游戏: 与应用同一组字段
 */
public class Game extends App {
}
