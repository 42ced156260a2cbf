/*
 * Shows search results for one keyword in three tabs (apps, video, games) backed by a ViewPager of
 * fragments. The keyword arrives in the launching intent, is put into the edit box, and a count
 * request is sent; later searches come from the keyboard's search action or the button. The count
 * response relabels the tabs, may switch the page, and tells the app and game fragments to search
 * or show an empty result. httpCall holds the latest request so that callbacks from older requests
 * are ignored.
 */
package com.melmevex.gwifi.functions.temp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.melmevex.gwifi.R;
import com.melmevex.gwifi.base.activity.BaseActivity2;
import com.melmevex.gwifi.functions.fragment.SearchAppFragment;
import com.melmevex.gwifi.functions.fragment.SearchGameFragment;
import com.melmevex.gwifi.functions.loading.adapter.SearchPagerAdapter;
import com.melmevex.gwifi.http.ResponseCallback;
import com.melmevex.gwifi.util.AppPreferences;
import com.melmevex.gwifi.util.HttpRequester;
import com.melmevex.gwifi.util.JsonUtil;
import com.melmevex.gwifi.util.ResultMessages;

import okhttp3.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 搜索详情
 */
public class SearchDetailActivity extends BaseActivity2 implements TextWatcher,
		OnClickListener {

	public static final String ACTION = "com.action.SearchDetailActivity";

	/**
	 * Index of the highlighted tab, so onPageSelected can turn that tab grey again when another
	 * page is picked.
	 */
	private int currentPage = 0;
	private Button searchOkButton;
	private EditText searchEditText;
	private ImageView searchCancelButton;
	private ViewPager viewPager;
	private LinearLayout subTitles;
	private SearchPagerAdapter pagerAdapter;
	/**
	 * Order must match fragments: index 0 apps, 1 video, 2 games; the count handler and tab clicks
	 * use these indices.
	 */
	private String[] titles = { "应用", "视频", "游戏" };
	private List<Fragment> fragments = new ArrayList<Fragment>();
	/**
	 * Latest request sent by search(); callbacks compare their request against it to drop stale
	 * replies.
	 */
	private Request httpCall;
	private String keyword = "";
	private Map<String, TextView> titleViews = new HashMap<String, TextView>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		AppPreferences.getInstance().setHasTitle(true);
		setPageName("搜索详情界面");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_detail_layout);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.search_title_bar);
		// Fragments must exist before initData builds the adapter, and initViews must run before
		// initData because setting the edit text fires afterTextChanged, which uses both buttons.
		initFragments();
		initViews();
		initData();
		// Runs last so it sees the keyword that initData read from the intent.
		search();
	}

	private void initFragments() {
		fragments.add(new SearchAppFragment());
		// The video tab has no results page of its own, so an empty page keeps tabs and pages aligned.
		fragments.add(new Fragment());
		fragments.add(new SearchGameFragment());
	}

	private void search() {
		// Blank or whitespace-only keywords send nothing, and httpCall keeps the previous request.
		if (keyword.trim().length() > 0)
			httpCall = HttpRequester.searchCount(keyword, responseCallback, "");
	}

	private void initViews() {
		searchOkButton = (Button) findViewById(R.id.search_ok);
		searchOkButton.setOnClickListener(this);
		searchEditText = (EditText) findViewById(R.id.search_et);
		searchEditText.addTextChangedListener(this);
		searchEditText.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					keyword = searchEditText.getText().toString();
					if (!keyword.trim().equals(""))
						search();
				}
				// Returning false leaves the event to the default handling as well.
				return false;
			}
		});
		searchCancelButton = (ImageView) findViewById(R.id.search_cancel);
		searchCancelButton.setOnClickListener(this);
	}

	private void initData() {
		Intent intent = getIntent();
		keyword = intent.getStringExtra("searchTag");
		searchEditText.setText(keyword);
		Selection
				.setSelection(searchEditText.getEditableText(), keyword.length());
		viewPager = (ViewPager) findViewById(R.id.search_vp);
		// A limit of 3 keeps every page alive, so each fragment keeps its results while the user
		// swipes between tabs.
		viewPager.setOffscreenPageLimit(titles.length);
		subTitles = (LinearLayout) findViewById(R.id.sub_titles);
		int length = titles.length;
		for (int i = 0; i < length; i++) {
			String title = titles[i];
			View item = getLayoutInflater().inflate(R.layout.sub_title_item,
					null);
			TextView titleTextView = (TextView) item.findViewById(R.id.title);
			titleTextView.setText(title);
			titleViews.put(title, titleTextView);
			// The tab index is stored as the tag; the click handler parses it back to select the
			// matching page.
			item.setTag(i);
			item.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					viewPager.setCurrentItem(Integer.parseInt(v.getTag()
							.toString()));
				}
			});
			// The first tab starts red to match currentPage 0.
			if (i == 0)
				((TextView) item.findViewById(R.id.title)).setTextColor(
						getResources().getColor(R.color.red));
			// Zero width with weight 1 gives every tab an equal share of the row.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					0, ViewGroup.LayoutParams.WRAP_CONTENT);
			params.weight = 1f;
			params.gravity = Gravity.CENTER;
			subTitles.addView(item, params);
		}
		pagerAdapter = new SearchPagerAdapter(getSupportFragmentManager(),
				fragments);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(pageChangeListener);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// The button label doubles as its mode: "搜索" searches and "取消" closes the screen, and
		// onClick reads the label to decide.
		if (s.length() > 0) {
			searchCancelButton.setVisibility(View.VISIBLE);
			searchOkButton.setText("搜索");
		} else {
			searchCancelButton.setVisibility(View.INVISIBLE);
			searchOkButton.setText("取消");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_ok:
			// With text "取消" the edit box is empty, so the screen closes; otherwise the current
			// text is searched, and blank text is dropped by search().
			if (((Button) v).getText().toString().equals("取消"))
				finish();
			else {
				keyword = searchEditText.getText().toString();
				search();
			}
			break;
		case R.id.search_cancel:
			// Clearing the text also fires afterTextChanged with an empty Editable.
			searchEditText.setText("");
			searchCancelButton.setVisibility(View.INVISIBLE);
			searchOkButton.setText("取消");
			break;
		}
	}

	private OnPageChangeListener pageChangeListener = new OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			((TextView) subTitles.getChildAt(position).findViewById(R.id.title))
					.setTextColor(getResources().getColor(R.color.red));
			((TextView) subTitles.getChildAt(currentPage).findViewById(
					R.id.title)).setTextColor(getResources().getColor(
					R.color.grey_11));
			// Set after recolouring so the old index is still available to grey out.
			currentPage = position;
		}

		@Override
		public void onPageScrolled(int position, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	};

	@SuppressWarnings("unchecked")
	private ResponseCallback<String> responseCallback = new ResponseCallback<String>() {

		@Override
		public void onStart(Request call) {
			SearchDetailActivity.this.showProgressDialog("正在加载...");
		}

		@Override
		public void onError(Request call, Exception exception) {
			// Errors are reported only for the latest request on a live screen.
			if (isFinishing() || httpCall != call)
				return;
			dismissProgressDialog();
			showToast("请检查网络!");
		}

		@Override
		public void onProgress(Request call, long sentBytes, long totalBytes) {
		}

		@Override
		public void onSuccess(Request call, String response) {
			if (isFinishing())
				return;
			// The dialog is dismissed before the staleness check, so a stale reply still closes
			// it.
			dismissProgressDialog();
			if (httpCall != call)
				return;
			HashMap<String, Object> map = JsonUtil.parseMap(response.getBytes());
			if (map != null
					&& ResultMessages.isSuccess((Integer) map.get("resultCode"))) {
				HashMap<String, Object> data = (HashMap<String, Object>) map
						.get("data");
				int videoNum = (Integer) data.get("video");
				int appNum = (Integer) data.get("app");
				int mPlan = (Integer) data.get("book");
				int gameNum = (Integer) data.get("game");
				String match_type = (String) data.get("match_type");
				// For example, app 3, video 0 and game 5 give the labels "应用(3)", "视频(0)" and
				// "游戏(5)".
				titleViews.get(titles[0]).setText("应用(" + appNum + ")");
				titleViews.get(titles[1]).setText("视频(" + videoNum + ")");
				titleViews.get(titles[2]).setText("游戏(" + gameNum + ")");
				// match_type "01" jumps to the video page and "05" to the games page; any other
				// value leaves the current page.
				if (match_type.equals("01"))
					viewPager.setCurrentItem(1);
				else if (match_type.equals("05"))
					viewPager.setCurrentItem(2);

				((SearchAppFragment) fragments.get(0)).reset();
				// A zero count shows the empty result without sending a search; the fragment is
				// reset first either way, so older results are not left showing.
				if (appNum != 0)
					((SearchAppFragment) fragments.get(0)).search(keyword);
				else
					((SearchAppFragment) fragments.get(0)).showNoResult(keyword);
				((SearchGameFragment) fragments.get(2)).reset();
				// The games tab follows the same rule using the game count, for example 5 searches
				// and 0 shows the empty result.
				if (gameNum != 0)
					((SearchGameFragment) fragments.get(2)).search(keyword);
				else
					((SearchGameFragment) fragments.get(2)).showNoResult(keyword);
			}
		}

	};

}
