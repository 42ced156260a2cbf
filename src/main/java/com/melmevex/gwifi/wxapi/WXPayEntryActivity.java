/*
 * Receives WeChat payment results and passes them on as an app-internal broadcast. onCreate and
 * onNewIntent both hand the current intent to the IWXAPI. The SDK then calls onResp, which handles
 * only pay responses: it broadcasts the errCode under the "code" extra and closes the screen.
 */
package com.melmevex.gwifi.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.melmevex.gwifi.R;
import com.melmevex.gwifi.util.SettingsManager;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;

	private final int RESULT_SUCCESS = 0;
	private final int RESULT_ERROR = -1;
	private final int RESULT_CANCEL = -2;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wx_main);

    	// The api is created on every creation and stored in a field that onNewIntent needs,
    	// because that method uses it without a null check.
    	api = WXAPIFactory.createWXAPI(this, SettingsManager.getInstance().getWxAppId());
        api.handleIntent(getIntent(), this);
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent keeps getIntent in line with the callback that was just
		// delivered.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {

	}

	@Override
	public void onResp(BaseResp resp) {
		// Other response types are ignored, and the activity stays open for them.
		if(resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX){
			Log.d("", "onPayFinish,errCode=" + resp.errCode);
			Intent intent = new Intent("com.giwifi.wxPay.callback.action");
			// Limiting the broadcast to this package means only receivers in this app get the
			// result.
			intent.setPackage(getPackageName());
			intent.putExtra("code", resp.errCode);
			sendBroadcast(intent);
			// The screen closes as soon as the pay result has been forwarded.
			finish();
		}
	}
}
