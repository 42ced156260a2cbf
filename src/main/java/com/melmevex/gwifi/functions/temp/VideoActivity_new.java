/*
 * Shows a paged grid of videos for one tag selection, with two synced sort rows and tag bars built
 * from the server's response. loadVideos sends one request at a time through VideoDataLoader with
 * tagId, the sort and page. The shared callback closes any pull indicator, passes groupList to
 * setGroupData, setTypeData and setFilterData, and passes productList to setVideoData. Header
 * pulls and tag clicks reload and replace the list, while footer pulls fetch the next page and
 * append. The flags firstLoad, refreshing, requesting and clearList, with the tagId field, carry
 * state between the click handlers and the callback.
 */
package com.melmevex.gwifi.functions.temp;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melmevex.gwifi.R;
import com.melmevex.gwifi.base.activity.BaseActivity;
import com.melmevex.gwifi.domain.Video;
import okhttp3.Request;
import com.melmevex.gwifi.http.callback.ResultCallback;
import com.melmevex.gwifi.util.AppPreferences;
import com.melmevex.gwifi.util.ActivityHelper;
import com.melmevex.gwifi.util.TextFormat;
import com.melmevex.gwifi.util.VideoDataLoader;
import com.melmevex.gwifi.widget.PullToRefreshView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoActivity_new extends BaseActivity {

	private RelativeLayout titleBackLayout;
	private TextView titleMainTv;
	private TextView titleEditTv;
	private ImageView titleImage;
	private ImageView titleSearch;
	ScrollView videoScroll;
	private GridView videoGrid;
	List<Video> videos;

	int firstVisible = 0;

	/**
	 * Y of the touch when a drag on the scroll view began; written by touchListener on the first
	 * move of a gesture.
	 */
	int lastY = 0;

	/**
	 * Set on the first ACTION_MOVE of a gesture and cleared on ACTION_UP, so a plain tap never
	 * dismisses the popup.
	 */
	boolean scrolled = false;

	/**
	 * Which pull gesture started the in-flight request (TYPE_LOAD_MORE or TYPE_PULL_REFRESH); 0
	 * before any pull and -1 after the callback has closed that gesture's indicator.
	 */
	int type = 0;

	/**
	 * Caches a grid cell's child views in the cell's tag, so getView looks them up only when a
	 * cell is first inflated.
	 */
	class ViewHolder {
		TextView nameTv;
		TextView infoTv;
		ImageView thumb;
		ImageView badge;
	}

	private ImageView showFilter;

	private ImageView playHistory;

	private PopupWindow popupWindow;

	LinearLayout filterLayout;

	private LinearLayout filterTagLayout;

	private TextView popSortNew;

	private TextView popSortHot;

	private TextView popSortDown;

	private TextView sortNew;

	private TextView sortHot;

	private TextView sortDown;

	private TextView popSelected;
	private TextView selected;

	PullToRefreshView refreshView;

	SimpleDateFormat dateFormat;

	private View anchorView;

	private TextView findNoTv;

	/**
	 * Values of type; the callback uses them to tell which PullToRefreshView indicator to close.
	 */
	private static final int TYPE_LOAD_MORE = 2;
	private static final int TYPE_PULL_REFRESH = 3;

	private LinearLayout typeLayout;

	RelativeLayout reloadLayout;

	private ImageView dataErr;
	private AnimationDrawable loadingAnimation;
	private ImageView dataLoading;
	private TextView loadingTv;
	private TextView errTv;
	private TextView errPromptTv;

	/**
	 * Comma-separated ids of the selected tags, sent with every request and edited by the tag
	 * click handlers; a tag counts as selected when ","+tagId+"," contains ","+id+",".
	 */
	private String tagId = "";

	private String tagName = "";
	
	/**
	 * Sort used by every reload; both sort rows store their choice here before loading.
	 */
	int sortType = TextFormat.SORT_NEW;
	
	/**
	 * Set after setGroupData's first build; while refreshing is true it is cleared so the groups
	 * are built again.
	 */
	private boolean groupsLoaded = false;
	
	private boolean typesLoaded = false;
	
	/**
	 * Maps each group and type tag view to its tag id; a group's header view maps to "-1", meaning
	 * no tag from that group.
	 */
	private Map<TextView, String> viewToId;
	
	/**
	 * Maps a group id to the view currently highlighted in that group, so a click can grey out the
	 * previous choice.
	 */
	private Map<String, TextView> idToView;
	
	/**
	 * Same pair of maps for the views in the filter panel (filterTagLayout).
	 */
	private Map<TextView, String> filterViewToId;
	
	private Map<String, TextView> filterIdToView;
	
	/**
	 * Category passed to the detail screen; set from a tag label in parseIntent and
	 * updateTitleType.
	 */
	String tagType = TextFormat.VIDEO_TYPE_TV;
	
	/**
	 * 1-based page of the last request; loadVideos sets it to 1 unless firstLoad is true.
	 */
	int page = 0;
	
	/**
	 * True from sending a request until its callback runs; loadVideos drops calls while it is set.
	 */
	boolean requesting = false;
	
	/**
	 * True when the next result is appended (set by a footer pull); false makes loadVideos restart
	 * at page 1, setVideoData replace the list, and a failure show the error layout.
	 */
	boolean firstLoad = false;
	
	private boolean typeLoaded = false;
	
	/**
	 * True after a header pull and false after a footer pull; it lets setGroupData and setTypeData
	 * rebuild and sends group clicks down the replace-tagId branch.
	 */
	boolean refreshing = false;
	
	/**
	 * Asks setVideoData to empty the list once before adding the next result, then resets itself.
	 */
	private boolean clearList = false;
	
	/**
	 * Handle returned by VideoDataLoader for the latest request.
	 */
	Request request;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// These settings are applied before super.onCreate, so they are already in place when the
		// base class's onCreate runs.
		ActivityHelper.getInstance().setEnabled(true);
		setPageName("影视筛选界面");
		AppPreferences.getInstance().setHasTitle(true);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_activity_new);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.my_title_bar);
		// initSortViews runs first so selected and popSelected are set before any sort click or
		// reload can use them.
		initSortViews();
		initViews();
	}

	@Deprecated
	private void initSortViews() {
		// Both the inline row and the popup row start with the "new" entry highlighted, matching
		// the initial sortType; selected and popSelected track the red entry of each row.
		sortNew = (TextView) findViewById(R.id.sortNew);
		sortHot = (TextView) findViewById(R.id.sortHot);
		sortDown = (TextView) findViewById(R.id.sortDown);

		sortNew.setTextColor(getResources().getColor(R.color.red));
		selected = sortNew;

		sortNew.setOnClickListener(clickListener);
		sortHot.setOnClickListener(clickListener);
		sortDown.setOnClickListener(clickListener);

		popSortNew = (TextView) findViewById(R.id.popSortNew);
		popSortHot = (TextView) findViewById(R.id.popSortHot);
		popSortDown = (TextView) findViewById(R.id.popSortDown);

		popSortNew.setTextColor(getResources().getColor(R.color.red));
		popSelected = popSortNew;

		popSortNew.setOnClickListener(clickListener);
		popSortHot.setOnClickListener(clickListener);
		popSortDown.setOnClickListener(clickListener);
	}

	private void initViews() {
		titleBackLayout = (RelativeLayout) findViewById(R.id.title_back_layout);
		titleBackLayout.setOnClickListener(clickListener);
		titleMainTv = (TextView) findViewById(R.id.title_main_tv);
		titleEditTv = (TextView) findViewById(R.id.title_edit_tv);
		titleSearch = (ImageView) findViewById(R.id.title_search);
		titleSearch.setVisibility(View.VISIBLE);
		titleSearch.setOnClickListener(clickListener);
		playHistory = (ImageView) findViewById(R.id.play_history);
		playHistory.setVisibility(View.VISIBLE);
		playHistory.setOnClickListener(clickListener);

		// parseIntent must run before the title is set and before loadVideos, since they read
		// tagName and tagId from the intent.
		parseIntent();
		titleMainTv.setText(tagName);
		titleEditTv.setText("");

		// The maps are created before the loadVideos call at the end, so they exist when the
		// callback fills them.
		viewToId = new HashMap<TextView, String>();
		idToView = new HashMap<String, TextView>();
		filterViewToId = new HashMap<TextView, String>();
		filterIdToView = new HashMap<String, TextView>();

		videoScroll = (ScrollView) findViewById(R.id.videoScroll);
		// The touch listener only watches drags to dismiss the popup; it does not consume events,
		// so the scroll view still scrolls.
		videoScroll.setOnTouchListener(touchListener);

		showFilter = (ImageView) findViewById(R.id.show_filter);
		showFilter.setOnClickListener(clickListener);

		typeLayout = (LinearLayout) findViewById(R.id.add_type_ll);
		filterLayout = (LinearLayout) findViewById(R.id.video_filter_layout);
		filterTagLayout = (LinearLayout) findViewById(R.id.video_filter_tag_ll);

		videoGrid = (GridView) findViewById(R.id.video_gv);
		videos = new ArrayList<Video>();
		videoGrid.setAdapter(adapter);
		videoGrid.setOnItemClickListener(itemClickListener);

		anchorView = findViewById(R.id.anchor_view);
		findNoTv = (TextView) findViewById(R.id.video_find_no);
		refreshView = (PullToRefreshView) findViewById(R.id.video_pull_refresh_view);
		dateFormat = new SimpleDateFormat("MM-dd HH:mm");
		refreshView.setOnHeaderRefreshListener(new MyMainListener());
		refreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				// A footer pull first dismisses any open popup.
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				// A footer pull switches to append mode: firstLoad true keeps page, and page
				// advances only when no request is in flight, since loadVideos would drop the call
				// anyway; e.g. page 2 becomes 3 and its items are appended.
				type = TYPE_LOAD_MORE;
				refreshing = false;
				firstLoad = true;
				if (!requesting) {
					page++;
				}
				loadVideos(sortType);
			}
		});
		reloadLayout = (RelativeLayout) findViewById(R.id.check_reload_rl);

		dataLoading = (ImageView) findViewById(R.id.data_loading);
		dataErr = (ImageView) findViewById(R.id.data_err);
		dataErr.setOnClickListener(clickListener);
		// The cast requires the loading image's background to be an AnimationDrawable; the loading
		// and error methods start and stop it.
		loadingAnimation = (AnimationDrawable) dataLoading.getBackground();
		loadingTv = (TextView) findViewById(R.id.loading_tv);
		errTv = (TextView) findViewById(R.id.err_tv);
		errPromptTv = (TextView) findViewById(R.id.err_prompt_tv);

		// First load runs with firstLoad false, so page is 1 and the grid is filled from scratch.
		loadVideos(sortType);
	}
	
	private void loadVideos(int sort){
		// page is only kept when more items are being appended
		if(!firstLoad){
			page = 1;
		}
		// Only one request runs at a time; a call made while one is in flight is dropped, though a
		// sortType already stored is used by the next load. The callback clears requesting.
		if(!requesting){
			requesting = true;
			request = VideoDataLoader.requestVideoList(this,tagId, sort, page, callback,"");
		}
	}
	

	private void parseIntent() {
		tagId = getIntent().getStringExtra("tagId");
		tagName = getIntent().getStringExtra("tagName");

		// Maps the tag name to the category for the detail screen: the TV drama label gives
		// VIDEO_TYPE_TV, the variety label gives VIDEO_TYPE_VARIETY, anything else
		// VIDEO_TYPE_DEFAULT.
		if (tagName.equals("电视剧")) {
			tagType = TextFormat.VIDEO_TYPE_TV;
		} else if (tagName.equals("综艺")) {
			tagType = TextFormat.VIDEO_TYPE_VARIETY;
		} else {
			tagType = TextFormat.VIDEO_TYPE_DEFAULT;
		}
	}

	View.OnTouchListener touchListener = new View.OnTouchListener() {

		// Y of the latest touch event in the current gesture.
		int y;

		@Override
		public boolean onTouch(final View v, MotionEvent event) {
			int action = event.getAction();

			switch (action) {
			case MotionEvent.ACTION_DOWN:
				y = (int) event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				// On the first move of a gesture the down position is saved in lastY before y
				// starts tracking the finger.
				if (!scrolled) {
					scrolled = true;
					lastY = y;
				}
				y = (int) event.getY();
				break;
			case MotionEvent.ACTION_UP:
				// Only a gesture that moved posts to handler, which dismisses the popup; a tap
				// leaves it open.
				if (scrolled) {
					handler.sendEmptyMessage(0);
				}
				scrolled = false;
				break;
			}
			// Returning false leaves the event for the scroll view to handle.
			return false;
		}
	};

	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Dismisses the popup if it exists and is showing; the message's content is ignored.
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
		}

	};

	BaseAdapter adapter = new BaseAdapter() {

		@Override
		public int getCount() {
			// Backed directly by videos; getItem and getItemId return placeholders, so the item
			// click handler reads videos by position instead.
			return videos.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Child views are inflated and cached only for new cells; recycled cells reuse the
			// holder stored in their tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(VideoActivity_new.this, R.layout.video_grid_new,
						null);
				holder.thumb = (ImageView) convertView.findViewById(R.id.video_thumb_iv);
				holder.nameTv = (TextView) convertView.findViewById(R.id.name_tv);
				holder.badge = (ImageView) convertView.findViewById(R.id.video_badge_iv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Video video = videos.get(position);
			holder.nameTv.setText(video.getTitle());

			if (!TextUtils.isEmpty(video.getImageUrl())) {
				Glide.with(VideoActivity_new.this).load(video.getImageUrl())
						.into(holder.thumb);
			}
			// Badge precedence: HD when getSpeed() is 1, else for multi-episode titles one flag
			// when getAvailableEpisode() is above 0 and another when it is 0, else the premiere
			// flag; e.g. speed 0, 30 total, 12 available picks video_flag_visi_selected.
			if(video.getSpeed()==1){
				holder.badge.setImageResource(R.drawable.video_flag_hd);
			}else if (video.getTotalEpisode()>1 && video.getAvailableEpisode()>0) {
				holder.badge
						.setImageResource(R.drawable.video_flag_visi_selected);
			} else if (video.getTotalEpisode() > 1
					&& video.getAvailableEpisode() == 0) {
				holder.badge
						.setImageResource(R.drawable.video_flag_episode_selected);
			}else{
				holder.badge.setImageResource(R.drawable.video_flag_premiere_selected);
			}
			

			return convertView;
		}
	};

	@Deprecated
	protected void setGroupData(ArrayList<HashMap> data) {
		
		//groups data

		if (data != null && data.size() > 0) {

			if (refreshing) {
				groupsLoaded = false;
			}
			if (!groupsLoaded) {
				for (int i = 0; i < data.size(); i++) {

					// Entries with the type group id are skipped here; setTypeData builds that
					// group.
					String groupId = (String) data.get(i).get("group_id");

					if (groupId.equals(TextFormat.TYPE_GROUP_ID)) {
						continue;
					}
					String groupName = (String) data.get(i).get("group_name");
					@SuppressWarnings("unchecked")
					ArrayList<String[]> tags = (ArrayList<String[]>) data.get(i)
							.get("tags");

					LayoutInflater inflater = getLayoutInflater();
					View child = inflater.inflate(R.layout.group_child_layout,
							null);
					LinearLayout grpTypeLayout = (LinearLayout) child
							.findViewById(R.id.group_layout);

					View view = getLayoutInflater().inflate(
							R.layout.group_tv_item, null);
					TextView grpTv = (TextView) view.findViewById(R.id.group_tv);

					// The group's header view starts highlighted under id "-1", standing for no
					// tag chosen in that group; its tag holds {groupId, "-1"}.
					grpTv.setText(groupName);
					grpTypeLayout.addView(view, grpTypeLayout.getChildCount());
					grpTv.setTextColor(getResources().getColor(R.color.red));
					viewToId.put(grpTv, "-1");
					idToView.put(groupId, grpTv);
					grpTv.setTag(new String[] { groupId, "-1" });
					grpTv.setOnClickListener(clickListener);

					for (int j = 0; j < tags.size(); j++) {

						String tagChildId = tags.get(j)[0];
						String tagChildName = tags.get(j)[1];

						View tvView = getLayoutInflater().inflate(
								R.layout.group_tv_item, grpTypeLayout, false);
						TextView childTv = (TextView) tvView
								.findViewById(R.id.group_tv);

						childTv.setText(tagChildName);
						grpTypeLayout.addView(tvView);
						viewToId.put(childTv, tagChildId);
						childTv.setTag(new String[] { groupId, tagChildId });
						childTv.setOnClickListener(clickListener);

						// If this tag's id is among the selected ids, the header is greyed and
						// this tag becomes the group's highlighted view in idToView.
						if (tagId != null && ("," + tagId + ",").contains("," + tagChildId + ",")) {
							TextView tempTv = idToView.get(groupId);
							tempTv.setTextColor(getResources().getColor(
									R.color.grey_12));
							tempTv.setBackgroundColor(getResources().getColor(
									R.color.transparent));
							childTv.setTextColor(getResources().getColor(
									R.color.red));
							idToView.put(groupId, childTv);
						}
					}

				}
				groupsLoaded = true;
			}
		}

	}

	protected void setTypeData(ArrayList<HashMap> data) {
		
		//types data

		if (data != null && data.size() > 0) {
			// While refreshing, the type bar is emptied so it is rebuilt from the new response.
			if (refreshing) {
				typeLoaded = false;
				typeLayout.removeAllViews();
			}

			if (!typeLoaded) {
				for (int i = 0; i < data.size(); i++) {
					String groupId = (String) data.get(i).get("group_id");
					// Only the type group's tags go into the bar, and no header view is added for
					// that group.
					if (!groupId.equals(TextFormat.TYPE_GROUP_ID)) {
						continue;
					}
					String groupName = (String) data.get(i).get("group_name");
					@SuppressWarnings("unchecked")
					ArrayList<String[]> tags = (ArrayList<String[]>) data.get(i)
							.get("tags");

					for (int j = 0; j < tags.size(); j++) {
						String tagChildId = tags.get(j)[0];
						String tagChildName = tags.get(j)[1];
	
						TextView childTv = (TextView) LayoutInflater.from(VideoActivity_new.this).inflate(R.layout.textview_type_item, null);
						childTv.setText(tagChildName);
						childTv.setTextColor(getResources().getColor(R.color.grey_12));
						childTv.setBackgroundColor(getResources().getColor(R.color.transparent));
	
						typeLayout.addView(childTv, typeLayout.getChildCount());
						viewToId.put(childTv, tagChildId);
						childTv.setTag(new String[] { groupId, tagChildId });
						childTv.setOnClickListener(clickListener);
						// A selected id moves the highlight from the group's previous view, if
						// idToView has one, to this tag.
						if (tagId != null && ("," + tagId + ",").contains("," + tagChildId + ",")) {
							if (idToView.containsKey(groupId)) {
								TextView tempTv = idToView.get(groupId);
								tempTv.setTextColor(getResources().getColor(
										R.color.grey_12));
								tempTv.setBackgroundColor(getResources().getColor(
										R.color.transparent));
							}
							childTv.setTextColor(getResources().getColor(
									R.color.red));
							idToView.put(groupId, childTv);
						}
					}
				}
				typeLoaded = true;
			}
		}

	}

	protected void setFilterData(ArrayList<HashMap> data) {
		
		//filters data

		if (data != null && data.size() != 0) {
			// The filter panel is rebuilt on every successful response, unlike the group and type
			// views.
			filterTagLayout.removeAllViewsInLayout();
			for (int i = 0; i < data.size(); i++) {
				String groupId = (String) data.get(i).get("group_id");
				if (groupId.equals(TextFormat.TYPE_GROUP_ID)) {
					continue;
				}
				String groupName = (String) data.get(i).get("group_name");
				@SuppressWarnings("unchecked")
				ArrayList<String[]> tags = (ArrayList<String[]>) data.get(i)
						.get("tags");

				View child = getLayoutInflater().inflate(
						R.layout.filter_child_layout, null);
				LinearLayout grpTypeLayout = (LinearLayout) child
						.findViewById(R.id.type_layout);
				filterTagLayout.addView(child, filterTagLayout.getChildCount());

				View view = getLayoutInflater().inflate(
						R.layout.filter_tv_item, null);
				TextView grpTv = (TextView) view.findViewById(R.id.filter_tv);

				grpTv.setText(groupName);
				grpTypeLayout.addView(view, grpTypeLayout.getChildCount());
				// As in setGroupData, the header starts selected under id "-1" and a child whose
				// id is in tagId takes over the highlight in filterIdToView.
				grpTv.setTextColor(getResources().getColor(R.color.red));
				filterViewToId.put(grpTv, "-1");
				filterIdToView.put(groupId, grpTv);
				grpTv.setTag(new String[] { groupId, "-1" });
				grpTv.setOnClickListener(clickListener);

				for (int j = 0; j < tags.size(); j++) {

					String tagChildId = tags.get(j)[0];
					String tagChildName = tags.get(j)[1];

					View tvView = getLayoutInflater().inflate(
							R.layout.filter_tv_item, grpTypeLayout, false);
					TextView childTv = (TextView) tvView
							.findViewById(R.id.filter_tv);

					childTv.setText(tagChildName);
					grpTypeLayout.addView(tvView);
					filterViewToId.put(childTv, tagChildId);
					childTv.setTag(new String[] { groupId, tagChildId });
					childTv.setOnClickListener(clickListener);

					if (tagId != null && ("," + tagId + ",").contains("," + tagChildId + ",")) {
						TextView tempTv = filterIdToView.get(groupId);
						tempTv.setTextColor(getResources().getColor(
								R.color.grey_12));
						tempTv.setBackgroundColor(getResources().getColor(
								R.color.transparent));
						childTv.setTextColor(getResources().getColor(
								R.color.red));
						filterIdToView.put(groupId, childTv);
					}
				}

			}
		}


	}

	protected void setVideoData(ArrayList<HashMap> data) {
		
		//videos data

		if (data == null || data.size() == 0) {
			// An empty result on the first page shows the no-results text and hides the grid; on a
			// later page the current list stays as is.
			if (page <= 1) {
				findNoTv.setVisibility(View.VISIBLE);
				videoGrid.setVisibility(View.INVISIBLE);
			} 
			return;
		} 
		// Outside append mode the old list is replaced by this result; clearList forces the same
		// once after a group click in refreshing mode.
		if(!firstLoad){
			videos.clear();
			adapter.notifyDataSetChanged();
		}
		if(clearList){
			videos.clear();
			adapter.notifyDataSetChanged();
			clearList = false;
		}

		for (HashMap map : data) {
			// Each product map's keys become Video fields; the numeric fields are read as Integer
			// objects from the map.
			Video video = new Video();
			video.setTitle((String) map.get("productName"));
			video.setSubTitle((String) map.get("subTitle"));
			video.setImageUrl((String) map.get("imgUrl"));
			video.setSid((Integer) map.get("productId"));
			video.setSpeed((Integer) map.get("isSpeed"));
			video.setTotalEpisode((Integer) map.get("totalEpisode"));
			video.setAvailableEpisode((Integer)map.get("availableEpisode"));
			videos.add(video);
		}
		adapter.notifyDataSetChanged();
		// A result makes the refresh view visible again in case showLoadError hid it.
		refreshView.setVisibility(View.VISIBLE);
		if (!firstLoad) {
			
		}
		videoGrid.setVisibility(View.VISIBLE);
		findNoTv.setVisibility(View.GONE);
	}

	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Opens the detail screen with the title, the current tagType and the video's sid as
			// the id extra.
			Video video = videos.get(position);
			Intent intent = new Intent(VideoActivity_new.this,
					VideoDetailActivity_new.class);
			Bundle bundle = new Bundle();
			bundle.putString("name", video.getTitle());
			bundle.putString("type", tagType);
			bundle.putInt("id", video.getSid());
			intent.putExtras(bundle);
			startActivity(intent);
		}
	};

	protected void onSortClick(View view,int sort) {
		TextView temp = (TextView) view;
		// Moves the red highlight in the inline row, then finds the popup entry with the same
		// label so both rows show the same sort.
		selected.setTextColor(getResources().getColor(R.color.grey_12));
		selected.setBackgroundColor(getResources().getColor(R.color.trans_white));
		temp.setTextColor(getResources().getColor(R.color.red));
		selected = temp;

		popSelected.setTextColor(getResources().getColor(R.color.grey_12));
		popSelected.setBackgroundColor(getResources().getColor(R.color.trans_white));
		if (selected.getText().toString()
				.equals(popSortNew.getText().toString())) {
			popSortNew.setTextColor(getResources().getColor(R.color.red));
			popSelected = popSortNew;
		} else if (selected.getText().toString()
				.equals(popSortHot.getText().toString())) {
			popSortHot.setTextColor(getResources().getColor(R.color.red));
			popSelected = popSortHot;
		} else {
			popSortDown.setTextColor(getResources().getColor(R.color.red));
			popSelected = popSortDown;
		}
		// sortType is stored before loading so later reloads and pulls reuse it.
		sortType = sort;
		loadVideos(sort);
		// The first child of the type bar shows the current sort's label.
		updateTypeText(selected);
		
	}

	private void updateTypeText(TextView textView) {
		if(typeLayout.getChildCount()>0){
			TextView typeTitle = (TextView) typeLayout.getChildAt(0);
			typeTitle.setText(textView.getText().toString());
		}
	}

	protected void onPopSortClick(View view,int sort) {
		
		// Mirror of onSortClick for the popup row, matching the inline entry by label; it does not
		// change the type bar's title.
		TextView temp = (TextView) view;
		popSelected.setTextColor(getResources().getColor(R.color.grey_12));
		popSelected.setBackgroundColor(getResources().getColor(R.color.trans_white));
		temp.setTextColor(getResources().getColor(R.color.red));
		popSelected = temp;

		selected.setTextColor(getResources().getColor(R.color.grey_12));
		selected.setBackgroundColor(getResources().getColor(R.color.trans_white));
		if (popSelected.getText().toString()
				.equals(sortNew.getText().toString())) {
			sortNew.setTextColor(getResources().getColor(R.color.red));
			selected = sortNew;
		} else if (popSelected.getText().toString()
				.equals(sortHot.getText().toString())) {
			sortHot.setTextColor(getResources().getColor(R.color.red));
			selected = sortHot;
		} else {
			sortDown.setTextColor(getResources().getColor(R.color.red));
			selected = sortDown;
		}
		sortType = sort;
		loadVideos(sort);
		
	}

	/**
	 * 显示或隐藏筛选框popupWindow
	 */
	@Deprecated
	protected void togglePopupWindow() {
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		} else {
			popupWindow.showAsDropDown(anchorView);
		}
	}

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// One listener serves every clickable view, dispatching on its id; tag views share the
			// group_tv or filter_tv id and carry their {groupId, tagId} in the view tag.
			switch (v.getId()) {
			case R.id.title_back_layout:
				finish();
				break;
			case R.id.title_search:
				startActivity(new Intent(VideoActivity_new.this,
						SearchActivity.class));
				break;
			case R.id.play_history:
				startActivity(new Intent(VideoActivity_new.this,
						PlayHistoryActivity.class));
				break;
			case R.id.sortNew:
				onSortClick(v,TextFormat.SORT_NEW);
				break;
			case R.id.sortHot:
				onSortClick(v,TextFormat.SORT_HOT);
				break;
			case R.id.sortDown:
				onSortClick(v,TextFormat.SORT_DOWN);
				break;
			case R.id.popSortNew:
				onPopSortClick(v,TextFormat.SORT_NEW);
				break;
			case R.id.popSortHot:
				onPopSortClick(v,TextFormat.SORT_HOT);
				break;
			case R.id.popSortDown:
				onPopSortClick(v,TextFormat.SORT_DOWN);
				break;
			// Toggles the inline filter panel.
			case R.id.show_filter:
				if (filterLayout.getVisibility() == View.VISIBLE) {
					filterLayout.setVisibility(View.GONE);
				} else {
					filterLayout.setVisibility(View.VISIBLE);
				}
				break;
			case R.id.group_tv:
				onGroupTagClick(v);
				break;
			case R.id.filter_tv:
				onFilterTagClick(v);
				break;
			// Retry from the error layout reloads with the current sort.
			case R.id.data_err:
			case R.id.check_reload_rl:
				loadVideos(sortType);
				break;
			}
		}
	};

	

	private ResultCallback<String> callback = new ResultCallback<String>() {

		@SuppressWarnings("unchecked")
		@Override
		public void doResultCallback(String code,
				HashMap<String, Object> hashMap) {

			// Clearing requesting first lets a retry or the next pull send a new request.
			requesting = false;
			// Closes whichever pull indicator started this request and resets type to -1.
			if (TYPE_PULL_REFRESH == VideoActivity_new.this.type) {
				refreshView.headerRefreshComplete();
				VideoActivity_new.this.type = -1;
			} else if (TYPE_LOAD_MORE == VideoActivity_new.this.type) {
				refreshView.footerRefreshComplete();
				VideoActivity_new.this.type = -1;
				// A failed next-page load steps page back so the next footer pull asks for the
				// same page; e.g. page 3 fails, page becomes 2, and the next pull requests 3
				// again.
				if (hashMap == null && page > 1) {
					page--;
				}
			}
			// The group list feeds the three tag builders before the products are shown; a failure
			// shows the error layout only outside append mode, so a failed next page keeps the
			// current grid.
			if (hashMap != null) {
				VideoActivity_new.this.hideLoading();
				ArrayList<HashMap> groups = (ArrayList<HashMap>) hashMap.get("groupList");
				VideoActivity_new.this.setGroupData(groups);
				VideoActivity_new.this.setTypeData(groups);
				VideoActivity_new.this.setFilterData(groups);
				VideoActivity_new.this
						.setVideoData((ArrayList<HashMap>) hashMap.get("productList"));
			} else if (!firstLoad) {
				VideoActivity_new.this.showLoadError();
			}

		}
	};

	public void showLoading() {
		// Switches the progress area to the animated loading state with its text, hiding the error
		// image and texts.
		dataErr.setVisibility(View.GONE);
		dataLoading.setVisibility(View.VISIBLE);
		loadingAnimation.start();
		loadingTv.setVisibility(View.VISIBLE);
		errTv.setVisibility(View.GONE);
		errPromptTv.setVisibility(View.GONE);
	}

	public void showLoadError() {
		// 数据加载失败，显示重新加载布局，隐藏刷新控件
		refreshView.setVisibility(View.GONE);
		reloadLayout.setVisibility(View.VISIBLE);

		// 设置进度图片和文字
		loadingAnimation.stop();
		// The error image takes the place of the loading image; clicking it reloads through
		// clickListener.
		dataLoading.setVisibility(View.GONE);
		dataErr.setVisibility(View.VISIBLE);
		loadingTv.setVisibility(View.GONE);
		errTv.setVisibility(View.VISIBLE);
		errPromptTv.setVisibility(View.VISIBLE);
	}

	public void hideLoading() {
		// 隐藏loading
		loadingAnimation.stop();
		// Brings back the refresh view that showLoadError hides.
		reloadLayout.setVisibility(View.GONE);
		refreshView.setVisibility(View.VISIBLE);
		// 隐藏进度文字和错误提示
		loadingTv.setVisibility(View.GONE);
		errTv.setVisibility(View.GONE);
		errPromptTv.setVisibility(View.GONE);
	}

	class MyMainListener implements PullToRefreshView.OnHeaderRefreshListener {

		@Override
		public void onHeaderRefresh(PullToRefreshView view) {
			// A header pull reloads page 1 and replaces the list: firstLoad false resets page, and
			// refreshing lets the group and type views rebuild from the response.
			type = TYPE_PULL_REFRESH;
			view.setHeaderUpdatedAt(dateFormat.format(new Date()));
			refreshing = true;
			firstLoad = false;
			loadVideos(sortType);
		}
	}
	
	
	private void onGroupTagClick(View v) {
		
		// The view tag holds {groupId, tagId}; the local tagId shadows the field, which is reached
		// as this.tagId.
		String[] tagChild = (String[]) ((String[]) v.getTag());
		String groupId = tagChild[0];
		String tagId  = tagChild[1];
		
		TextView oldTV = null;
		
		//reset the previously marked tag of this group
		if(idToView.get(groupId) != null){
			oldTV = idToView.get(groupId);
			oldTV.setTextColor(getResources().getColor(R.color.grey_12));
			oldTV.setBackgroundColor(getResources().getColor(R.color.transparent));
		}
		
		TextView newTV = (TextView) v;
		newTV.setTextColor(getResources().getColor(R.color.red));
		
		//update filter layout and ids
		if(refreshing){
			updateTitleType(v);
			this.tagId = viewToId.get((TextView)v);
			viewToId.clear();
			idToView.clear();
			clearList = true;
			loadVideos(sortType);
		}else{
			// Otherwise the matching entry in the filter panel is highlighted too, found by tag
			// id, except for the type group, which has no filter views.
			TextView oldFilterTV = filterIdToView.get(groupId);
			if (oldFilterTV != null) {
				oldFilterTV.setTextColor(getResources().getColor(R.color.grey_12));
				oldFilterTV.setBackgroundColor(getResources().getColor(R.color.transparent));
			}
			
			for(TextView textView : filterViewToId.keySet()){
				if(groupId.equals(TextFormat.TYPE_GROUP_ID)){
					break;
				}
				if(tagId.equals(filterViewToId.get(textView))){
					textView.setTextColor(getResources().getColor(R.color.red));
					filterIdToView.put(groupId, textView);
					break;
				}
			}
			//load videos after tag id update
			firstLoad = false;
			
			// Removes the group's previous id from the comma list; e.g. tagId "12,30," with old id
			// 30 becomes "12,". A previous header id "-1" matches nothing.
			if(oldTV!=null && this.tagId!=null){
				String key = viewToId.get(oldTV)+",";
				this.tagId = (","+this.tagId).replace(","+key, ",").substring(1);
			}
			idToView.put(groupId, (TextView)v);
			// Appends the new id unless the header was clicked; e.g. "12," plus 31 gives
			// "12,,31,", and the ","+id+"," checks still find 31.
			if(!viewToId.get((TextView)v).equals("-1")){
				this.tagId = (this.tagId == null ? "" : this.tagId) + ","+viewToId.get((TextView)v)+",";
			}
			loadVideos(sortType);
		}
	}

	@Deprecated
	private void refreshTypeTitles() {
		// Rebuilds the type bar labels from tagId: child 0 shows the sort label, and the others
		// are blanked and then filled in order from the selected ids.
		if(typeLayout.getChildCount()>0){
			TextView typeTitle = (TextView) typeLayout.getChildAt(0);
			typeTitle.setText(selected.getText().toString());
			for(int i = 1;i<typeLayout.getChildCount();i++){
				TextView typeTV = (TextView) typeLayout.getChildAt(i);
				typeTV.setText("");
				typeTV.setBackgroundColor(getResources().getColor(R.color.trans_white));
			}
			// split drops trailing empty strings and the loop skips index 0 and empty segments;
			// e.g. "12,30," gives ["12","30"], only "30" is used, so child 1 gets tag 30's label
			// and child 0 a white background.
			String[] typesIds = tagId.split(",");
			List<String> typeList = new ArrayList<String>();
			for(int i = 1;i<typesIds.length;i++){
				if(typesIds[i].length()>0){
					typeList.add(typesIds[i]);
				}
			}
			for(int i = 0;i<typeList.size();i++){
					for (TextView tag : viewToId.keySet()) {
						String value = viewToId.get(tag);
						if(value.equals(typeList.get(i))){
							TextView newTV = (TextView) typeLayout.getChildAt(i+1);
							newTV.setText(tag.getText().toString());
							TextView typeTV = (TextView) typeLayout.getChildAt(i);
							typeTV.setBackgroundColor(getResources().getColor(R.color.white));
							break;
						}
					}
				
			}
		}
	}
	
	private void updateTitleType(View v){
		// Same label-to-category mapping as parseIntent, applied to the clicked tag.
		titleMainTv.setText(((TextView)v).getText().toString());
		if(((TextView)v).getText().toString().equals("电视剧")){
			tagType = TextFormat.VIDEO_TYPE_TV;
		}else if(((TextView)v).getText().toString().equals("综艺")){
			tagType = TextFormat.VIDEO_TYPE_VARIETY;
		}else{
			tagType = TextFormat.VIDEO_TYPE_DEFAULT;
		}
	}

	

	protected void onFilterTagClick(View v) {
		String[] tagChild = (String[]) ((String[]) v.getTag());
		String groupId = tagChild[0];
		String tagId = tagChild[1];
		
		//reset the previously marked filter tag of this group
		TextView oldTV;
		// Greys the group's previously highlighted filter view, found through filterIdToView,
		// before highlighting the clicked one.
		oldTV = filterIdToView.get(groupId);
		oldTV.setTextColor(getResources().getColor(R.color.grey_12));
		oldTV.setBackgroundColor(getResources().getColor(R.color.transparent));
		
		TextView newTV = (TextView) v;
		newTV.setTextColor(getResources().getColor(R.color.red));
		firstLoad = false;
		// selected ids are kept in tagId as ",id," segments
		String key = filterViewToId.get(oldTV)+",";
		
		// The old view's id is removed from tagId and the new one appended unless it is the header
		// "-1"; e.g. "12,30," with old 30 and new 41 becomes "12," then "12,,41,", while clicking
		// the header leaves "12,".
		filterIdToView.put(groupId, (TextView)v);
		if(this.tagId!=null){
			this.tagId = (","+this.tagId).replace(","+key, ",").substring(1);
		}
			
		if(!filterViewToId.get((TextView)v).equals("-1")){
			this.tagId = (this.tagId == null ? "" : this.tagId) + ","+filterViewToId.get((TextView)v)+",";
		}
		
		// firstLoad was cleared above, so this reload starts at page 1 and replaces the grid.
		loadVideos(sortType);
	}

}
