/*
 * Turns a click on a server-described item into navigation or a message. The subclass supplies the
 * item as a JSONObject and a Context, and the title and source_type are read first. When the
 * current activity is MainActivity on tab 0 to 2, a tab click is logged to analytics, and
 * source_type then picks a screen, a web page, a login prompt or an upgrade prompt. onClick() and
 * onClick(View) run the same steps, so any change must be made in both. Every JSON lookup uses the
 * throwing getters, so a missing key ends the click inside the catch.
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

public abstract class AbstractSourceClickListener implements View.OnClickListener {
    /**
     * Supplies the item for each click; a null result makes the click do nothing, and the object
     * must carry title and source_type plus whatever keys the chosen source_type case reads.
     */
    public abstract JSONObject getItemJson();

    /**
     * Lets callers without a View trigger the same handling as onClick(View); its body matches
     * that method step for step.
     */
    public void onClick() {
        //获取ItemJson
        JSONObject json = getItemJson();
        try {
            if (json != null) {
                // title and source_type are read before anything else, so if either key is missing
                // the getter throws and neither analytics nor navigation happens.
                String title = json.getString("title");
                int sourceType = json.getInt("source_type");

                //获取Tab_GTM值，统计点击事件
                String tabGTM = "";
                // A tab label is set only when the foreground activity is MainActivity. For any
                // other activity, or a tab index outside 0 to 2, tabGTM stays empty and the check
                // below skips analytics. For example, current tab 1 yields "tab_second".
                BaseActivity2 mCurrActivity = GBApplication.getInstance().getCurrentActivity();
                if (mCurrActivity instanceof MainActivity) {
                    MainActivity activity = (MainActivity) mCurrActivity;
                    int currentTab = activity.getTabHost().getCurrentTab();
                    switch (currentTab) {
                        case 0:
                            tabGTM = "tab_first";
                            break;

                        case 1:
                            tabGTM = "tab_second";
                            break;

                        case 2:
                            tabGTM = "tab_third";
                            break;

                        default:
                            break;
                    }

                }
                // Analytics is logged before the switch, so the click is counted even when a later
                // key lookup throws or the chosen case only shows a prompt.
                if (!TextFormatUtil.isNullOrEmpty(tabGTM)) {
                    AnalyticsUtil.onTabItemClick(getContext(), tabGTM, title);
                }

                // Values 0, 4 and 5 do nothing; 11, 12 and any unlisted value show the upgrade
                // prompt; the other listed values open a screen or page, some behind a login
                // check.
                switch (sourceType) {
                    case 0:
                    case 4:
                    case 5://无点击事件
                        break;

                    case 1://产品
                        // product_type, product_id and cat_id are all required even for product
                        // types that ignore the ids, since a missing key throws before the type is
                        // examined.
                        String productType = json.getString("product_type");
                        int productId = json.getInt("product_id");
                        int catId = json.getInt("cat_id");
                        // The value is discarded, but the key must still exist: getString throws
                        // JSONException when it is missing, and the catch then ends the click
                        // without navigating.
                        json.getString("product_tag");
                        // Types "01" and "06" do nothing, "03" and "05" pick a screen from the
                        // ids, "07" opens news, "04" opens the novel page, and any other code
                        // shows the upgrade prompt.
                        if (!productType.equals("01")) {
                            if (productType.equals("03")) {
                                // A non-zero productId takes precedence over catId: e.g. productId
                                // 0 with catId 12 opens BannerAppListActivity with catId 12 and
                                // the title, while both being 0 opens AppSpecialActivity.
                                if (productId != 0) {
                                    Intent intent = new Intent(getContext(), AppActivity.class);
                                    intent.putExtra("productId", productId);
                                    getContext().startActivity(intent);
                                } else if (catId != 0) {
                                    Intent intent = new Intent(getContext(), BannerAppListActivity.class);
                                    intent.putExtra("catId", catId);
                                    intent.putExtra("title", title);
                                    getContext().startActivity(intent);
                                } else {
                                    Intent intent = new Intent(GBApplication.getInstance(), AppSpecialActivity.class);
                                    getContext().startActivity(intent);
                                }
                            } else if (productType.equals("05")) {
                                // Same precedence as the app branch, leading to GameActivity,
                                // BannerGameListActivity or GameSpecialActivity in that order.
                                if (productId != 0) {
                                    Intent intent = new Intent(getContext(), GameActivity.class);
                                    intent.putExtra("productId", productId);
                                    getContext().startActivity(intent);
                                } else if (catId != 0) {
                                    Intent intent = new Intent(getContext(), BannerGameListActivity.class);
                                    intent.putExtra("catId", catId);
                                    intent.putExtra("title", title);
                                    getContext().startActivity(intent);
                                } else {
                                    Intent intent = new Intent(GBApplication.getInstance(), GameSpecialActivity.class);
                                    getContext().startActivity(intent);
                                }
                            } else if (!productType.equals("06")) {
                                if (productType.equals("07")) {
                                    Intent intent = new Intent(GBApplication.getInstance(), NewsActivity.class);
                                    getContext().startActivity(intent);

                                } else if (productType.equals("04")) {//小说
                                    // The page address comes from HttpRequester.getNovelUrl, not
                                    // from the item JSON.
                                    BaseActivity2.openWebPage(HttpRequester.getNovelUrl(), "热门小说");
                                } else {
                                    BaseActivity2.showMessage("请升级app体验最新内容...");
                                }
                            }
                        }
                        break;

                    case 2://来源于H5
                        String wapUrl = json.getString("wap_url");
                        // local_wap_url must be present even when its value is empty, because
                        // getString throws when the key is missing.
                        String localWapUrl = json.getString("local_wap_url");


                        // The local page is used only when local_wap_url is non-empty and
                        // authentication is required. In that case, a login state other than
                        // SUCCESS shows a prompt instead of falling back to wap_url. When
                        // authentication is not required, or the local URL is empty, wap_url
                        // opens.
                        if (!TextFormatUtil.isNullOrEmpty(localWapUrl)) {
                            if (AccountManager.getInstance().isAuthRequired()) {
                                if (AccountManager.getInstance().getLoginState() != LoginState.SUCCESS) {
                                    BaseActivity2.showMessage("请认证后浏览");
                                } else {
                                    BaseActivity2.openLocalWebPage(localWapUrl, title, 0, 1);
                                }
                            } else {
                                BaseActivity2.openWebPage(wapUrl, title);
                            }
                        } else {
                            BaseActivity2.openWebPage(wapUrl, title);
                        }
                        break;

                    case 3://积分墙
                        // score_wall_type 1 and 2 show the upgrade prompt, 5 opens
                        // AppDownloadActivity, and every other value, including 0, logs a
                        // score-wall click and opens ScoreActivity.
                        int scoreWallType = json.getInt("score_wall_type");
                        if (scoreWallType == 1) {
                            BaseActivity2.showMessage("请升级app体验最新内容...");
                        } else if (scoreWallType == 2) {
                            BaseActivity2.showMessage("请升级app体验最新内容...");
                        } else if (scoreWallType == 5) {
                            getContext().startActivity(new Intent(GBApplication.getInstance(), AppDownloadActivity.class));
                        } else {
                            AnalyticsUtil.onScoreWallClick(GBApplication.getInstance());
                            Intent intent = new Intent(GBApplication.getInstance(), ScoreActivity.class);
                            getContext().startActivity(intent);
                        }
                        break;
                    case 6://红包
                        // Opens without any login check, unlike cases 7 to 9.
                        Intent intent = new Intent(GBApplication.getInstance(), RedbagMainActivity.class);
                        getContext().startActivity(intent);
                        break;
                    case 7://摇一摇
                        // Cases 7, 8 and 9 share one gate: only when authentication is required
                        // and the login state is not SUCCESS is the screen withheld and a prompt
                        // shown; otherwise the shake, dig or find screen opens.
                        if (AccountManager.getInstance().isAuthRequired()) {
                            if (AccountManager.getInstance().getLoginState() != LoginState.SUCCESS) {
                                BaseActivity2.showMessage("请先认证!");
                            } else {
                                Intent intent_shake = new Intent(GBApplication.getInstance(), ShakeActivity.class);
                                getContext().startActivity(intent_shake);
                            }
                        } else {
                            Intent intent_shake = new Intent(GBApplication.getInstance(), ShakeActivity.class);
                            getContext().startActivity(intent_shake);
                        }

                        break;
                    case 8:
                        if (AccountManager.getInstance().isAuthRequired()) {
                            if (AccountManager.getInstance().getLoginState() != LoginState.SUCCESS) {
                                BaseActivity2.showMessage("请先认证!");
                            } else {
                                Intent intent_dig = new Intent(GBApplication.getInstance(), DigActivity.class);
                                getContext().startActivity(intent_dig);
                            }
                        } else {
                            Intent intent_dig = new Intent(GBApplication.getInstance(), DigActivity.class);
                            getContext().startActivity(intent_dig);
                        }
                        break;

                    case 9:
                        if (AccountManager.getInstance().isAuthRequired()) {
                            if (AccountManager.getInstance().getLoginState() != LoginState.SUCCESS) {
                                BaseActivity2.showMessage("请先认证!");
                            } else {
                                Intent intent_find = new Intent(GBApplication.getInstance(), FindActivity.class);
                                getContext().startActivity(intent_find);
                            }
                        } else {
                            Intent intent_find = new Intent(GBApplication.getInstance(), FindActivity.class);
                            getContext().startActivity(intent_find);
                        }
                        break;

                    case 10://单个红包
                        // Like case 6, this opens without consulting the account state.
                        Intent singleRedbagIntent = new Intent(GBApplication.getInstance(), SingleRedbagActivity.class);
                        getContext().startActivity(singleRedbagIntent);
                        break;

                    case 11:
                        BaseActivity2.showMessage("请升级app体验最新内容...");
                        break;
                    case 13://寻游版本
                        Intent xunyouIntent = new Intent(GBApplication.getInstance(), XunYouMobileActivity.class);
                        getContext().startActivity(xunyouIntent);
                        break;

                    // Reached by 12, by negative values and by anything above 13.
                    default:
                        BaseActivity2.showMessage("请升级app体验最新内容...");
                        break;
                }
            }
        } catch (JSONException e) {
            // Any JSONException from a missing or mistyped key ends up here and is only printed,
            // so the user gets no feedback and the click stops at the failed lookup.
            e.printStackTrace();
        }
    }

    /**
     * Called by Android for the attached View; the View itself is not used, and the item comes
     * from getItemJson just as in onClick().
     */
    @Override
    public void onClick(View v) {
        JSONObject json = getItemJson();
        try {
            if (json != null) {
                String title = json.getString("title");
                int sourceType = json.getInt("source_type");

                //获取Tab_GTM值，统计点击事件
                String tabGTM = "";
                // Same tab mapping as in onClick(): tabs 0, 1 and 2 give the three labels, and
                // anything else means no analytics call.
                BaseActivity2 mCurrActivity = GBApplication.getInstance().getCurrentActivity();
                if (mCurrActivity instanceof MainActivity) {
                    MainActivity activity = (MainActivity) mCurrActivity;
                    int currentTab = activity.getTabHost().getCurrentTab();
                    switch (currentTab) {
                        case 0:
                            tabGTM = "tab_first";
                            break;

                        case 1:
                            tabGTM = "tab_second";
                            break;

                        case 2:
                            tabGTM = "tab_third";
                            break;

                        default:
                            break;
                    }

                }
                if (!TextFormatUtil.isNullOrEmpty(tabGTM)) {
                    AnalyticsUtil.onTabItemClick(getContext(), tabGTM, title);
                }

                // Dispatch mirrors onClick() case by case; a behaviour change in one copy has to
                // be repeated in the other, or the two entry points will act differently for the
                // same item.
                switch (sourceType) {
                    case 0:
                    case 4:
                    case 5://无点击事件
                        break;
                    case 1://产品
                        String productType = json.getString("product_type");
                        int productId = json.getInt("product_id");
                        int catId = json.getInt("cat_id");
                        // The value is unused, but a missing product_tag still throws and skips
                        // every product screen below.
                        json.getString("product_tag");
                        if (!productType.equals("01")) {
                            if (productType.equals("03")) {
                                // Checked in the order productId, then catId, then neither: e.g.
                                // productId 7 opens AppActivity with extra productId 7 whatever
                                // catId holds.
                                if (productId != 0) {
                                    Intent intent = new Intent(getContext(), AppActivity.class);
                                    intent.putExtra("productId", productId);
                                    getContext().startActivity(intent);
                                } else if (catId != 0) {
                                    Intent intent = new Intent(getContext(), BannerAppListActivity.class);
                                    intent.putExtra("catId", catId);
                                    intent.putExtra("title", title);
                                    getContext().startActivity(intent);
                                } else {
                                    Intent intent = new Intent(GBApplication.getInstance(), AppSpecialActivity.class);
                                    getContext().startActivity(intent);
                                }
                            } else if (productType.equals("05")) {
                                // The game branch uses the same precedence, with catId and the
                                // title passed to the list screen only when productId is 0.
                                if (productId != 0) {
                                    Intent intent = new Intent(getContext(), GameActivity.class);
                                    intent.putExtra("productId", productId);
                                    getContext().startActivity(intent);
                                } else if (catId != 0) {
                                    Intent intent = new Intent(getContext(), BannerGameListActivity.class);
                                    intent.putExtra("catId", catId);
                                    intent.putExtra("title", title);
                                    getContext().startActivity(intent);
                                } else {
                                    Intent intent = new Intent(GBApplication.getInstance(), GameSpecialActivity.class);
                                    getContext().startActivity(intent);
                                }
                            } else if (!productType.equals("06")) {
                                if (productType.equals("07")) {
                                    Intent intent = new Intent(GBApplication.getInstance(), NewsActivity.class);
                                    getContext().startActivity(intent);

                                } else if (productType.equals("04")) {//小说
                                    // As in onClick(), the address comes from HttpRequester rather
                                    // than the item.
                                    BaseActivity2.openWebPage(HttpRequester.getNovelUrl(), "热门小说");
                                } else {
                                    BaseActivity2.showMessage("请升级app体验最新内容...");
                                }
                            }
                        }
                        break;

                    case 2://来源于H5
                        String wapUrl = json.getString("wap_url");
                        String localWapUrl = json.getString("local_wap_url");

                        // Non-empty local_wap_url plus required authentication leads to the
                        // login-gated local page; every other combination opens wap_url.
                        if (!TextFormatUtil.isNullOrEmpty(localWapUrl)) {
                            if (AccountManager.getInstance().isAuthRequired()) {
                                if (AccountManager.getInstance().getLoginState() != LoginState.SUCCESS) {
                                    BaseActivity2.showMessage("请认证后浏览");
                                } else {
                                    BaseActivity2.openLocalWebPage(localWapUrl, title, 0, 1);
                                }
                            } else {
                                BaseActivity2.openWebPage(wapUrl, title);
                            }
                        } else {
                            BaseActivity2.openWebPage(wapUrl, title);
                        }
                        break;
                    case 3://积分墙
                        int scoreWallType = json.getInt("score_wall_type");
                        // Only 1, 2 and 5 are singled out; any other score_wall_type opens
                        // ScoreActivity after logging the score-wall click.
                        if (scoreWallType == 1) {
                            BaseActivity2.showMessage("请升级app体验最新内容...");
                        } else if (scoreWallType == 2) {
                            BaseActivity2.showMessage("请升级app体验最新内容...");
                        } else if (scoreWallType == 5) {
                            getContext().startActivity(new Intent(GBApplication.getInstance(), AppDownloadActivity.class));
                        } else {
                            AnalyticsUtil.onScoreWallClick(GBApplication.getInstance());
                            Intent intent = new Intent(GBApplication.getInstance(), ScoreActivity.class);
                            getContext().startActivity(intent);
                        }
                        break;
                    case 6://红包
                        Intent intent = new Intent(GBApplication.getInstance(), RedbagMainActivity.class);
                        getContext().startActivity(intent);
                        break;
                    case 7://摇一摇
                        // Same gate as cases 8 and 9: a prompt appears only when authentication is
                        // required and login has not succeeded.
                        if (AccountManager.getInstance().isAuthRequired()) {
                            if (AccountManager.getInstance().getLoginState() != LoginState.SUCCESS) {
                                BaseActivity2.showMessage("请先认证!");
                            } else {
                                Intent intent_shake = new Intent(GBApplication.getInstance(), ShakeActivity.class);
                                getContext().startActivity(intent_shake);
                            }
                        } else {
                            Intent intent_shake = new Intent(GBApplication.getInstance(), ShakeActivity.class);
                            getContext().startActivity(intent_shake);
                        }

                        break;
                    case 8:
                        if (AccountManager.getInstance().isAuthRequired()) {
                            if (AccountManager.getInstance().getLoginState() != LoginState.SUCCESS) {
                                BaseActivity2.showMessage("请先认证!");
                            } else {
                                Intent intent_dig = new Intent(GBApplication.getInstance(), DigActivity.class);
                                getContext().startActivity(intent_dig);
                            }
                        } else {
                            Intent intent_dig = new Intent(GBApplication.getInstance(), DigActivity.class);
                            getContext().startActivity(intent_dig);
                        }
                        break;
                    case 9:
                        if (AccountManager.getInstance().isAuthRequired()) {
                            if (AccountManager.getInstance().getLoginState() != LoginState.SUCCESS) {
                                BaseActivity2.showMessage("请先认证!");
                            } else {
                                Intent intent_find = new Intent(GBApplication.getInstance(), FindActivity.class);
                                getContext().startActivity(intent_find);
                            }
                        } else {
                            Intent intent_find = new Intent(GBApplication.getInstance(), FindActivity.class);
                            getContext().startActivity(intent_find);
                        }
                        break;
                    case 10://单个红包
                        // Opens directly, with no login check.
                        Intent singleRedbagIntent = new Intent(GBApplication.getInstance(), SingleRedbagActivity.class);
                        getContext().startActivity(singleRedbagIntent);
                        break;
                    case 11:
                        BaseActivity2.showMessage("请升级app体验最新内容...");
                        break;
                    case 13://寻游版本
                        Intent xunyouIntent = new Intent(GBApplication.getInstance(), XunYouMobileActivity.class);
                        getContext().startActivity(xunyouIntent);
                        break;
                    // Covers 12, negatives and values above 13 with the upgrade prompt.
                    default:
                        BaseActivity2.showMessage("请升级app体验最新内容...");
                        break;
                }
            }
        } catch (JSONException e) {
            // Printing is the only handling; navigation stops at whichever lookup threw.
            e.printStackTrace();
        }
    }

    /**
     * Used both for the analytics call and to start every activity from this listener; most
     * intents are built with the application instance but launched from this Context.
     */
    public abstract Context getContext();
}
