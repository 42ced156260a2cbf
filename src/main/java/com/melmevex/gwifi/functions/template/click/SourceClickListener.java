/*
 * Routes a tap on a content item to a web page, an activity or a toast, using unprefixed JSON keys
 * such as "title", "source_type" and "wap_url". onClick pulls the item and context through the
 * getters and logs a tab-click event when MainActivity shows tab 0, 1 or 2. It then dispatches on
 * source_type. Some targets require a successful login when AccountManager reports a local
 * network. Link type 12 is also a no-op here.
 */
package com.melmevex.gwifi.functions.template.click;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.melmevex.gwifi.base.activity.BaseActivity2;
import com.melmevex.gwifi.base.app.GBApplication;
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
import com.melmevex.gwifi.util.AccountManager;
import com.melmevex.gwifi.util.AnalyticsUtil;
import com.melmevex.gwifi.util.HttpRequester;
import com.melmevex.gwifi.util.LoginState;
import com.melmevex.gwifi.util.TextFormatUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class SourceClickListener extends AbstractSourceClickListener {
	/**
	 * The JSON describing the tapped item; null makes onClick return at once.
	 */
	private JSONObject itemJson;
	private Context context; 
    
    /**
     * The context is the one later used for startActivity and analytics; the setters can replace
     * either value after construction.
     */
    public SourceClickListener(Context context,JSONObject itemJson){
		this.context = context;
		this.itemJson = itemJson;
	}

	public void setItemJson(JSONObject itemJson) {
		this.itemJson = itemJson;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	@Override
	public JSONObject getItemJson() {
		return itemJson;
	}

	@Override
	public Context getContext() {
		return context;
	}

	@Override
	public void onClick(View v) {
		// Fetched through getItemJson, so overriding the getter redirects what the tap uses.
		JSONObject item = getItemJson();
		try {
			if (item == null) {
				return;
			}
			
			// A missing "title" or a non-integer "source_type" throws, and the catch below ends
			// the tap with no analytics and no navigation.
			String title = item.getString("title");
			int linkType = item.getInt("source_type");

			// Only a MainActivity on tab index 0 to 2 produces a tag; in every other case tabTag
			// stays "" and the check below skips analytics.
			BaseActivity2 ba2 = GBApplication.getInstance().getCurrentActivity();
			String tabTag = "";
			if (ba2 instanceof MainActivity) {
				MainActivity main = (MainActivity) ba2;
				switch (main.getMainTabHost().getCurrentTab()) {
				case 0:
					tabTag = "tab_first";
					break;
				case 1:
					tabTag = "tab_second";
					break;
				case 2:
					tabTag = "tab_third";
					break;
				}
			}
			
			if (!TextFormatUtil.isEmpty(tabTag)) {
				AnalyticsUtil.onTabItemClick(getContext(), tabTag, title);
			}

			// Values with no case, for example 14, reach default and show the upgrade toast.
			switch (linkType) {
			//外链接
			case 2: {
				String proUrl = item.getString("wap_url");
				String proUrl2 = item.getString("local_wap_url");
				// The local URL wins only when it is non-empty, the device is on the local network
				// and login succeeded. On the local network without login, a toast replaces
				// navigation.
				if (!TextFormatUtil.isEmpty(proUrl2)) {
					if (AccountManager.getInstance().isLocalNetwork()) {
						if (AccountManager.getInstance().getLoginState() == LoginState.SUCCESS) {
							BaseActivity2.openLocalWebPage(proUrl2, title, 0, 1);
						} else {
							BaseActivity2.showToast("请认证后浏览");
						}
					} else {
						BaseActivity2.openWebPage(proUrl, title);
					}
				} else {
					BaseActivity2.openWebPage(proUrl, title);
				}

				break;
			}
			// 产品
			case 1: {
				// All four keys must be present even when the product type ignores them. Any
				// missing one throws before the branch runs.
				String pt = item.getString("product_type");
				int pid = item.getInt("product_id");
				int cat_id = item.getInt("cat_id");
				String pn = item.getString("product_tag");

				if (pt.equals("01")) {
					// 不做处理

				} else if (pt.equals("03")) { // 单个应用
					// A nonzero product_id opens the detail screen. Otherwise a nonzero cat_id,
					// for example 7, opens BannerAppListActivity with catId 7 and the title. With
					// both zero, AppSpecialActivity opens.
					if (pid != 0) {
						Intent intent = new Intent(getContext(), AppActivity.class);
						intent.putExtra("productId", pid);
						getContext().startActivity(intent);
					} else if (cat_id != 0) {
						Intent intent = new Intent(getContext(), BannerAppListActivity.class);
						intent.putExtra("catId", cat_id);
						intent.putExtra("title", title);
						getContext().startActivity(intent);
					} else {
						Intent intent1 = new Intent(GBApplication.getInstance(), AppSpecialActivity.class);
						getContext().startActivity(intent1);
					}

				} else if (pt.equals("05")) { // 单个游戏
					if (pid != 0) {
						Intent intent = new Intent(getContext(), GameActivity.class);
						intent.putExtra("productId", pid);
						getContext().startActivity(intent);
					} else if (cat_id != 0) {
						Intent intent = new Intent(getContext(), BannerGameListActivity.class);
						intent.putExtra("catId", cat_id);
						intent.putExtra("title", title);
						getContext().startActivity(intent);
					} else {
						Intent intent1 = new Intent(GBApplication.getInstance(), GameSpecialActivity.class);
						getContext().startActivity(intent1);
					}
				} else if (pt.equals("06")) { // 不做处理

				} else if (pt.equals("07")) { // 新闻资讯
					Intent intent = new Intent(GBApplication.getInstance(), NewsActivity.class);
					getContext().startActivity(intent);
				} else if (pt.equals("04")) {
					BaseActivity2.openWebPage(HttpRequester.getNovelUrl(), "热门小说");
				} else {
					// Product types not matched above, such as "02", show the upgrade toast.
					BaseActivity2.showToast("请升级app体验最新内容...");
				}

				break;
			}
				// 红包
			case 6: {
				Intent intent = new Intent(GBApplication.getInstance(), RedbagMainActivity.class);
				getContext().startActivity(intent);
				break;
			}
			case 11:
				BaseActivity2.showToast("请升级app体验最新内容...");
				break;

			// These types, including 12, deliberately do nothing beyond the analytics already
			// logged.
			case 0:
			case 4:
			case 5:
			case 12:
				break;
			case 13:
				Intent intent = new Intent(GBApplication.getInstance(), XunYouMobileActivity.class);
				getContext().startActivity(intent);
				break;
				// 积分墙
			case 3:
				 // Read only for this case, so other link types need no "score_wall_type" key.
				 // Value 5 opens AppDownloadActivity, 1 and 2 show the toast, and anything else
				 // logs the event and opens ScoreActivity.
				 int scoreWallType = item.getInt("score_wall_type");
				if (scoreWallType == 1) {
					BaseActivity2.showToast("请升级app体验最新内容...");
				} else if (scoreWallType == 2) {
					BaseActivity2.showToast("请升级app体验最新内容...");
				} else if (scoreWallType == 5) {
					getContext().startActivity(new Intent(GBApplication.getInstance(), AppDownloadActivity.class));
				} else {
					AnalyticsUtil.onScoreWallClick(GBApplication.getInstance());
					Intent intent1 = new Intent(GBApplication.getInstance(), ScoreActivity.class);
					getContext().startActivity(intent1);
				}
				
				
				
				break;
				// 摇一摇
			case 7:
				// On the local network the shake screen needs a successful login; off it, the
				// screen opens without a check. The dig and find cases use the same rule.
				if (AccountManager.getInstance().isLocalNetwork()) {
					if (AccountManager.getInstance().getLoginState() == LoginState.SUCCESS) {
						Intent intent1 = new Intent(GBApplication.getInstance(), ShakeActivity.class);
						getContext().startActivity(intent1);
					} else {
						BaseActivity2.showToast("请先认证!");
					}
				} else {
					Intent intent1 = new Intent(GBApplication.getInstance(), ShakeActivity.class);
					getContext().startActivity(intent1);
				}

				break;
				// 挖一挖
			case 8:
				if (AccountManager.getInstance().isLocalNetwork()) {
					if (AccountManager.getInstance().getLoginState() == LoginState.SUCCESS) {
						Intent intent11 = new Intent(GBApplication.getInstance(), DigActivity.class);
						getContext().startActivity(intent11);
					} else {
						BaseActivity2.showToast("请先认证!");
					}
				} else {
					Intent intent11 = new Intent(GBApplication.getInstance(), DigActivity.class);
					getContext().startActivity(intent11);
				}

				break;
			// 找一找
			case 9:
				if (AccountManager.getInstance().isLocalNetwork()) {
					if (AccountManager.getInstance().getLoginState() == LoginState.SUCCESS) {
						Intent intent11 = new Intent(GBApplication.getInstance(), FindActivity.class);
						getContext().startActivity(intent11);
					} else {
						BaseActivity2.showToast("请先认证!");
					}
				} else {
					Intent intent11 = new Intent(GBApplication.getInstance(), FindActivity.class);
					getContext().startActivity(intent11);
				}
				break;
			// 单个红包
			case 10:
				Intent intent11 = new Intent(GBApplication.getInstance(), SingleRedbagActivity.class);
				getContext().startActivity(intent11);
				break;
			default:
				BaseActivity2.showToast("请升级app体验最新内容...");
				break;
			}


		} catch (JSONException e) {
			// A failed lookup ends the click here; the stack trace is printed and nothing is shown
			// to the user.
			e.printStackTrace();
		}
		
	}

}
