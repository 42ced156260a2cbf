package com.melmevex.gwifi.util;

/**
 * 视频列表的排序方式、视频类型和“类型”标签组的编号
 */
public class TextFormat {

	/** 排序：最新、最热、下载最多 */
	public static final int SORT_NEW = 1;
	public static final int SORT_HOT = 2;
	public static final int SORT_DOWN = 3;

	/** 视频类型，与 AppConstants.CATEGORY_* 相同 */
	public static final String VIDEO_TYPE_TV = "tv";
	public static final String VIDEO_TYPE_VARIETY = "variety";
	public static final String VIDEO_TYPE_DEFAULT = "movie";

	/** 标签分组里“类型”这一组的 group_id */
	public static final String TYPE_GROUP_ID = "1";
}
