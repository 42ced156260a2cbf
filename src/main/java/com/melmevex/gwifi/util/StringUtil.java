package com.melmevex.gwifi.util;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 字符串工具：判空、拆分/拼接、标签串、文件大小和次数的显示
 */
public class StringUtil {

	/** 列表拼成一个串时用的分隔符 */
	private static final String SEPARATOR = ",";

	/** 一个标签里编号和名称之间的分隔符 */
	private static final String TAG_SEPARATOR = ":";

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * 按逗号拆分，空段丢弃；null 或空串得到空列表
	 */
	public static ArrayList<String> split(String str) {
		ArrayList<String> list = new ArrayList<String>();
		if (isEmpty(str)) {
			return list;
		}
		for (String item : str.split(SEPARATOR)) {
			if (item.length() > 0) {
				list.add(item);
			}
		}
		return list;
	}

	public static String join(List list) {
		return join(list, SEPARATOR);
	}

	public static String join(List list, String separator) {
		StringBuilder sb = new StringBuilder();
		if (list == null) {
			return "";
		}
		for (int i = 0; i < list.size(); i++) {
			if (i > 0) {
				sb.append(separator);
			}
			sb.append(String.valueOf(list.get(i)));
		}
		return sb.toString();
	}

	/**
	 * 一个标签：编号:名称, 调用方拼接后去掉最后的逗号
	 */
	public static String combine(String tagId, String tagName) {
		return tagId + TAG_SEPARATOR + tagName + SEPARATOR;
	}

	/**
	 * 服务器的标签列表（tag_id, tag_name）转成标签串，如 "1:电视剧,5:爱情"
	 */
	public static String tagsToString(ArrayList<HashMap<String, String>> tags) {
		if (tags == null || tags.isEmpty()) {
			return "";
		}
		String tagString = "";
		for (HashMap<String, String> tag : tags) {
			tagString += combine(String.valueOf(tag.get("tag_id")), tag.get("tag_name"));
		}
		return tagString.substring(0, tagString.length() - 1);
	}

	/**
	 * 标签串里的名称列表
	 */
	public static ArrayList<String> splitTags(String tags) {
		ArrayList<String> names = new ArrayList<String>();
		for (String tag : split(tags)) {
			int index = tag.indexOf(TAG_SEPARATOR);
			names.add(index >= 0 ? tag.substring(index + 1) : tag);
		}
		return names;
	}

	/**
	 * 标签串里的名称，以逗号分隔
	 */
	public static String getTagNames(String tags) {
		return join(splitTags(tags));
	}

	/**
	 * 字节数显示为 B/K/M/G，最多两位小数，如 1536 -> 1.5K
	 */
	public static String formatSize(long size) {
		DecimalFormat df = new DecimalFormat("#.##");
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			return df.format(size / 1024d) + "K";
		} else if (size < 1024 * 1024 * 1024) {
			return df.format(size / (1024d * 1024)) + "M";
		}
		return df.format(size / (1024d * 1024 * 1024)) + "G";
	}

	/**
	 * 次数显示：一万以下原样，以上用“万”“亿”，保留一位小数，如 12345 -> 1.2万
	 */
	public static String formatCount(int count) {
		DecimalFormat df = new DecimalFormat("#.#");
		if (count < 10000) {
			return String.valueOf(count);
		} else if (count < 100000000) {
			return df.format(count / 10000d) + "万";
		}
		return df.format(count / 100000000d) + "亿";
	}
}
