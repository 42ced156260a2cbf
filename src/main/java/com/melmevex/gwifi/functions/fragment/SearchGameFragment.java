/*
 * Same search page as SearchAppFragment, with the product type switched to "05" in the
 * constructor.
 */
package com.melmevex.gwifi.functions.fragment;

/**
 * 搜索详情的“游戏”页：与应用页相同，只是搜游戏（产品类型 05）
 */
public class SearchGameFragment extends SearchAppFragment {

	public SearchGameFragment() {
		productType = "05";
	}
}
