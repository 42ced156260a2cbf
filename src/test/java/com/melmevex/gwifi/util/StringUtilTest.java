/*
 * Plain JUnit tests of StringUtil, without Robolectric. A list of tag maps must go through
 * tagsToString and back through splitTags keeping the names in order, and an empty list must give
 * "". Sizes and counts must format to the strings shown.
 */
package com.melmevex.gwifi.util;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;

public class StringUtilTest {

	/**
	 * A tag in the shape the code reads it: a map with "tag_id" and "tag_name".
	 */
	private static HashMap<String, String> tag(String id, String name) {
		HashMap<String, String> tag = new HashMap<String, String>();
		tag.put("tag_id", id);
		tag.put("tag_name", name);
		return tag;
	}

	/** The server's tags are kept as one string on the video and shown by name. */
	@Test
	public void tagsKeepTheirNamesThroughTheTagString() {
		ArrayList<HashMap<String, String>> tags = new ArrayList<HashMap<String, String>>();
		tags.add(tag("1", "电视剧"));
		tags.add(tag("5", "爱情"));

		String kept = StringUtil.tagsToString(tags);

		assertEquals(Arrays.asList("电视剧", "爱情"), StringUtil.splitTags(kept));
		// join puts the separator only between items: two names give one separator and no trailing
		// one.
		assertEquals("电视剧  爱情", StringUtil.join(StringUtil.splitTags(kept), "  "));
		assertEquals("", StringUtil.tagsToString(new ArrayList<HashMap<String, String>>()));
	}

	@Test
	public void sizesAndCountsReadAsShown() {
		// Worked numbers: 512 stays in bytes; 1536 is 1.5 × 1024 and gives "1.5K"; 2621440 is 2.5
		// × 1048576 and gives "2.5M".
		assertEquals("512B", StringUtil.formatSize(512));
		assertEquals("1.5K", StringUtil.formatSize(1536));
		assertEquals("2.5M", StringUtil.formatSize(2621440));
		// Counts up to 9999 are shown as they are. 12345 is 1.2345 units of 10000, shown with one
		// decimal as "1.2万".
		assertEquals("9999", StringUtil.formatCount(9999));
		assertEquals("1.2万", StringUtil.formatCount(12345));
	}
}
