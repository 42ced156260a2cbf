/*
 * Turns a click on a locally configured image into navigation. onClick copies entries from the map
 * returned by getParams into fields, and handleSourceType then picks a target from sourceType.
 * That target is a web page, or, through openProduct, an app, game or news screen, and each of
 * these is reported through HttpRequester with a callback that ignores every outcome. The fields
 * persist between clicks, so a click whose map lacks localImgUrl or some key reuses the values
 * stored by an earlier click. Before any successful copy, sourceType is 0 and a click does
 * nothing.
 */
package com.melmevex.gwifi.functions.template.click;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.melmevex.gwifi.base.activity.BaseActivity2;
import com.melmevex.gwifi.base.app.GBApplication;
import com.melmevex.gwifi.functions.temp.AppActivity;
import com.melmevex.gwifi.functions.temp.GameActivity;
import com.melmevex.gwifi.functions.temp.NewsActivity;
import com.melmevex.gwifi.http.ResponseCallback;
import com.melmevex.gwifi.util.HttpRequester;
import com.melmevex.gwifi.util.TextFormatUtil;

import okhttp3.Request;

import java.util.HashMap;

public abstract class AbstractLocalImageClickListener implements View.OnClickListener {

    private String localImgUrl;
    private String localWebUrl;

    /**
     * Selects the branch in handleSourceType: 1 goes to openProduct, 2 opens the local web page, 3
     * shows the upgrade prompt, and any other value does nothing.
     */
    private int sourceType;

    private int productId;
    /**
     * Compared with codes such as "03", "05" and "07" in openProduct, which calls equals on it, so
     * it must have been set by an earlier copy before a click with sourceType 1 arrives.
     */
    private String productType;
    private int tabIndex;

    public abstract HashMap getParams();

    public abstract Context getContext();

    public abstract int getTabIndex();

    boolean clicked = false;
    /**
     * Passed to each reportClick call; all four handlers are empty, so neither success nor failure
     * of the report changes anything for the user.
     */
    ResponseCallback<String> callback = new ResponseCallback<String>() {
        @Override
        public void onSuccess(Request httpCall, String rsp) {

        }

        @Override
        public void onStart(Request httpCall) {

        }

        @Override
        public void onProgress(Request httpCall, long bytesDone, long bytesTotal) {

        }

        @Override
        public void onError(Request httpCall, Exception e) {
        }
    };

    @Override
    public void onClick(View v) {
        HashMap params = getParams();
        // tabIndex is refreshed before the null check, although it is only used when a non-null
        // map leads to a report.
        tabIndex = getTabIndex();
        if (params != null) {
            if (params.containsKey("localImgUrl")) {
                // The other keys are copied only when localImgUrl holds a non-empty string;
                // sourceType and productId must be stored in the map as Integer objects for these
                // casts to succeed.
                if (!TextFormatUtil.isNullOrEmpty((String) params.get("localImgUrl"))) {
                    localImgUrl = (String) params.get("localImgUrl");
                    if (params.containsKey("localWebUrl")) {
                        localWebUrl = (String) params.get("localWebUrl");
                    }
                    if (params.containsKey("sourceType")) {
                        sourceType = (Integer) params.get("sourceType");
                    }
                    if (params.containsKey("productId")) {
                        productId = (Integer) params.get("productId");
                    }
                    if (params.containsKey("productType")) {
                        productType = (String) params.get("productType");
                    }
                }
            }
            //根据sourceType类型做相应操作
            handleSourceType();
        }
    }

    private void handleSourceType() {
        switch (sourceType) {
            case 1://产品
                openProduct();
                break;
            case 2://来源于H5
                // An empty or null localWebUrl shows the upgrade prompt and sends no click report.
                if (!TextFormatUtil.isNullOrEmpty(localWebUrl)) {
                    GBApplication.getInstance().getCurrentActivity();
                    BaseActivity2.openWebPage(localWebUrl, "");
                    HttpRequester.reportClick(GBApplication.getInstance(), 2, productId, productType, localWebUrl, tabIndex, 2, callback, "");
                } else {
                    BaseActivity2.showMessage("请升级app体验最新内容...");
                }
                break;

            case 3:
                BaseActivity2.showMessage("请升级app体验最新内容...");
                break;

            default:
                break;
        }
    }

    private void openProduct() {
        // Types "01" and "06" take no action, "03", "05" and "07" open a screen and report, and
        // any other code shows the upgrade prompt; e.g. "05" with productId 42 opens GameActivity
        // with extra productId 42.
        if (!productType.equals("01")) {
            if (productType.equals("03")) {
                Intent intent = new Intent(GBApplication.getInstance(), AppActivity.class);
                intent.putExtra("productId", productId);
                GBApplication.getInstance().getCurrentActivity().startActivity(intent);
                HttpRequester.reportClick(GBApplication.getInstance(), 1, productId, productType, "", tabIndex, 2, callback, "");
            } else if (productType.equals("05")) {
                Intent intent = new Intent(GBApplication.getInstance(), GameActivity.class);
                intent.putExtra("productId", productId);
                GBApplication.getInstance().getCurrentActivity().startActivity(intent);
                HttpRequester.reportClick(GBApplication.getInstance(), 1, productId, productType, "", tabIndex, 2, callback, "");
            } else if (!productType.equals("06")) {
                if (productType.equals("07")) {
                    // Unlike the app and game branches, no productId extra is attached here,
                    // though productId is still sent in the report.
                    Intent intent = new Intent(GBApplication.getInstance(), NewsActivity.class);
                    GBApplication.getInstance().getCurrentActivity().startActivity(intent);
                    HttpRequester.reportClick(GBApplication.getInstance(), 1, productId, productType, "", tabIndex, 2, callback, "");
                } else {
                    BaseActivity2.showMessage("请升级app体验最新内容...");
                }
            }
        }
    }
}
