/*
 * Shows the details of one video product whose id comes from the "productId" intent extra.
 * onCreate installs the layouts, looks up the header, info, follow-bar and source-popup views,
 * and, when the id is not -1, asks VideoDataLoader for product "01" with loadListener as the
 * callback. The helper objects (VideoLoadCallback, CoverImageListener, PageChangeHandler,
 * PagerAdapterImpl and the three list adapters) each receive this activity and work on its
 * package-visible fields, such as sourceData, videos, sourceNames and flags. Picking a source in
 * the popup updates lastPosition, selectedBox, the url label and icon, and currentUrl. The play,
 * download and follow buttons then read that state, either to build intents for TVActivity or
 * DownLoadActivity, or to save and remove an AttentionFile.
 */
package com.melmevex.gwifi.functions.temp;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melmevex.gwifi.R;
import com.melmevex.gwifi.base.activity.BaseActivity;
import com.melmevex.gwifi.db.dao.AttentionManager;
import com.melmevex.gwifi.domain.AttentionFile;
import com.melmevex.gwifi.domain.Video;
import okhttp3.Request;
import com.melmevex.gwifi.http.callback.ResultCallback;
import com.melmevex.gwifi.util.AppPreferences;
import com.melmevex.gwifi.util.ActivityHelper;
import com.melmevex.gwifi.util.BitmapUtil;
import com.melmevex.gwifi.util.FavoriteUtil;
import com.melmevex.gwifi.util.AppConstants;
import com.melmevex.gwifi.util.VideoDataLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 影视详情界面
 */
@Deprecated
public class VideoTvActivity extends BaseActivity
		implements OnClickListener, OnItemClickListener {
	/**
	 * Passed to VideoDataLoader.loadProduct as the request tag.
	 */
	private static final Object TAG = VideoTvActivity.class.getSimpleName();
	// Header
	private RelativeLayout titleBackLayout;
	private TextView titleMainTv, titleEditTv;
	private ImageView downloadIv;

	// Body
	ImageView videoTvIv;
	private ImageView videoStartIv; // 播放
	TextView briefTv,
	// 简介
	tvTab,
	// 电视剧
	recommendTv;// 推荐

	TextView sourceTv;
	TextView episodeTv;
	TextView introTv;

	// gridview
	GridView episodeGrid, recommendGrid;// 集数网格,推荐网格
	/**
	 * Only the first element is read: a value of 1 makes the play button open currentUrl outside
	 * the app.
	 */
	List<Integer> flags;

	private ViewPager pager;
	private List<View> pageViews;
	/**
	 * Set by the tab header clicks in onClick: 0 is the brief page, 1 the episodes page and 2 the
	 * recommendations page.
	 */
	private int currentTab;// page的当前位置{0,1,2}
	/**
	 * Element 0 is cast to ArrayList<String[]>, whose rows are {channel code, definition code,
	 * url}; selectSource and selectSourceBox search those rows to resolve currentUrl.
	 */
	Object[] sourceData;// 播放源数据
	String[] downloadUrls;// 下载地址
	Video video;// 视频详情
	Bitmap coverBitmap;// 封面图片
	AttentionFile attentionFile;// 关注数据

	TextView nameTv, scoreTv, timeTv, sizeTv, scanNumTv;

	LinearLayout attentionLayout;
	ImageView attentionIv;
	TextView attentionTv;

	private RelativeLayout urlLayout;
	ImageView urlIv;
	TextView urlTv;
	private PopupWindow sourcePopup;
	private ViewGroup popupView;
	private ListView sourceListView;

	/**
	 * Parallel to sourceIconIds and sourceUrls: index i of each describes the same source, and
	 * lastPosition indexes all three.
	 */
	List<String> sourceNames;
	ArrayList<Integer> sourceIconIds;
	/**
	 * Must be non-null before any source is picked, because both selection paths call
	 * setChecked(false) on it first.
	 */
	CheckBox selectedBox;// 当前选中的播放源CheckBox
	LinearLayout tvLayout;
	String[] episodeNos;
	/**
	 * -1 means no product was passed, and in that case initViews starts no load.
	 */
	int productId = -1;
	List<String> episodeNames = new ArrayList<String>();

	private int lastPage = 0;
	List<Video> videos = new ArrayList<Video>();// 推荐数据源
	/**
	 * Chooses type 2 over type 1 in the player and download intents, and makes initPager open on
	 * the episodes page.
	 */
	boolean isTv = false;
	long totalSize = 0;// 总文件大小
	/**
	 * Starts as a one-element array so the player intents never carry null before loadSources
	 * replaces it.
	 */
	String[] sourceUrls = { "" };// 播放源
	int lastPosition = 0;// 上次选中播放源
	String[] sourceTitles = { "" };
	/**
	 * Stays empty until a source is selected, which is the URL the external-viewer branch of the
	 * play button parses.
	 */
	String currentUrl = "";// 当前播放源对应的网址
	String videoType = "";// 影视类型
	String imageUrl = "";// 图片地址
	Integer totalEpisode = 0;// 集数
	boolean isFromWifi = false;

	/**
	 * 启动一个事件
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		ActivityHelper.getInstance().setEnabled(true);
		AppPreferences.getInstance().setHasTitle(true);
		super.onCreate(savedInstanceState);
		setPageName("影视详情界面");
		setContentView(R.layout.video_tv_activity);

		// initViews runs only after both layouts are in place, because it finds every header and
		// body view by id.
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.my_title_bar);
		initViews();
	}

	private void initViews() {
		productId = getIntent().getIntExtra("productId", -1);
		isFromWifi = getIntent().getBooleanExtra("isFromWifi",false);
		// 处理头部标题
		titleBackLayout = (RelativeLayout) findViewById(R.id.title_back_layout);
		titleBackLayout.setOnClickListener(this);
		titleMainTv = (TextView) findViewById(R.id.title_main_tv);
		titleEditTv = (TextView) findViewById(R.id.title_edit_tv);
		downloadIv = (ImageView) findViewById(R.id.download_iv);
		titleMainTv.setText("影视详情");
		titleEditTv.setVisibility(View.GONE);
		downloadIv.setOnClickListener(this);
		videoTvIv = (ImageView) findViewById(R.id.video_tv_iv);
		videoStartIv = (ImageView) findViewById(R.id.video_start_iv);
		briefTv = (TextView) findViewById(R.id.brief_tv);
		tvTab = (TextView) findViewById(R.id.tv);
		recommendTv = (TextView) findViewById(R.id.recommend_tv);

		videoStartIv.setOnClickListener(this);
		nameTv = (TextView) findViewById(R.id.video_name);
		scoreTv = (TextView) findViewById(R.id.video_score);
		timeTv = (TextView) findViewById(R.id.video_time);
		sizeTv = (TextView) findViewById(R.id.video_size);
		scanNumTv = (TextView) findViewById(R.id.video_scan_num);

		// 关注栏
		attentionLayout = (LinearLayout) findViewById(R.id.attention_layout);
		attentionIv = (ImageView) findViewById(R.id.attention_iv);
		attentionTv = (TextView) findViewById(R.id.attention_tv);
		attentionLayout.setOnClickListener(this);
		// 播放源
		urlLayout = (RelativeLayout) findViewById(R.id.url_layout);
		urlLayout.setOnClickListener(this);
		urlIv = (ImageView) findViewById(R.id.url_iv);
		urlTv = (TextView) findViewById(R.id.url_tv);
		sourceNames = new ArrayList<String>();
		sourceIconIds = new ArrayList<Integer>();
		flags = new ArrayList<Integer>();
		tvLayout = (LinearLayout) findViewById(R.id.video_tv_layout);
		// 源弹出窗体
		initSourcePopup();
		// Fields filled from the loaded data, such as video, sourceData and downloadUrls, keep
		// their defaults until loadListener is called.
		if (productId != -1) {
			// 加载数据
			request = VideoDataLoader.loadProduct(this, "01", productId, loadListener, TAG);
		}
		
	}

	Request request;
	/**
	 * Field initializers run at construction, so this callback and the adapters below already
	 * exist when onCreate calls initSourcePopup.
	 */
	private ResultCallback<String> loadListener = new VideoLoadCallback(this);
	
	ImageLoadingListener imageListener = new CoverImageListener(this);
	
	/**
	 * 初始化播放源的弹出窗体
	 */
	public void initSourcePopup() {
		popupView = (ViewGroup) getLayoutInflater().inflate(
				R.layout.source_video_window, null,false);
		// The final true makes the popup focusable, so it takes key and touch input while shown.
		sourcePopup = new PopupWindow(popupView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);
		sourceListView = (ListView) popupView.findViewById(R.id.source_lv);
		sourceListView.setAdapter(sourceAdapter);// 为ListView设置数据

		sourcePopup.setTouchable(true);

		// 弹出提示框后点击屏幕时消失
		sourcePopup.setBackgroundDrawable(new BitmapDrawable());

	}
	/** 
	 * 分页处理实现
	 */
	// 页更改通知-初始化
	final void initPager() {
		// 内容区代码
		pager = (ViewPager) findViewById(R.id.video_tv_pager);

		// With an offscreen limit of 3, all three pages stay alive, so switching tabs never
		// rebuilds the episode or recommendation grids.
		pager.setAdapter(pagerAdapter);// 绑定适配器

		// 绑定事件
		pager.setOnPageChangeListener(pageChangeListener);

		// 预加载的页面数量
		pager.setOffscreenPageLimit(3);

		// A series opens on index 1, the episode grid, instead of the brief page.
		if (isTv)
			pager.setCurrentItem(1);// 初始化
		// 头控制区,绑定事件
		briefTv.setOnClickListener(this);
		tvTab.setOnClickListener(this);
		recommendTv.setOnClickListener(this);

	}

	private OnPageChangeListener pageChangeListener = new PageChangeHandler(
			this);

	private PagerAdapter pagerAdapter = new PagerAdapterImpl(this);
	/**
	 * 集数与推荐的Adapter
	 */
	BaseAdapter episodeAdapter = new EpisodeAdapter(this);
	BaseAdapter recommendAdapter = new RecommendAdapter(this);

	// 播放源ListView的Adapter
	BaseAdapter sourceAdapter = new SourceAdapter(this);
	/** 点击事件监听*/
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_layout:
			// 头部标题
			finish();
			break;
		case R.id.download_iv:
			startDownload();
			break;
		// Fired by the CheckBox inside a popup row; a click on the row itself comes through
		// video_source_layout.
		case R.id.video_cb:// 处理播放源单选框
			selectSourceBox(v);
			break;
		case R.id.attention_layout:
			FavoriteUtil.onAttentionClick(getApplicationContext(), videoType, nameTv
					.getText().toString());
			toggleAttention();
			break;
		case R.id.video_source_layout:// 点击播放源
			// 选中播放源-需要刷新CheckBox
			selectSource(v);
			break;
		case R.id.video_start_iv:// 开始播放
			// When flags holds an entry, a value of 1 hands currentUrl to any app
			// that can view it and closes this screen instead of opening the built-in player.
			if (!flags.isEmpty() && flags.get(0) != null && flags.get(0) == 1) {
				Uri uri = Uri.parse(currentUrl);
				startActivity(new Intent(Intent.ACTION_VIEW, uri));
				finish();
			
			} else if (isTv) {
				// 开始播放电视剧
				Intent intent = new Intent(this, TVActivity.class);
				intent.putExtra("title", nameTv.getText().toString());
				intent.putExtra("productId", productId);
				intent.putExtra("currentNo", 1);
				intent.putExtra("type", 2);
				intent.putExtra("sourceUrls", sourceUrls);
				intent.putIntegerArrayListExtra("sourceIconIds", sourceIconIds);
				intent.putExtra("sourceTitles", sourceTitles);
				intent.putExtra("lastPosition", lastPosition);
				intent.putExtra("videoType", videoType);
				startActivity(intent);
			} else {
				// A film is played as a single episode "1" with type 1.
				Intent intent = new Intent(this, TVActivity.class);
				intent.putExtra("title", nameTv.getText().toString());
				intent.putExtra("productId", productId);
				intent.putExtra("totalNos", new String[] { "1" });
				intent.putExtra("type", 1);
				intent.putExtra("sourceUrls", sourceUrls);
				intent.putIntegerArrayListExtra("sourceIconIds", sourceIconIds);
				intent.putExtra("sourceTitles", sourceTitles);
				intent.putExtra("lastPosition", lastPosition);
				intent.putExtra("videoType", videoType);
				startActivity(intent);
			}
			break;
		case R.id.url_layout:
			// 判断PopupWindow存在
			if (sourcePopup.isShowing()) {
				sourcePopup.dismiss();
			} else {
				// 居中显示
				sourcePopup.showAtLocation(tvLayout, Gravity.CENTER,
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			}
			break;
		case R.id.brief_tv:
			currentTab = 0;
			pager.setCurrentItem(currentTab);
			break;
		case R.id.tv:
			currentTab = 1;
			pager.setCurrentItem(currentTab);
			break;
		case R.id.recommend_tv:
			currentTab = 2;
			pager.setCurrentItem(currentTab);
			break;
		default:
			break;
		}
	}

	private void selectSource(View v) {
		// 仅在未选中时切换播放源
		CheckBox cb = (CheckBox) v.findViewById(R.id.video_cb);
		// Does nothing when the row's source is already checked, so tapping the current source
		// just closes the popup.
		if (!cb.isChecked()) {
			selectedBox.setChecked(false);
			// 设置选中和刷新当前源
			lastPosition = (Integer) v.getTag();
			cb.setChecked(true);

			String string = sourceNames.get(lastPosition);
			String url = sourceUrls[lastPosition];
			int source_id = sourceIconIds.get(lastPosition);

			urlTv.setText(string);
			urlIv.setImageResource(source_id);
			selectedBox = cb;
			sourceAdapter.notifyDataSetChanged();
			
			//根据下拉框处理当前地址
			ArrayList<String[]> sources = (ArrayList<String[]>)sourceData[0];
			// Rebuilds each row's display name from its channel and definition codes and compares
			// it with the chosen name; the last matching row wins, and with no match currentUrl
			// keeps its old value.
			for(int i=0;i<sources.size();i++){
				String name = AppConstants.getChannelName(Integer.parseInt(sources.get(i)[0]))+" "+ AppConstants.getDefinitionName(Integer.parseInt(sources.get(i)[1]));
				if(name.equals(string)){
					currentUrl = sources.get(i)[2];
				}
			}
		}
		// 关闭
		if (sourcePopup.isShowing()) {
			sourcePopup.dismiss();
		}
	}

	private void selectSourceBox(View v) {
		CheckBox cb = (CheckBox) v;
		// The CheckBox has already toggled itself on click, so checked here means the user just
		// selected it.
		if (cb.isChecked()) {
			selectedBox.setChecked(false);
			// 设置选中和刷新当前源
			lastPosition = (Integer) v.getTag();

			String string = sourceNames.get(lastPosition);
			String url = sourceUrls[lastPosition];
			int source_id = sourceIconIds.get(lastPosition);

			urlTv.setText(string);
			urlIv.setImageResource(source_id);
			selectedBox = (CheckBox) v;
			sourceAdapter.notifyDataSetChanged();
			
			//根据下拉框处理当前地址
			ArrayList<String[]> sources = (ArrayList<String[]>)sourceData[0];
			for(int i=0;i<sources.size();i++){
				String name = AppConstants.getChannelName(Integer.parseInt(sources.get(i)[0]))+" "+ AppConstants.getDefinitionName(Integer.parseInt(sources.get(i)[1]));
				if(name.equals(string)){
					currentUrl = sources.get(i)[2];
				}
			}
		}
		// 关闭
		if (sourcePopup.isShowing()) {
			sourcePopup.dismiss();
		}
	}

	/**
	 * 下载
	 */
	private void startDownload() {
		Intent intent = new Intent(this,
				DownLoadActivity.class);
		intent.putExtra("productId", productId );
		intent.putExtra("title", nameTv.getText().toString() );
		intent.putExtra("urls", downloadUrls );
		// Matches the player intents: 2 for a series and 1 for a film.
		intent.putExtra("type", isTv? 2 : 1);
		intent.putExtra("nos", episodeNos);
		// The download screen also gets the episode numbers, total size and episode count gathered
		// for this product.
		intent.putExtra("totalSize", totalSize);
		// Tags are taken from the followed record when one exists; otherwise from video once it has
		// loaded.
		if(attentionFile!=null){
			intent.putExtra("tags", attentionFile.getTags());
		}else if(video != null){
			intent.putExtra("tags", video.getTags());
		}
		intent.putExtra("videoType", videoType);
		intent.putExtra("imageUrl", imageUrl);
		intent.putExtra("totalEpisode", totalEpisode);//集数
		startActivity(intent);
	}
	/**关注方法*/
	private void toggleAttention() {
		// The follow state is read back from the label text, so the label and the stored record
		// must be updated together.
		if (attentionTv.getText().toString().equals("已关注")) {
			// 取消关注
			showProgressDialog("正在取消关注请稍等…");
			
			AttentionManager.getInstance().remove(this, attentionFile);
			dismissProgressDialog();
			attentionIv.setImageResource(R.drawable.attention_no);
			attentionTv.setText("关注");
		} else {
			// 关注
			AttentionFile file = new AttentionFile();
			// If video has not loaded yet, no new record is built and attentionFile keeps whatever
			// it held before.
			if(video != null){
				file.setTitle(video.getTitle());
				file.setTags(video.getTags());
				file.setSid(video.getSid());
				file.setProductType("01");
				file.setId(video.getId());
				file.setFileTotalSize(video.getFileTotalSize());
				file.setDownloadCount(video.getDownloadCount());
				// Stores the current cover bitmap as bytes with the record, so a followed entry
				// carries its own icon.
				file.setCacheIcon(BitmapUtil.toBytes(coverBitmap));
				attentionFile = file;
			}
			AttentionManager.getInstance().add(this, attentionFile);
			attentionIv.setImageResource(R.drawable.attention_yes);
			attentionTv.setText("已关注");
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position indexes videos, the recommendation list behind the grid.
		Video video = videos.get(position);
		// Opens a fresh detail screen for the recommended item and finishes this one, so the back
		// stack does not grow with each hop.
		Intent intent = new Intent(this, VideoTvActivity.class);
		intent.putExtra("productId", video.getSid());
		intent.putExtra("videoType", videoType);
		startActivity(intent);
		finish();
	}	/**
	 * 
	 * @param items 数据源,String[]
	 */
	protected void loadSources(ArrayList<String[]> items) {
		// 从传递过来的数据中生成

		sourceUrls = new String[items.size()];
		for(int i=0;i<items.size();i++){
			int category = Integer.parseInt(items.get(i)[0]);
			int area = Integer.parseInt(items.get(i)[1]);
			String url = items.get(i)[2];
			String station_name = AppConstants.getChannelName(category)+" "+ AppConstants.getDefinitionName(area);
			sourceNames.add(station_name);
			// sourceUrls is replaced on each call, but the two lists are only appended to, so the
			// three stay aligned only if this runs once.
			sourceUrls[i] = url;
			sourceIconIds.add(AppConstants.getSourceIcon(category));
		}
		
		// 把sourceNames转为数据源sourceTitles
		sourceTitles = sourceNames.toArray(new String[0]);

	}
	@Override
	protected void onPause() {
		super.onPause();
		// Reports leaving the detail screen with the video type and the title currently shown.
		FavoriteUtil.onDetailPause(getApplicationContext(), videoType, nameTv.getText().toString());
	}
}
