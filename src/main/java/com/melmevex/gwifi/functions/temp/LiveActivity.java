/*
 * Shows a paged list of live TV channels fetched over the network and opens TVActivity for a
 * chosen channel. reload resets the page counter, and loadPage sends one request at a time,
 * guarded by the loading flag. dataCallback appends each non-empty page to channels, advances
 * currentPage and refreshes LiveAdapter, which the list shows through an ItemAnimationAdapter
 * wrapper. The callbacks move the screen between loading, error and list states through
 * showLoading, showError and showList. Channels flagged as member-only open only when the member
 * status is not 0.
 */
package com.melmevex.gwifi.functions.temp;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melmevex.gwifi.R;
import com.melmevex.gwifi.base.activity.BaseActivity;
import com.melmevex.gwifi.base.app.GBApplication;
import com.melmevex.gwifi.domain.TvMobile;
import com.melmevex.gwifi.functions.adapter.ItemAnimationAdapter;
import com.melmevex.gwifi.functions.adapter.ListAdapterWrapper;
import com.melmevex.gwifi.network.request.Callback;
import okhttp3.Request;
import com.melmevex.gwifi.util.AppPreferences;
import com.melmevex.gwifi.util.ActivityHelper;
import com.melmevex.gwifi.util.StringUtil;
import com.melmevex.gwifi.util.JSONModel;
import com.melmevex.gwifi.util.GBLog;
import com.melmevex.gwifi.util.VideoDataLoader;
import com.melmevex.gwifi.widget.PullToRefreshView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class LiveActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private TextView titleView;
	private TextView titleEditView;
	private ImageView loadingImage;
	private AnimationDrawable loadingAnimation;
	private TextView loadingText;
	/**
	 * Shared by both adapters and the item click handler; only onSuccess adds to it.
	 */
	List<TvMobile> channels;
	private GridView gridView;
	private ListView listView;
	private PullToRefreshView refreshView;

	LiveAdapter liveAdapter;
	private TvFragmentAdapter fragmentAdapter;
	private SimpleDateFormat dateFormat;
	Request request;
	private ImageView errorImage;
	private TextView errorText;
	private TextView errorPromptText;
	RelativeLayout reloadLayout;

	/**
	 * Number of pages already loaded. The next request asks for currentPage + 1, so page numbers
	 * sent are 1-based.
	 */
	int currentPage = 0;
	/**
	 * Set in loadPage and cleared in onFinish, so calling loadPage while a request is running does
	 * nothing.
	 */
	private Boolean loading = false;
	/**
	 * Tapping the error image retries from the first page.
	 */
	View.OnClickListener retryListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			reload();
		}
	};
	private RelativeLayout backLayout;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		ActivityHelper.getInstance().setActivityActive(true);
		super.setPageName("电视直播界面");
		AppPreferences.getInstance().setHasTitle(true);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.live_activity);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.my_title_bar);
		initViews();
		initAdapter();
	}

	private void initViews() {
		// 点击返回
		backLayout = (RelativeLayout)findViewById(R.id.title_back_layout);
		backLayout.setOnClickListener(new android.view.View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
				
			}
			
		});
		titleView = (TextView) findViewById(R.id.title_main_tv);
		titleEditView = (TextView) findViewById(R.id.title_edit_tv);
		titleView.setText("电视");
		titleEditView.setText("");

		channels = new ArrayList<TvMobile>();
		dateFormat = new SimpleDateFormat("MM-dd HH:mm");
		listView = (ListView) findViewById(R.id.tv_lv);
		liveAdapter = new LiveAdapter();
		listView.setOnItemClickListener(this);
		reloadLayout = (RelativeLayout) findViewById(R.id.check_reload_rl);
		loadingImage = (ImageView) findViewById(R.id.data_loading);
		errorImage = (ImageView) findViewById(R.id.data_err);
		errorImage.setOnClickListener(retryListener);
		// The loading animation is the image's background drawable, so the layout must give
		// data_loading an AnimationDrawable background or this cast throws.
		loadingAnimation = (AnimationDrawable) loadingImage.getBackground();
		loadingText = (TextView) findViewById(R.id.loading_tv);
		errorText = (TextView) findViewById(R.id.err_tv);
		errorPromptText = (TextView) findViewById(R.id.err_prompt_tv);
		// The first request is sent here, before initAdapter attaches the wrapped adapter to the
		// list.
		reload();
	}

	private void initAdapter() {
		// The animation wrapper is what the list sees, while notifyDataSetChanged is still called
		// on liveAdapter itself.
		ListAdapterWrapper adapter = new ItemAnimationAdapter(liveAdapter);
		adapter.setListView(listView);
		listView.setAdapter(adapter);
	}

	public void reload() {
		// Only the page counter is reset; channels is not cleared here.
		currentPage = 0;
		loadPage();
	}

	public void loadPage() {
		GBLog.debug("currentPage:" + currentPage);
		if (!loading) {
			loading = true;
			// Page size is 10. The empty string passed last is what onStart and onFailure compare
			// against the request tag. For example, with currentPage 2 this asks for page 3.
			request = VideoDataLoader.requestLiveChannels(this, currentPage + 1, 10,
					dataCallback, "");
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		TvMobile mobile = channels.get(position);

		// 会员专属的电视源仅对会员开放
		if (!(mobile.getNeedMember() == 1 && ActivityHelper.getInstance().getMemberStatus() == 0)) {
			Intent intent = new Intent(this, TVActivity.class);
			String[] urls = StringUtil.split(
					mobile.getLiveUrls()).toArray(new String[0]);
			String[] source = StringUtil.split(
					mobile.getLiveSourceUrls()).toArray(new String[0]);

			intent.putExtra("urls", urls);
			intent.putExtra("source", source);
			intent.putExtra("title", mobile.getName());
			intent.putExtra("type", 3);
			intent.putExtra("videoType", "直播");
			startActivity(intent);
		} else {
			BaseActivity.showToast("该电视源仅开放给会员用户，请充值开通正式会员");
		}
	}

	private Callback<String> dataCallback = new Callback<String>() {

		@Override
		public void onSuccess(String data) {
			GBLog.debug("data:" + data);
			JSONModel model = new JSONModel(data);
			// Only this result code counts as success. Any other code, or a null list, leaves the
			// view changes to onFinish.
			if ("02x1001".equals(model.getResultCode())) {
				List<TvMobile> channels = model.getList(TvMobile.class);
				if (channels != null) {
					// A non-empty page is appended and advances currentPage; an empty page adds
					// nothing and just shows the list.
					if (channels.size()>0) {
						LiveActivity.this.channels.addAll(channels);
						liveAdapter.notifyDataSetChanged();
						currentPage++;
					} else {
						showList();
					}
				}
			}
		}

		@Override
		public void onFailure(Request handle, Throwable arg1) {
			// Reads the request field rather than handle, and shows the error view only when that
			// tag is the empty string.
			if ("".equals(request.tag())) {
				LiveActivity.this.showError();
			}
		}

		@Override
		public void onFinish(Request handle) {
			// Clearing loading lets the next loadPage go ahead. If onFailure made the error image
			// visible, the error view stays; otherwise the list is shown. A retry escapes this
			// state because showLoading hides the error image.
			request = null;
			loading = false;
			if (errorImage.getVisibility() != View.VISIBLE) {
				showList();
			}
		}

		@Override
		public void onStart(Request handle) {
			if ("".equals(handle.tag())) {
				LiveActivity.this.showLoading();
			}
		}

	};

	public void showLoading() {
		errorImage.setVisibility(View.GONE);
		loadingImage.setVisibility(View.VISIBLE);
		loadingAnimation.start();
		loadingText.setVisibility(View.VISIBLE);
		errorText.setVisibility(View.GONE);
		errorPromptText.setVisibility(View.GONE);
	}

	/**
	 * Hides the list and shows the reload area with the error image and prompts; the error image
	 * also acts as the retry button.
	 */
	public void showError() {
		listView.setVisibility(View.GONE);
		reloadLayout.setVisibility(View.VISIBLE);
		loadingAnimation.stop();
		loadingImage.setVisibility(View.GONE);
		errorImage.setVisibility(View.VISIBLE);
		loadingText.setVisibility(View.GONE);
		errorText.setVisibility(View.VISIBLE);
		errorPromptText.setVisibility(View.VISIBLE);
	}

	/**
	 * Leaves the error image's visibility alone; showLoading is the method that hides it.
	 */
	public void showList() {
		loadingAnimation.stop();
		reloadLayout.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
		loadingText.setVisibility(View.GONE);
		errorText.setVisibility(View.GONE);
		errorPromptText.setVisibility(View.GONE);
	}

	class LiveAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return channels.size();
		}

		@Override
		public Object getItem(int position) {
			return channels.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TvMobile mobile = channels.get(position);
			ItemHolder holder;
			// Views are looked up once per inflated row and reused through the tag on later binds.
			if (convertView == null) {
				convertView = LayoutInflater.from(LiveActivity.this).inflate(
						R.layout.live_item, parent, false);
				holder = new ItemHolder();
				holder.vipIcon = (ImageView) convertView
						.findViewById(R.id.speed_icon2);
				holder.logoView = (ImageView) convertView
						.findViewById(R.id.tv_icon);
				holder.nameView = (TextView) convertView
						.findViewById(R.id.tv_name);

				convertView.setTag(holder);
			} else {
				holder = (ItemHolder) convertView.getTag();
			}
			ImageView vipIcon = holder.vipIcon;
			ImageView logoView = holder.logoView;
			TextView nameView = holder.nameView;
			// A logo URL counts only if it is longer than 5 characters; otherwise the placeholder
			// is set so a recycled row does not keep another channel's logo. The VIP icon is set
			// both ways for the same reason.
			if (mobile.getLogoUrl() != null && mobile.getLogoUrl().length() > 5) {
				ImageLoader.getInstance().displayImage(mobile.getLogoUrl(),
						logoView, GBApplication.getInstance().tvLogoOptions);
			} else {
				logoView.setImageResource(R.drawable.loading_small);
			}
			nameView.setText(mobile.getName());
			if (mobile.getNeedMember()==1) {
				vipIcon.setVisibility(View.VISIBLE);
			} else {
				vipIcon.setVisibility(View.GONE);
			}
			return convertView;
		}
	}

	/**
	 * Caches one row's views for LiveAdapter.
	 */
	class ItemHolder {
		private ImageView vipIcon;
		private ImageView logoView;
		private TextView nameView;

	}

	/**
	 * Reads the same channels list but inflates tv_fragment_item and looks its views up on every
	 * call instead of using a holder.
	 */
	class TvFragmentAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return channels.size();
		}

		@Override
		public Object getItem(int position) {
			return channels.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TvMobile mobile = channels.get(position);
			if (convertView == null) {
				convertView = LayoutInflater.from(LiveActivity.this).inflate(
						R.layout.tv_fragment_item, parent, false);
			}
			ImageView vipIcon = (ImageView) convertView
					.findViewById(R.id.speed_icon2);
			ImageView logoView = (ImageView) convertView
					.findViewById(R.id.tv_icon);
			TextView nameView = (TextView) convertView
					.findViewById(R.id.tv_name);
			TextView nowShowView = (TextView) convertView
					.findViewById(R.id.now_show_name);
			TextView nextShowTimeView = (TextView) convertView
					.findViewById(R.id.future_time);
			TextView nextShowNameView = (TextView) convertView
					.findViewById(R.id.future_show_name);
			if (mobile.getLogoUrl() != null && mobile.getLogoUrl().length() > 5) {
				ImageLoader.getInstance().displayImage(mobile.getLogoUrl(),
						logoView, GBApplication.getInstance().tvLogoOptions);
			} else {
				logoView.setVisibility(View.GONE);
			}
			nameView.setText(mobile.getName());
			if (mobile.getNeedMember()==1) {
				vipIcon.setVisibility(View.VISIBLE);
			} else {
				vipIcon.setVisibility(View.GONE);
			}
			return convertView;
		}

	}
}
