package com.melmevex.gwifi.functions.temp;

/**
 * 游戏详情(extra "productId"): 与应用详情相同
 */
public class GameActivity extends AppActivity {
}
