package com.melmevex.gwifi.functions.temp;

/**
 * 积分墙(类型5): 下载应用的列表, 与应用专区同一界面
 */
public class AppDownloadActivity extends AppSpecialActivity {
}
