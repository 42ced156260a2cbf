/*
 * Exposes a fixed list of strings to a WheelView as indexed options. It also reports the longest
 * option's length.
 */
package com.melmevex.gwifi.formupload.view;

import java.util.List;

/**
 * 以字符串列表为选项的滚轮适配器
 */
public class ArrayWheelAdapter implements WheelAdapter {

	private final List<String> items;

	public ArrayWheelAdapter(List<String> items) {
		this.items = items;
	}

	@Override
	public int getItemsCount() {
		return items.size();
	}

	@Override
	public String getItem(int index) {
		// An index outside the list returns null instead of throwing, and WheelView's draw loop
		// skips null rows.
		if (index >= 0 && index < items.size()) {
			return items.get(index);
		}
		return null;
	}

	@Override
	public int getMaxLength() {
		// Gives the length of the longest item, for example 3 for ["a", "abc"], and 0 for an empty
		// list. A null item would throw at item.length().
		int max = 0;
		for (String item : items) {
			max = Math.max(max, item.length());
		}
		return max;
	}
}
