/*
 * Shows a paged list of text news whose first row, once banner data arrives, is an auto-scrolling
 * pager of image news. The list request and the banner request both go through AccountRequests and
 * report to one shared callback, which tells them apart by the url string it is given: one
 * starting with "news" for list pages, "headerImages" for the banner. The fields currentPage,
 * lastPage, loadingMore and refreshPending keep list requests one at a time, so a refresh asked
 * for during a load is replayed when that load returns. The banner loops by giving the pager a
 * thousand times the image count and taking positions modulo the count, while a Handler message
 * reposted every five seconds advances it.
 */
package com.melmevex.gwifi.functions.temp;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melmevex.gwifi.R;
import com.melmevex.gwifi.base.activity.BaseActivity;
import com.melmevex.gwifi.base.app.GBApplication;
import com.melmevex.gwifi.domain.ImageNews;
import com.melmevex.gwifi.domain.TextNews;
import com.melmevex.gwifi.net.callback.Callback;
import com.melmevex.gwifi.util.AccountRequests;
import com.melmevex.gwifi.util.ActivityHelper;
import com.melmevex.gwifi.util.JsonUtil;
import com.melmevex.gwifi.util.ScreenUtil;
import com.melmevex.gwifi.widget.JazzyViewPager;
import com.melmevex.gwifi.widget.OutlineContainer;
import com.melmevex.gwifi.widget.XListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

public class NewsActivity extends BaseActivity implements XListView.XListViewListener {
	private TextView titleView;
	XListView listView;
	Request newsRequest;
	List<TextNews> newsList;
	NewsAdapter adapter;
	private static final int MSG_SCROLL = 1;

	private static final int SCROLL_DELAY_MS = 5000;
	LinearLayout dotLayout;
	List<View> imageViews;
	List<String> imageTitles;
	JazzyViewPager imagePager;
	List<ImageNews> imageNewsList;
	TextView imageTitleView;
	private RelativeLayout imageContainer;
	Request headerRequest;
	View headerView;
	List<String> imageUrls;
	ImageView loadingImage;
	private RelativeLayout titleBackLayout;
	RelativeLayout reloadLayout;
	private ImageView loadingIcon;
	private ImageView errorIcon;
	private AnimationDrawable loadingAnimation;
	private TextView loadingText;
	private TextView errorText;
	private TextView errorPromptText;
	private TextView editText;
	
	/**
	 * Only gates advanceImage; clearing it leaves the handler loop ticking without moving the
	 * pager until onPause removes the message.
	 */
	private boolean autoScrolling=false;
	boolean mainLoaded = false;
	/**
	 * Number of list pages loaded so far; 0 means the next response replaces the list instead of
	 * appending to it.
	 */
	int currentPage = 0;
	/**
	 * Set from the server's "totalPageSize" after each first page; loadNextPage stops requesting
	 * once currentPage exceeds it.
	 */
	int lastPage = 1;
	/**
	 * True while a list request is in flight, so load-more and refresh never overlap.
	 */
	Boolean loadingMore = false;
	/**
	 * Marks a refresh that arrived while a page was loading; the callback drops that page's result
	 * and requests page 1 instead.
	 */
	boolean refreshPending = false;
	/**
	 * Selected pager position, kept by onPageSelected so advanceImage can step one past it.
	 */
	int imageStartPosition = 0;
	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
	@Override
	public void onPageSelected(int position) {
			// Titles repeat like the pages, e.g. position 2001 with 2 titles shows title 1.
			imageStartPosition = position;
			imageTitleView.setText(imageTitles.get(position
					% imageTitles.size()));
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};
	private PagerAdapter imagePagerAdapter = new PagerAdapter() {
		@Override
		public boolean isViewFromObject(View view, Object object) {
			// When the pager hands back an OutlineContainer, the page object is matched against
			// its first child rather than the container itself.
			if (view instanceof OutlineContainer) {
				return ((OutlineContainer) view).getChildAt(0) == object;
			} else {
				return view == object;
			}
		}

		// a large count lets the pager loop through the images
		@Override
		public int getCount() {
			// For example 3 images give 3000 positions and position 1234 shows image 1234 % 3 = 1;
			// an empty list gives 0, so no position is ever asked for.
			return imageViews.size() == 0 ? 0 : (imageViews.size() * 1000);
		}

		@Override
		public void destroyItem(View container, int position, Object obj) {
			((ViewPager) container).removeView(imageViews.get(position
					% imageViews.size()));
		}

		@Override
		public Object instantiateItem(View view, int position) {
			// With one image, neighbouring positions map to the same View, and adding a view that
			// already has a parent throws; the error is printed and the view is still returned.
			try {
				((ViewPager) view).addView(
						imageViews.get(position % imageViews.size()), 0);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return imageViews.get(position % imageViews.size());
		}
	};
	private Callback<String> newsCallback = new Callback<String>() {
		@Override
		public void errorHappend(final String url, final Throwable e) {
			// Only list errors are handled; a failed banner request leaves the banner as it was. A
			// pending refresh is retried as page 1, and the error screen appears only when a first
			// page failed.
			if (url.startsWith("news")) {
				loadingMore = false;
				if (refreshPending) {
					refreshPending = false;
					loadNextPage();
					return;
				}
				if(currentPage==0){
					showError();
				}
			}
		}

		@Override
		public void complete(String url, String result) {
			if (url.startsWith("news")) {
				// The response belongs to a request made before the refresh, so it is discarded
				// and page 1 is requested in its place.
				if (refreshPending) {
					refreshPending = false;
					loadingMore = false;
					loadNextPage();
					return;
				}
				showContent();
				if (listView.isRefreshing()) {
					listView.stopRefresh();
				}
				if (listView.isLoadingMore()) {
					listView.stopLoadMore();
				}
				loadingMore = false;
				// A response without an "error" key counts as success; "dataList" holds one map
				// per item.
				Map<String, Object> map = JsonUtil.fromJson(result, HashMap.class);
				if (map.get("error") == null) {
					@SuppressWarnings("unchecked")
					List<Map<String, Object>> list = (List<Map<String, Object>>) map
							.get("dataList");
					// First page of a refresh: the list is cleared, the counter set to 1 and the
					// view scrolled to the top; later pages just increment, e.g. from 2 to 3.
					if (currentPage == 0) {
						newsList.clear();
					}
					for (Map<String, Object> newsMap : list) {
						newsList.add(TextNews.fromMap(newsMap));
					}
					if (currentPage == 0) {
						currentPage = 1;
						// Converted through its string form, so any value whose text is a whole
						// number parses.
						lastPage = Integer.parseInt(map.get("totalPageSize")
								+ "");
						adapter.notifyDataSetChanged();
						listView.setSelection(0);
					} else {
						currentPage++;
						adapter.notifyDataSetChanged();
					}
				} else {
					// On a server error the next load starts again from page 1.
					currentPage = 0;
				}
			} else if (url.equals("headerImages")) {
				Map<String, Object> map = JsonUtil.fromJson(result, HashMap.class);
				if (map.get("error") == null) {
					@SuppressWarnings("unchecked")
					List<Map<String, Object>> list = (List<Map<String, Object>>) map
							.get("dataList");
					// New lists are built each time and showImageNews rebuilds the banner from
					// them.
					imageNewsList = new ArrayList<ImageNews>();
					imageUrls = new ArrayList<String>();
					for (Map<String, Object> newsMap : list) {
						imageNewsList.add(ImageNews.fromMap(newsMap));
						imageUrls.add(newsMap.get("imageUrl") + "");
					}
					showImageNews(imageNewsList);
				}
			}

		}
	};
	/**
	 * Shared by every news row and the error icon; a row's TextNews comes from the tag set in
	 * getView.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent;
			switch (v.getId()) {
			case R.id.text_news_item:
				TextNews news = (TextNews) v.getTag();
				intent = new Intent(NewsActivity.this,
						NewsContentActivity.class);
				intent.putExtra("news", news);
				startActivity(intent);
				break;
			case R.id.data_err:
				// Retrying after an error reloads both the list and the banner.
				refreshNews();
				loadHeaderImages();		
				break;
			default:
				break;
			}

		}
	};
	/**
	 * Each tick advances the banner when enabled and then reposts itself, so once started the loop
	 * runs every SCROLL_DELAY_MS until onPause removes the message.
	 */
	private Handler scrollHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_SCROLL:
				advanceImage();
				scrollHandler.removeMessages(MSG_SCROLL);
				scrollHandler.sendEmptyMessageDelayed(MSG_SCROLL,
						SCROLL_DELAY_MS);
				break;
			}
		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		ActivityHelper.getInstance().setEnabled(true);
		setPageName("新闻界面");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_activity);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.my_title_bar);
		initViews();

	}

	 private void initViews() {
		titleBackLayout= (RelativeLayout) findViewById(R.id.title_back_layout);
        
		titleBackLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			    finish();
				
			}
		});

		titleView = (TextView) findViewById(R.id.title_main_tv);
		editText= (TextView) findViewById(R.id.title_edit_tv);
		titleView.setText("新闻");
		editText.setText("");
		newsList = new ArrayList<TextNews>();
		imageNewsList = new ArrayList<ImageNews>();
		imageTitles = new ArrayList<String>();
		imageViews = new ArrayList<View>();
		imageUrls = new ArrayList<String>();
		loadingImage = new ImageView(this);

		loadingImage.setImageResource(R.drawable.loading_big);
		reloadLayout = (RelativeLayout) findViewById(R.id.check_reload_rl);
		loadingIcon = (ImageView) findViewById(R.id.data_loading);
		errorIcon = (ImageView) findViewById(R.id.data_err);
		// The loading icon's background must be an AnimationDrawable or this cast throws.
		loadingAnimation = (AnimationDrawable) loadingIcon.getBackground();
		loadingText = (TextView) findViewById(R.id.loading_tv);
		errorText = (TextView) findViewById(R.id.err_tv);
		errorPromptText = (TextView) findViewById(R.id.err_prompt_tv);
		errorIcon.setOnClickListener(clickListener);

		headerView = getLayoutInflater().inflate(
				R.layout.postfragment_image_news, null);
		// Starts hidden so the adapter counts no header row until banner images arrive.
		headerView.setVisibility(View.GONE);
		dotLayout = (LinearLayout) headerView.findViewById(R.id.dot_ll);
		imageContainer = (RelativeLayout) headerView.findViewById(R.id.image_news);
		imageTitleView = (TextView) headerView.findViewById(R.id.image_news_title);
		setupImagePager(headerView, JazzyViewPager.PageTransition.Standard); // 设置图片展示ViewPager的样式
		listView = (XListView) findViewById(R.id.post_listview);
		adapter = new NewsAdapter();
		listView.setAdapter(adapter);
		listView.setListener(this);
		listView.startRefresh();

	}

	 @Override
		public void onRefresh() {
			refreshNews();
			loadHeaderImages();
		}

	    @Override
		public void onLoadMore() {
			loadNextPage();
		}

	    /**
	     * Configures the pager only on the first call; later calls just refresh its adapter.
	     * Height is three quarters of the screen width, e.g. 1080 px gives 810 px. The touch
	     * listener pauses auto-scroll while a finger is down and resumes it on release or cancel,
	     * and returns false so the pager still handles the swipe.
	     */
	    private void setupImagePager(View view, JazzyViewPager.PageTransition transition) {
	        if(imagePager == null) {
	            imagePager = (JazzyViewPager) view.findViewById(R.id.jazzy_pager);
	            imagePager.setTransitionEffect(transition);
	            imagePager.setAdapter(imagePagerAdapter);
	            imagePager.setOnPageChangeListener(pageChangeListener);
	            imagePager.setPageMargin(30);
	            int w=ScreenUtil.getScreenWidth(GBApplication.getInstance());
	            imagePager.getLayoutParams().height=(w*3)/4;
	            imagePager.setCurrentItem(imageTitles.size() * 1000);
	            imageStartPosition = imageTitles.size() * 1000;
		        imagePager.setOnTouchListener(new View.OnTouchListener() {
		            public boolean onTouch(View v, MotionEvent event) {
		                switch (event.getAction()) {
		                    case MotionEvent.ACTION_DOWN:
		                    case MotionEvent.ACTION_MOVE:
		                        stopAutoScroll();
		                        break;
		                    case MotionEvent.ACTION_CANCEL:
		                    case MotionEvent.ACTION_UP:
		                        startAutoScroll();
		                        break;
		                }
		                return false;
		            }
		        });	            
	        }
	        imagePager.getAdapter().notifyDataSetChanged();
	    }
	    
	    /**
	     * Replaces all banner pages, titles and indicator dots, one of each per image. With an
	     * empty result the header keeps its current visibility and auto-scroll stays stopped,
	     * since loadHeaderImages stopped it. Showing the header adds a row to the list, so the
	     * list adapter is notified too.
	     */
	    private void showImageNews(List<ImageNews> result) {
	        imageViews.clear();
	        imageTitles.clear();
	        dotLayout.removeAllViews();
	        for (ImageNews image : result) {

	            View indicator = getLayoutInflater().inflate(R.layout.dot,dotLayout, false);
	            ImageView dotImage ;
	            
	           dotImage = new ImageView(this);
	           ImageLoader.getInstance().displayImage(image.getImageUrl(),dotImage,GBApplication.getInstance().bannerImageOptions);
	           
	            imageViews.add(dotImage);
	            
	            imageTitles.add(image.getTitle());

	            
	            dotLayout.addView(indicator);
	        }
	        if (imageTitles.size() > 0) {
	            startAutoScroll();
	            imageContainer.setVisibility(View.VISIBLE);
	            headerView.setVisibility(View.VISIBLE);
	            adapter.notifyDataSetChanged();
	            imagePager.getAdapter().notifyDataSetChanged();
	        }
	    }
	 public void showLoading() {
			errorIcon.setVisibility(View.GONE);
			loadingIcon.setVisibility(View.VISIBLE);
			loadingAnimation.start();
			loadingText.setVisibility(View.VISIBLE);
			errorText.setVisibility(View.GONE);
			errorPromptText.setVisibility(View.GONE);

		}

		/**
		 * Hides the list and shows the reload layout, whose error icon retries through
		 * clickListener.
		 */
		public void showError() {

			listView.setVisibility(View.GONE);
			reloadLayout.setVisibility(View.VISIBLE);
			loadingAnimation.stop();
			loadingIcon.setVisibility(View.GONE);
			errorIcon.setVisibility(View.VISIBLE);
			loadingText.setVisibility(View.GONE);
			errorText.setVisibility(View.VISIBLE);
			errorPromptText.setVisibility(View.VISIBLE);
		}

		public void showContent() {

			loadingAnimation.stop();
			reloadLayout.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			loadingText.setVisibility(View.GONE);
			errorText.setVisibility(View.GONE);
			errorPromptText.setVisibility(View.GONE);

		}

	
	/**
	 * Requests page currentPage + 1 with 20 items, e.g. page 2 after the first page has loaded.
	 */
	public void loadNextPage() {
		if (currentPage <= lastPage && !loadingMore) {
			loadingMore = true;
			newsRequest = AccountRequests.getNewsList(currentPage + 1,
					20, newsCallback, "");
		}
	}

	public void refreshNews() {
		// Reset before the in-flight check so that both the immediate and the deferred request ask
		// for page 1.
		currentPage = 0;
		if (loadingMore) {
			refreshPending = true;
			return;
		}
		loadNextPage();
	}

	public void loadHeaderImages() {
		// Scrolling stays off while the banner reloads; showImageNews restarts it when images
		// arrive.
		stopAutoScroll();
		headerRequest = AccountRequests.getHeaderImages(newsCallback, "");
	}

	
	
    private void scheduleAutoScroll(long delayMillis) {
        // Removing any queued tick first means repeated starts never leave more than one message
        // pending.
        scrollHandler.removeMessages(MSG_SCROLL);
        scrollHandler.sendEmptyMessageDelayed(MSG_SCROLL, delayMillis);
    }

    public void startAutoScroll() {
        autoScrolling = true;
        scheduleAutoScroll(SCROLL_DELAY_MS);
    }

    public void stopAutoScroll() {
        autoScrolling = false;
    }
    
    final void advanceImage() {
        if (!autoScrolling) {
            return;
        }
        // onPageSelected stores the new position, so the next tick moves on from there; with a
        // count of size * 1000 the end is far away.
        imagePager.setCurrentItem(imageStartPosition+1,true);
    }
    
	@Override
	public void onResume() {
		super.onResume();
		// Scrolling resumes only if a banner has been loaded.
		if (imageTitles != null && imageTitles.size() > 0) {
			startAutoScroll();
		}
		MobclickAgent.onPageStart("PostFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		stopAutoScroll();
		// Also removes the queued tick, which stops the handler loop completely while the screen
		// is paused.
		scrollHandler.removeMessages(MSG_SCROLL);
		MobclickAgent.onPageEnd("PostFragment");
	}
	/**
	 * When the header is visible, row 0 is the banner and news rows shift by one, e.g. row 3 shows
	 * newsList item 2.
	 */
	class NewsAdapter extends BaseAdapter {
        
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
        	View cv = null;
        	if(position==0&&View.GONE!=headerView.getVisibility()){
        	    cv=headerView; 	
        	}else{
        		TextNews news;
        		if(View.GONE!=headerView.getVisibility()){
        		news = (TextNews) getItem(position-1);
        		}else{
        			news = (TextNews) getItem(position);
        		}
        		// A fresh row is inflated on every call, with its news item stored as the tag of
        		// the clickable view.
        		cv = getLayoutInflater().inflate(R.layout.text_news_item,
        				parent, false);
        		TextView titleTv = (TextView) cv.findViewById(android.R.id.title);
        		TextView subTv = (TextView) cv.findViewById(android.R.id.text1);
        		TextView timeTv = (TextView) cv.findViewById(R.id.publicTime);
        		titleTv.setText(news.getTitle());
        		subTv.setText(news.getSubTitle());
        		timeTv.setText(news.getPublishTime());
        		cv.findViewById(R.id.text_news_item).setTag(news);
        		cv.findViewById(R.id.text_news_item).setOnClickListener(
        				clickListener);
        		ImageView newsIcon = (ImageView) cv.findViewById(R.id.news_icon);
        		// The icon is loaded only for an image URL longer than 5 characters; otherwise it
        		// is hidden.
        		if (news.getImageUrl() != null && news.getImageUrl().length() > 5) {

        			ImageLoader.getInstance().displayImage(news.getImageUrl(),
        					newsIcon, GBApplication.getInstance().iconImageOptions);
        		} else {
        			newsIcon.setVisibility(View.GONE);

        		}
        	}
            return cv;
            
        }

        @Override
		public long getItemId(int position) {
            return position;
        }

        @Override
		public Object getItem(int index) {
            // Indexes newsList directly, so getView subtracts the header row before calling it.
            return newsList.get(index);
        }

        @Override
		public int getCount() {
        	// One extra row for the banner whenever the header is shown.
        	if(View.GONE != headerView.getVisibility()){
        	return newsList.size()+1;
        	}
        	return newsList.size();
        }
    }
}
