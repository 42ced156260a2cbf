package com.melmevex.gwifi.util;

/**
 * 跳到播放页时不经 Intent 传递的播放数据（地址、集数、节目源）
 */
public class PlayData {

	/** 各源的播放地址 */
	public static String[] urls;

	/** 各源的剧集列表 */
	public static Object[] episodes;

	/** 各集的集数名 */
	public static String[] totalNos;

	/** 各集的临时文件地址 */
	public static String[] tempFileUrls;
}
