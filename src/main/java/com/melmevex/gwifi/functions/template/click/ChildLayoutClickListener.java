/*
 * Turns a tap on a templated list item into navigation, driven by the "child_layout_"-prefixed
 * fields of the item's JSON. onClick reads the title and link type, records a tab-click analytics
 * event when the current screen is MainActivity on one of its first three tabs, then switches on
 * the link type. Each case opens a web page, starts an activity or shows a toast. Several cases
 * first check the local-network and login state from AccountManager. The item and context can be
 * replaced through the setters, and onClick always reads them through the getters.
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

public class ChildLayoutClickListener extends AbstractSourceClickListener {
	/**
	 * Item data that onClick reads on each tap; it may be null, in which case a tap does nothing.
	 */
	private JSONObject itemJson;
	private Context context; 
    
    /**
     * Both values may be swapped later through the setters, so one listener can be reused for a
     * different item.
     */
    public ChildLayoutClickListener(Context context,JSONObject itemJson){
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
		// Read through the overridden getter rather than the field, so a subclass that overrides
		// getItemJson changes what a tap opens.
		JSONObject item = getItemJson();
		try {
			if (item == null) {
				return;
			}
			
			// Both keys must exist and the link type must convert to an int; otherwise a
			// JSONException skips everything below, including analytics.
			String title = item.getString("child_layout_title");
			int linkType = item.getInt("child_layout_link_type");

			// Tab indexes 0, 1 and 2 map to tags; any other index, or any activity other than
			// MainActivity, leaves tabTag as "".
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
			
			// The analytics event fires before navigation, so it is recorded even if a later key
			// lookup throws.
			if (!TextFormatUtil.isEmpty(tabTag)) {
				AnalyticsUtil.onTabItemClick(getContext(), tabTag, title);
			}

			// Unlisted link types fall to default and show the upgrade toast. Types 0, 4 and 5 are
			// silent no-ops.
			switch (linkType) {
			//外链接
			case 2: {
				String proUrl = item.getString("child_layout_wap_url");
				String proUrl2 = item.getString("child_layout_local_wap_url");
				// A local URL is used only on the local network after a successful login; on the
				// local network without login, only a toast is shown. Everywhere else
				// child_layout_wap_url opens, even when a local URL exists.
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
				// All four product keys are read before branching, so a missing one aborts the tap
				// for every product type, including those that do nothing.
				String pt = item.getString("child_layout_product_type");
				int pid = item.getInt("child_layout_product_id");
				int cat_id = item.getInt("child_layout_cat_id");
				String pn = item.getString("child_layout_product_tag");

				if (pt.equals("01")) {
					// 不做处理

				} else if (pt.equals("03")) { // 单个应用
					// pid takes priority over cat_id. For example, pid 0 and cat_id 42 opens
					// BannerAppListActivity with catId 42 and the title, while pid 0 and cat_id 0
					// opens AppSpecialActivity.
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
					// Same priority order as the app branch, but it targets the game screens.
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
			// Shows the same upgrade toast as unknown types.
			case 11:
				BaseActivity2.showToast("请升级app体验最新内容...");
				break;

			case 0:
			case 4:
			case 5:
				break;
			case 13:
				Intent intent = new Intent(GBApplication.getInstance(), XunYouMobileActivity.class);
				getContext().startActivity(intent);
				break;
				// 积分墙
			case 3:
				 // This key has no prefix, unlike the other fields. Types 1 and 2 show the upgrade
				 // toast, and 5 opens AppDownloadActivity. Any other value, such as 0, logs the
				 // score-wall event and opens ScoreActivity.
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
				// Off the local network the screen opens directly. On it, a successful login is
				// required, and otherwise only a toast appears. Cases 8 and 9 repeat this gate.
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
			// Any failed key lookup ends the tap here with a printed stack trace; nothing is shown
			// to the user.
			e.printStackTrace();
		}
		
	}

}
