/*
 * Paged keyword search shown in an XListView. search() and load-more each request the next page
 * from AccountRequests.searchProducts, and the shared callback appends each product's name and
 * formatted size to a string list behind an ArrayAdapter. The request field holds the latest
 * request, and replies to any other request are dropped, so reset() or a newer request makes older
 * replies harmless. A no-result message can be set before the view exists and is applied once
 * onViewCreated runs.
 */
package com.melmevex.gwifi.functions.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.melmevex.gwifi.R;
import com.melmevex.gwifi.http.ResponseCallback;
import com.melmevex.gwifi.util.AccountRequests;
import com.melmevex.gwifi.util.JsonUtil;
import com.melmevex.gwifi.util.ResultMessages;
import com.melmevex.gwifi.util.StringUtil;
import com.melmevex.gwifi.widget.XListView;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Request;

/**
 * 搜索详情的“应用”页：关键词搜到的应用，每页 10 个，上拉加载下一页
 */
public class SearchAppFragment extends Fragment implements XListView.XListViewListener {

	private static final int PAGE_SIZE = 10;

	/** 搜索的产品类型：03 应用 */
	protected String productType = "03";

	private String keyword = "";
	/**
	 * Number of pages loaded so far; it grows only on a successful reply, so a failed page is
	 * asked for again on the next load.
	 */
	private int page = 0;
	/**
	 * Identity of the latest request; the callback compares against it with != to ignore stale
	 * replies.
	 */
	private Request request;
	private XListView listView;
	private TextView emptyText;
	private ArrayList<String> items = new ArrayList<String>();
	private ArrayAdapter<String> adapter;
	/** 没有结果时的提示，界面建好前先记下 */
	private String noResultText;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.searchfragment_list_layout, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		listView = (XListView) view.findViewById(R.id.post_listview);
		emptyText = (TextView) view.findViewById(android.R.id.empty);
		adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, items);
		listView.setAdapter(adapter);
		listView.setListener(this);
		// Applies a message that showNoResult stored before the view existed.
		showNoResultText();
	}

	/** 清掉上一次的结果 */
	public void reset() {
		page = 0;
		// Nulling the request makes any reply still in flight fail the identity check in the
		// callback.
		request = null;
		items.clear();
		noResultText = null;
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		showNoResultText();
	}

	/**
	 * Adds the next page to whatever is already listed; reset() must come first to start a fresh
	 * keyword.
	 */
	public void search(String keyword) {
		this.keyword = keyword;
		loadNextPage();
	}

	public void showNoResult(String keyword) {
		this.keyword = keyword;
		noResultText = "没有找到与“" + keyword + "”相关的结果";
		showNoResultText();
	}

	private void showNoResultText() {
		if (emptyText != null) {
			emptyText.setText(noResultText);
			// A null message hides the empty view.
			emptyText.setVisibility(noResultText == null ? View.GONE : View.VISIBLE);
		}
	}

	private void stopLoading() {
		if (listView != null) {
			listView.stopRefresh();
			listView.stopLoadMore();
		}
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh starts over from page 1 with the same keyword.
		reset();
		loadNextPage();
	}

	@Override
	public void onLoadMore() {
		loadNextPage();
	}

	private void loadNextPage() {
		// Asks for page + 1, e.g. after two loaded pages it requests page 3 with 10 per page.
		request = AccountRequests.searchProducts(keyword, page + 1, PAGE_SIZE, productType, callback, "");
	}

	private ResponseCallback<String> callback = new ResponseCallback<String>() {
		@Override
		public void onError(Request call, Exception e) {
			if (call != request) {
				return;
			}
			// Only ends the refresh and load-more indicators; the page count is left as it is.
			stopLoading();
		}

		@SuppressWarnings("unchecked")
		@Override
		public void onSuccess(Request call, String response) {
			if (call != request) {
				return;
			}
			stopLoading();
			HashMap<String, Object> map = JsonUtil.parseMap(response.getBytes());
			// Unparseable JSON or a non-success resultCode leaves the list and page count
			// unchanged.
			if (map == null || !ResultMessages.isSuccess((Integer) map.get("resultCode"))) {
				return;
			}
			ArrayList<HashMap<String, Object>> products = (ArrayList<HashMap<String, Object>>) ((HashMap<String, Object>) map
					.get("data")).get("products");
			page++;
			for (HashMap<String, Object> product : products) {
				Object size = product.get("fileTotalSize");
				// fileTotalSize is scaled by 1024 before formatting, e.g. 2.5 becomes 2560; a
				// missing size leaves only the name.
				items.add(product.get("productName")
						+ (size == null ? "" : "  " + StringUtil.formatSize((long) (Double.valueOf(size.toString()) * 1024))));
			}
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	};
}
