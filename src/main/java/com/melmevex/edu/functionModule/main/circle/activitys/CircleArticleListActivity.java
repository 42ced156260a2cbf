/*
 * Shows a paged list of circle articles in a RecyclerView nested inside a pull-to-refresh scroll
 * view. The intent's "type" extra picks the title and is sent with every request. load posts the
 * current page number, parses the JSON reply into ArticleBean objects with their user lists, and
 * passes the page to the Handler on the main thread. The Handler replaces the adapter's list for
 * the first page, or appends and scrolls for later ones, and shows the empty view when the first
 * page fails. Pull down resets page to 1 and pull up increments it; each pull also starts a
 * one-second timer that ends the refresh animation.
 */
package com.melmevex.edu.functionModule.main.circle.activitys;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.melmevex.edu.R;
import com.melmevex.edu.functionModule.main.chat.util.OkHttpManager;
import com.melmevex.edu.functionModule.main.chat.util.OkHttpManager.DataCallBack;
import com.melmevex.edu.functionModule.main.chat.util.Utils;
import com.melmevex.edu.functionModule.main.circle.adapter.ArticleAdapter;
import com.melmevex.edu.functionModule.main.circle.bean.ArticleBean;
import com.melmevex.edu.functionModule.main.circle.bean.ArticleUserBean;
import com.melmevex.edu.functionModule.main.circle.controls.SpaceItemDecoration;
import com.melmevex.edu.functionModule.main.circle.helper.CircleUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import okhttp3.Request;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 朋友圈动态列表
 * 
 */
public class CircleArticleListActivity extends Activity
{
	/**
	 * Log tag used when printing the raw server response.
	 */
	private String tag = CircleArticleListActivity.class.getSimpleName();

	private View circleBarLayout;// 朋友圈标题栏

	private ImageButton barBack;// 返回按钮
	private TextView barTitle;// 标题
	
	private PullToRefreshScrollView scrollView;
	private RecyclerView recyclerView;// 动态列表
	private LinearLayoutManager mLayoutManager;
	/**
	 * Backing list handed to the adapter; page-one loads replace it with the freshly parsed list,
	 * and later pages are appended to it.
	 */
	private List<ArticleBean> list = null;
	/**
	 * Last page parsed inside the response callback; it travels to the Handler as the message
	 * object, and the Handler works on its own local reference to it.
	 */
	private List<ArticleBean> articlelist;
	private ArticleAdapter adapter;
	
	private TextView empty;// 空

	/**
	 * Read from the intent in initTitle and sent as the request's type parameter.
	 */
	private int type = 1;// 1 默认，3103 我的动态，3107 喜欢的动态
	/**
	 * Starts at 1; pull up increments it before loading, and a failed request steps it back, never
	 * below 1.
	 */
	private int page = 1;// 页码
	/**
	 * What-codes that tell the two Handler messages apart; they only need to differ from each
	 * other.
	 */
	private int MSG_LOAD_SUCCESS = 1804231806;
	private int MSG_LOAD_FAILED = 1804231805;
	/**
	 * Item count of the last first page shown; stays 0 until a first page with items arrives.
	 */
	private int rows = 0;// 每页数据量

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.circle_article_list_activity);

		initViews();
	}

	private void initViews()
	{
		circleBarLayout = findViewById(R.id.circle_bar_back_layout);
		barBack = (ImageButton) findViewById(R.id.bar_back);
		barTitle = (TextView) findViewById(R.id.bar_title);
		recyclerView = (RecyclerView) findViewById(R.id.article_recyclerview);
		empty = (TextView) findViewById(R.id.article_empty);
		scrollView = (PullToRefreshScrollView) findViewById(R.id.article_scroll);

		circleBarLayout.setAlpha(1.0f);
		barBack.setOnClickListener(backClickListener);
		recyclerView.setHasFixedSize(true);
		// Nested scrolling is off so the list lays out fully inside the ScrollView and the outer
		// pull-to-refresh view does the scrolling.
		recyclerView.setNestedScrollingEnabled(false);
		mLayoutManager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(mLayoutManager);

		// The margin is passed to SpaceItemDecoration through a map under the "top_decoration"
		// key.
		int topMargin = getResources().getDimensionPixelSize(R.dimen.circle_article_list_tom_margin);
		HashMap<String, Integer> decorationMap = new HashMap<String, Integer>();
		decorationMap.put("top_decoration", topMargin);
		recyclerView.addItemDecoration(new SpaceItemDecoration(decorationMap));

		// Starts empty so the list can render before the first response arrives.
		list = new ArrayList<ArticleBean>();
		adapter = new ArticleAdapter(CircleArticleListActivity.this, list);
		recyclerView.setAdapter(adapter);
		

		// initTitle must run before load, because load sends the type field that initTitle reads
		// from the intent.
		initTitle();
		load();// 加载朋友圈动态列表
		setupRefresh();
	}

	private void initTitle()
	{
		// A missing extra falls back to 1, which sets no title here and keeps the layout's own.
		type = getIntent().getIntExtra("type", 1);
		if(type == 3103)
		{
			barTitle.setText(getString(R.string.user_info_my_article));
		}
		else if(type == 3107)
		{
			barTitle.setText(getString(R.string.user_info_like_article));
		}
	}
	
	private void setupRefresh()
	{
		// BOTH enables pull down and pull up on the same view.
		scrollView.setMode(Mode.BOTH);

		// 下拉刷新、上拉加载更多
		scrollView.setOnRefreshListener(new OnRefreshListener2<ScrollView>()
		{

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView)
			{
				// Resetting to the first page makes the Handler replace the list instead of
				// appending to it.
				page = 1;
				load();
				// The task only delays, so the refresh indicator closes after about a second
				// whether or not the load has finished.
				new RefreshTask().execute();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView)
			{
				// Incremented before load so the request asks for the next page; requestFailure
				// undoes it.
				page++;
				load();
				new RefreshTask().execute();
			}
		});
	}

	private OnClickListener backClickListener = new OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			CircleArticleListActivity.this.finish();
		}
	};

	// 加载朋友圈动态列表
	private void load()
	{
		// The new thread only builds parameters and hands them to OkHttpManager; type and page are
		// read when it runs, so the values just set by a refresh listener are the ones sent.
		new Thread()
		{
			@Override
			public void run()
			{
				super.run();
				// The same uid is sent both as the requester and as targetUid, so the list is
				// fetched for the logged-in user.
				String uid = Utils.getLoginUser(CircleArticleListActivity.this).get("uid").toString();
				String orgId = Utils.getLoginUser(CircleArticleListActivity.this).get("orgId").toString();
				
				Map<String, String> params = new HashMap<String, String>();
				params.put("uid", String.valueOf(uid));
				params.put("targetUid", String.valueOf(uid));
				params.put("orgId", orgId);
				params.put("type", String.valueOf(type));
				// circleId "0" is sent on every request from this screen.
				params.put("circleId", "0");
				params.put("page", String.valueOf(page));

				String url = Utils.getServerAddress(getApplicationContext(), "http://203.0.113.10:8080/GIeduIM/getArticleList");
				OkHttpManager.postAsync(url, params, new DataCallBack()
				{

					@Override
					public void requestFailure(Request call, IOException e)
					{
						// Stepping page back makes the next pull up request the same page again;
						// page 1 is left as it is.
						if(page > 1)
						{
							page--;
						}
						if(e != null && e.getMessage() != null)
						{
							CircleUtils.showErrorToast(CircleArticleListActivity.this, e.getMessage().toString());
						}
					}

					@Override
					public void requestSuccess(String result) throws Exception
					{
						Log.d(tag, result);
						// 解析返回数据
						JSONObject json = new JSONObject(result);
						// Only status 200 is parsed; any other status goes to the branch below.
						if(json.getInt("status") == 200)
						{
							articlelist = new ArrayList<ArticleBean>();
							
							JSONArray dataArray = json.getJSONArray("data");
							for(int i = 0; i < dataArray.length(); i++)
							{
								JSONObject obj = (JSONObject) dataArray.get(i);

								ArticleBean article = new ArticleBean();
								
								// Numeric fields are read as strings and parsed with
								// Integer.parseInt; only hits and articleType have "0" fallbacks,
								// so the other numeric fields are expected in every item.
								String articleIds = Utils.getJsonDataFromField(obj, "articleId", "");
								article.setArticleId(Integer.parseInt(articleIds));

								String circleIds = Utils.getJsonDataFromField(obj, "circleId", "");
								article.setCircleId(Integer.parseInt(circleIds));
								
								String comments = Utils.getJsonDataFromField(obj, "comments", "");
								article.setComments(Integer.parseInt(comments));

								String contents = Utils.getJsonDataFromField(obj, "content", "");
								article.setContent(contents);
								
								String createdTimes = Utils.getJsonDataFromField(obj, "createdTime", "");
								article.setCreatedTime(Integer.parseInt(createdTimes));
								
								String image1s = Utils.getJsonDataFromField(obj, "image1", "");
								article.setImage1(image1s);
								
								String image2s = Utils.getJsonDataFromField(obj, "image2", "");
								article.setImage2(image2s);
								
								String image3s = Utils.getJsonDataFromField(obj, "image3", "");
								article.setImage3(image3s);
								
								String image4s = Utils.getJsonDataFromField(obj, "image4", "");
								article.setImage4(image4s);
								
								String image5s = Utils.getJsonDataFromField(obj, "image5", "");
								article.setImage5(image5s);
								
								String image6s = Utils.getJsonDataFromField(obj, "image6", "");
								article.setImage6(image6s);
								
								String image7s = Utils.getJsonDataFromField(obj, "image7", "");
								article.setImage7(image7s);
								
								String image8s = Utils.getJsonDataFromField(obj, "image8", "");
								article.setImage8(image8s);
								
								String image9s = Utils.getJsonDataFromField(obj, "image9", "");
								article.setImage9(image9s);
								
								String isTops = Utils.getJsonDataFromField(obj, "isTop", "");
								article.setIsTop(Integer.parseInt(isTops));
								
								String permissions = Utils.getJsonDataFromField(obj, "permission", "");
								article.setPermission(Integer.parseInt(permissions));
								
								String shares = Utils.getJsonDataFromField(obj, "shares", "");
								article.setShares(Integer.parseInt(shares));
								
								String thumbs = Utils.getJsonDataFromField(obj, "thumbs", "");
								article.setThumbs(Integer.parseInt(thumbs));
								
								String hits = Utils.getJsonDataFromField(obj, "hits", "0");
								article.setHits(Integer.parseInt(hits));
								
								String uids = Utils.getJsonDataFromField(obj, "uid", "");
								article.setUid(Integer.parseInt(uids));
								
								String articleTypes = Utils.getJsonDataFromField(obj, "articleType", "0");
								article.setArticleType(Integer.parseInt(articleTypes));
								
								String updatedTimes = Utils.getJsonDataFromField(obj, "updatedTime", "");
								article.setUpdatedTime(Integer.parseInt(updatedTimes));
								
								String trueNames = Utils.getJsonDataFromField(obj, "trueName", "");
								article.setTrueName(trueNames);
								
								String sexs = Utils.getJsonDataFromField(obj, "sex", "");
								article.setSex(Integer.parseInt(sexs));
								
								String headImgs = Utils.getJsonDataFromField(obj, "headImg", "");
								article.setHeadImg(headImgs);
								
								String orgNames = Utils.getJsonDataFromField(obj, "orgName", "");
								article.setOrgName(orgNames);
								
								String circleNames = Utils.getJsonDataFromField(obj, "circleName", "");
								article.setCircleName(circleNames);
								
								int isThumb = Integer.parseInt(Utils.getJsonDataFromField(obj, "isThumb", ""));
								article.setIsThumb(isThumb);
								

								// userList is read on every item; its entries become
								// ArticleUserBean objects attached to the article.
								JSONArray userDataArray = obj.getJSONArray("userList");
								List<ArticleUserBean> userlist = new ArrayList<ArticleUserBean>();
								for(int j = 0; j < userDataArray.length(); j++)
								{
									JSONObject userobj = (JSONObject) userDataArray.get(j);
									ArticleUserBean bean = new ArticleUserBean();
									
									String userId= Utils.getJsonDataFromField(userobj, "uid", "");
									bean.setUid(Integer.parseInt(userId));
									
									String userName = Utils.getJsonDataFromField(userobj, "userName", "");
									bean.setUserName(userName);
									
									String trueName = Utils.getJsonDataFromField(userobj, "trueName", "");
									bean.setTrueName(trueName);
									
									String sex = Utils.getJsonDataFromField(userobj, "sex", "");
									bean.setSex(Integer.parseInt(sex));
									
									String headImg = Utils.getJsonDataFromField(userobj, "headImg", "");
									bean.setHeadImg(headImg);
									
									String orgName = Utils.getJsonDataFromField(userobj, "orgName", "");
									bean.setOrgName(orgName);
									
									userlist.add(bean);
								}
								article.setUserList(userlist);
								
								articlelist.add(article);
							}
							// The parsed page goes to the Handler, which does all view changes.
							Message msg = new Message();
							msg.what = MSG_LOAD_SUCCESS;
							msg.obj = articlelist;
							handler.sendMessage(msg);
						}
						else
						{
							// A non-200 reply on a later page sends a success message with no
							// list, which the Handler turns into the no-more-data toast while
							// keeping the current list; on page 1 it shows the empty view instead.
							if(page > 1)
							{
								handler.sendEmptyMessage(MSG_LOAD_SUCCESS);
							}
							else
							{
								// 加载失败显示空数据
								handler.sendEmptyMessage(MSG_LOAD_FAILED);
							}
						}
					}
				});
			}

		}.start();
	}

	/**
	 * Created with the Activity on the main thread, so handleMessage runs there and may change
	 * views.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			if(msg.what == MSG_LOAD_SUCCESS)
			{
				@SuppressWarnings("unchecked")
				List<ArticleBean> articlelist = (List<ArticleBean>) msg.obj;
				// A null or empty list means nothing new, for example a later page with zero
				// items; only the toast is shown and the list stays.
				if(articlelist != null && articlelist.size() > 0)
				{
					recyclerView.setVisibility(View.VISIBLE);
					empty.setVisibility(View.GONE);
					
					// page below 2 means a fresh first page: the list and adapter are replaced,
					// and rows records its size for later insert positions.
					if(page < 2)
					{
						list = articlelist;
						rows = articlelist.size();

						adapter = new ArticleAdapter(CircleArticleListActivity.this, list);
						recyclerView.setAdapter(adapter);
					}
					else
					{
						list.addAll(articlelist);
						// Later pages are placed by page number times the first page's size, so
						// this assumes every earlier page held rows items; with rows 10 and page 3
						// the position is 20.
						int currentPos = (page - 1) * rows;
						adapter.notifyItemRangeInserted(currentPos, articlelist.size());
						recyclerView.scrollToPosition(currentPos);
					}
				}
				else
				{
					Toast.makeText(CircleArticleListActivity.this, getString(R.string.circle_refresh_data_is_gone), Toast.LENGTH_SHORT).show();
				}
			}
			else if(msg.what == MSG_LOAD_FAILED)
			{
				// Reached only when page 1 gets a non-200 reply, so the whole list is hidden in
				// favour of the empty text.
				recyclerView.setVisibility(View.GONE);
				empty.setVisibility(View.VISIBLE);
			}
		}
	};
	
	/**
	 * Waits one second off the main thread, then ends the pull-to-refresh animation on the main
	 * thread in onPostExecute.
	 */
	private class RefreshTask extends AsyncTask<Void, Void, Void>{
		 
	    @Override
	    protected Void doInBackground(Void... params) {
	        return delay(params);
	    }
	 
	    @Override
	    protected void onPostExecute(Void result) {
	        finishRefresh(result);
	    }
	 
	    protected Void delay(Void... params) {
	        try {
	            Thread.sleep(1 * 1000);
	        } catch (InterruptedException e) {
	            e.printStackTrace();
	        }
	        return null;
	    }
	 
	    protected void finishRefresh(Void result) {
	    	scrollView.onRefreshComplete();
	    }
	    
	}
}
