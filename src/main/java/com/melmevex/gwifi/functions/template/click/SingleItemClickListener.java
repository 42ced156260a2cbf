/*
 * Handles a click on one standalone item view, using the same source_type dispatch as the list
 * listener but reading the single JSON object in the item field. Each click first restarts a
 * delayed message on the optional Handler, then logs the tab analytics event and navigates through
 * getContext(). getItemJson and getContext return whatever the constructor or setters stored last,
 * read at click time. JSON errors are printed and end the click with no feedback.
 */
package com.melmevex.gwifi.functions.template.click;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;

import com.melmevex.gwifi.base.app.GBApplication;
import com.melmevex.gwifi.base.activity.BaseActivity2;
import com.melmevex.gwifi.functions.loading.MainActivity;
import com.melmevex.gwifi.functions.redbag.RedbagMainActivity;
import com.melmevex.gwifi.functions.temp.AppActivity;
import com.melmevex.gwifi.functions.temp.AppDownloadActivity;
import com.melmevex.gwifi.functions.temp.AppSpecialActivity;
import com.melmevex.gwifi.functions.temp.BannerAppListActivity;
import com.melmevex.gwifi.functions.temp.BannerGameListActivity;
import com.melmevex.gwifi.functions.temp.DigActivity;
import com.melmevex.gwifi.functions.temp.FindActivity;
import com.melmevex.gwifi.functions.temp.GameActivity;
import com.melmevex.gwifi.functions.temp.GameSpecialActivity;
import com.melmevex.gwifi.functions.temp.NewsActivity;
import com.melmevex.gwifi.functions.temp.ScoreActivity;
import com.melmevex.gwifi.functions.temp.ShakeActivity;
import com.melmevex.gwifi.functions.temp.SingleRedbagActivity;
import com.melmevex.gwifi.functions.temp.XunYouMobileActivity;
import com.melmevex.gwifi.util.HttpRequester;
import com.melmevex.gwifi.util.TextFormatUtil;
import com.melmevex.gwifi.util.AnalyticsUtil;
import com.melmevex.gwifi.util.LoginState;
import com.melmevex.gwifi.util.AccountManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 单个样式点击事件
 *
 */
public class SingleItemClickListener extends AbstractSourceClickListener{
	private Context context;
	private JSONObject item;
	/**
	 * Optional; when null, a click skips the message reset and goes straight to dispatch.
	 */
	private Handler handler;
	
	public SingleItemClickListener(Context context, JSONObject item, Handler handler) {
		this.context = context;
		this.item = item;
		this.handler = handler;
	}
	
	/**
	 * Replaces the object used by the next click; null makes later clicks do nothing beyond the
	 * handler reset.
	 */
	public void setItem(JSONObject item) {
		this.item = item;
	}
	
	public void setContext(Context context) {
		this.context = context;
	}

	@Override
	public JSONObject getItemJson() {
		return item;
	}
	
	@Override
	public Context getContext() {
		return context;
	}

	@Override
	public void onClick(View v) {		
		// 清除待发消息并重新延迟发送
		if (handler!=null){
			// removeCallbacksAndMessages(null) drops every pending message and callback on this
			// handler before one empty message with what 0 is queued 3000 ms out. Repeated clicks
			// therefore keep pushing it back: clicks at 0 s and 2 s deliver a single message at 5
			// s. The reset runs even if the item later fails to parse.
			handler.removeCallbacksAndMessages(null);
			handler.sendEmptyMessageDelayed(0, 3000);
		}
		
		JSONObject jsonObject = getItemJson();
	        try
	        {
	            // With a null item, nothing after the handler reset runs.
	            if (jsonObject != null)
	            {
	            	//自定义统计事件
				    String name = jsonObject.getString("title");
					// Both keys are mandatory, and a missing one jumps to the catch before any
					// logging.
					int sourceType = jsonObject.getInt("source_type");
					BaseActivity2 activity = GBApplication.getInstance().getCurrentActivity();
					BaseActivity2 ac = activity;
					String tabName = "";
					
					// Only MainActivity tabs 0 to 2 produce a tab name; for example, tab 2 with
					// title "Game" logs onEvent(context, "tab_third", "Game"). Otherwise the name
					// stays empty and nothing is sent.
					if (ac instanceof MainActivity){
						switch(((MainActivity) ac).getTabHost().getCurrentTab()){
							case 0: tabName = "tab_first";break;
							case 1: tabName = "tab_second";break;
							case 2: tabName = "tab_third";break;
							default: tabName = "";break;
						}	
					}
					
					if (!TextFormatUtil.isEmpty(tabName))
						AnalyticsUtil.onEvent(getContext(), tabName, name);

					// The event is already logged at this point, whatever the type. Types 0, 4 and
					// 5 do nothing further.
					switch (sourceType) {
					 
				    case 0: //不处理
				    case 4:
				    case 5:
						break;
					case 1:	// 产品跳转
						// product_type, product_id, cat_id and product_tag must all exist, or the
						// click aborts before any screen opens.
						String productType = jsonObject.getString("product_type");
						int productId = jsonObject.getInt("product_id");
						int catId = jsonObject.getInt("cat_id");
						jsonObject.getString("product_tag");
					    if(productType.equals("01")){
					    }else if(productType.equals("03")){//应用
					    	
					    	// A non-zero productId opens the detail screen even if catId is also
					    	// set. With productId 0 and catId 7, the list screen gets catId 7 plus
					    	// the title, and with both 0 the special screen opens. Games follow
					    	// the same order.
					    	if(productId!=0){//单个应用
					    		Intent app_intent = new Intent(getContext(),
										AppActivity.class);
								app_intent.putExtra("productId",productId);
								getContext().startActivity(app_intent);
					    	}else if(catId!=0){//应用列表
					    		Intent app_intent = new Intent(getContext(),BannerAppListActivity.class);
								app_intent.putExtra("catId",catId);
								app_intent.putExtra("title",name);
								getContext().startActivity(app_intent);
					    	}else{//应用专题
					    		Intent iNews = new Intent(GBApplication.getInstance(),
											AppSpecialActivity.class);
					    		getContext().startActivity(iNews);
					    	}					    					    	
						}else if(productType.equals("05")){//游戏
							if(productId!=0){//单个游戏
					    		Intent app_intent = new Intent(getContext(),
										GameActivity.class);
								app_intent.putExtra("productId",productId);
								getContext().startActivity(app_intent);
					    	}else if(catId!=0){//游戏列表
					    		Intent app_intent = new Intent(getContext(),BannerGameListActivity.class);
								app_intent.putExtra("catId",catId);
								app_intent.putExtra("title",name);
								getContext().startActivity(app_intent);
					    	}else{//游戏专题
					    		Intent iNews = new Intent(GBApplication.getInstance(),
											GameSpecialActivity.class);
					    		getContext().startActivity(iNews);
					    	}
						}else if(productType.equals("06")){
					    }else if(productType.equals("07")){//新闻
					    	Intent iNews = new Intent(GBApplication.getInstance(),
											NewsActivity.class);
					    	getContext().startActivity(iNews);
					    }else if(productType.equals("04")){//热门小说
					    	BaseActivity2.openWebPage(HttpRequester.getNovelUrl(), "热门小说");
					    }else{
					    	// Reached by any product_type not listed above.
					    	BaseActivity2.showToast("请升级app体验最新内容...");				
					    }
						break;
					case 2:	// 直接跳转地址
						// Both URL keys are required. The local page opens only when a non-empty
						// local URL meets an auth requirement with login state SUCCESS, and a
						// required but unmet login shows a toast. An empty local URL, or no auth
						// requirement, opens the remote wap_url.
						String url = jsonObject.getString("wap_url");
						String localUrl = jsonObject.getString("local_wap_url");
						if (!TextFormatUtil.isEmpty(localUrl)) {
							if (AccountManager.getInstance().isAuthRequired()) {
								if (AccountManager.getInstance().getLoginState() == LoginState.SUCCESS) {
									BaseActivity2.openLocalWebPage(localUrl, name, 0,1);
								}  else {
									BaseActivity2.showToast("请认证后浏览");	
								} 
							} else{
								BaseActivity2.openWebPage(url, name);
							}
						} else {
							BaseActivity2.openWebPage(url, name);
						}
						break;
					case 3: {
						// Values 1 and 2 show the upgrade prompt and 5 opens the download screen.
						// Anything else, for example 0, records the score-wall entry and opens the
						// score screen. Each branch returns, so case 6 is never reached from here.
						int scoreWallType =jsonObject.getInt("score_wall_type");//积分墙类型
						if(scoreWallType==1){
							BaseActivity2.showToast("请升级app体验最新内容...");
							return;
						}else if(scoreWallType==2){
							BaseActivity2.showToast("请升级app体验最新内容...");
							return;
						}else if(scoreWallType==5){
							Intent iScore = new Intent(GBApplication.getInstance(),
									AppDownloadActivity.class);
							getContext().startActivity(iScore);
							return;
						}else{
							AnalyticsUtil.onScoreWallEnter(GBApplication.getInstance());
							Intent iScore = new Intent(GBApplication.getInstance(),
									ScoreActivity.class);
							getContext().startActivity(iScore);
						    return;
						}
						
					}
					case 6: {						
						Intent iRedbag = new Intent(GBApplication.getInstance(),
								RedbagMainActivity.class);
						getContext().startActivity(iRedbag);
						return;
					}
					case 7: {
						// Shake, dig and find screens (cases 7 to 9) are gated alike: with
						// authentication required, they open only on login state SUCCESS,
						// otherwise an authenticate-first toast shows.
						if (AccountManager.getInstance().isAuthRequired()) {
							if (AccountManager.getInstance().getLoginState() == LoginState.SUCCESS) {
								Intent iRedbag = new Intent(GBApplication.getInstance(),
										ShakeActivity.class);
								getContext().startActivity(iRedbag);
							} else {
								BaseActivity2.showToast("请先认证!");
							}
						} else{
							Intent iRedbag = new Intent(GBApplication.getInstance(),
									ShakeActivity.class);
							getContext().startActivity(iRedbag);
						}
						return;
					}
					case 8: {
						if (AccountManager.getInstance().isAuthRequired()) {
							if (AccountManager.getInstance().getLoginState() == LoginState.SUCCESS) {
								Intent iRedbag = new Intent(GBApplication.getInstance(),
										DigActivity.class);
								getContext().startActivity(iRedbag);
							} else {
								BaseActivity2.showToast("请先认证!");
							}
						} else{
							Intent iRedbag = new Intent(GBApplication.getInstance(),
									DigActivity.class);
							getContext().startActivity(iRedbag);
						}
						return;
					}
					case 9: {
						if (AccountManager.getInstance().isAuthRequired()) {
							if (AccountManager.getInstance().getLoginState() == LoginState.SUCCESS) {
								Intent iRedbag = new Intent(GBApplication.getInstance(),
										FindActivity.class);
								getContext().startActivity(iRedbag);
							} else {
								BaseActivity2.showToast("请先认证!");
							}
						} else{
							Intent iRedbag = new Intent(GBApplication.getInstance(),
									FindActivity.class);
							getContext().startActivity(iRedbag);
						}
						return;
					}
					
					case 10:
					{
						Intent iRedbag = new Intent(GBApplication.getInstance(),
								SingleRedbagActivity.class);
						getContext().startActivity(iRedbag);
						return;
					}
					case 13:
					{
						Intent iRedbag = new Intent(GBApplication.getInstance(),
								XunYouMobileActivity.class);
						getContext().startActivity(iRedbag);
						return;
					}
					// Type 11 and unknown types such as 12 show the upgrade prompt.
					case 11: {				
						BaseActivity2.showToast("请升级app体验最新内容...");
						return;
					}
					default: {
						BaseActivity2.showToast("请升级app体验最新内容...");
						return;
					}
				}

	            }
	        } catch (JSONException e)
	        {
	            // Any missing or mistyped field lands here and is only printed.
	            e.printStackTrace ( );
	        }		
		}
}
