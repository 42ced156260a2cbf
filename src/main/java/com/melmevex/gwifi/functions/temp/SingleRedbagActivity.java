/*
 * Connects a NettyClient to the red-packet game server when the page opens. The address is the one
 * saved under RedbagMainActivity.SERVER_KEY, or the default. Tapping the packet sends a betting
 * request carrying the user's uid. JSON answers arrive on the channel callbacks and are passed to
 * the main thread, where only the matching response updates the text and shows the balance. A
 * channel exception shows a toast, and the client is closed when the page is destroyed.
 */
package com.melmevex.gwifi.functions.temp;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.melmevex.gwifi.R;
import com.melmevex.gwifi.base.activity.BaseActivity2;
import com.melmevex.gwifi.base.app.GBApplication;
import com.melmevex.gwifi.functions.redbag.RedbagMainActivity;
import com.melmevex.gwifi.task.netty.ChannelListener;
import com.melmevex.gwifi.task.netty.NettyClient;
import com.melmevex.gwifi.util.AppPreferences;
import com.melmevex.gwifi.util.GsonHolder;
import com.melmevex.gwifi.util.msg.MsgType;
import com.melmevex.gwifi.util.msg.NewComerRedbagBettingRequest;
import com.melmevex.gwifi.util.msg.NewComerRedbagBettingResponse;

import io.netty.channel.ChannelHandlerContext;

/**
 * 新人红包：连上红包游戏服务器后点红包领取，显示领到的旺豆
 */
public class SingleRedbagActivity extends BaseActivity2 implements ChannelListener {

	private NettyClient client = new NettyClient();
	/**
	 * Bound to the main looper because the channel callbacks run on Netty's threads, while views
	 * may only be touched on the main thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());
	private TextView resultText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		AppPreferences.getInstance().setHasTitle(true);
		setPageName("新人红包界面");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.redbag_image);
		setTitleBar("新人红包");
		resultText = (TextView) findViewById(R.id.tv_redbagname_init);
		resultText.setText("新人红包");
		findViewById(R.id.redbag_init).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NewComerRedbagBettingRequest request = new NewComerRedbagBettingRequest();
				request.setAccountId(AppPreferences.getInstance().getUid());
				// A false result from send is treated as the connection not being ready yet. The
				// tap shows a toast, and the request is not queued or retried.
				if (!client.send(request)) {
					showToast("正在连接红包服务器...");
				}
			}
		});
		client.connect(GBApplication.getInstance().getPreferences().getString(RedbagMainActivity.SERVER_KEY,
				RedbagMainActivity.DEFAULT_SERVER), this);
	}

	@Override
	public void onChannelActive(ChannelHandlerContext ctx) {
	}

	@Override
	public void onMessage(ChannelHandlerContext ctx, Object o) {
		// The cast expects every incoming message to be a JSON string.
		final String json = (String) o;
		handler.post(new Runnable() {
			@Override
			public void run() {
				// An answer can arrive after the page has closed; it is then dropped.
				if (isActivityFinished()) {
					return;
				}
				// Only responseHeader.command is read first, so other message types are skipped
				// without a full parse. A response carries the negated request type: a request of
				// type N is answered with command -N.
				short command = JsonParser.parseString(json).getAsJsonObject().getAsJsonObject("responseHeader")
						.get("command").getAsShort();
				if (command == -MsgType.NEWCOMER_REDBAG_BETTING) {
					NewComerRedbagBettingResponse response = GsonHolder.getGson().fromJson(json,
							NewComerRedbagBettingResponse.class);
					resultText.setText("恭喜获得" + response.getResponse().getHitBeans() + "旺豆");
					showToast("当前余额" + response.getResponse().getBalance() + "旺豆");
				}
			}
		});
	}

	@Override
	public void onException(ChannelHandlerContext ctx, Throwable cause) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!isActivityFinished()) {
					showToast("红包服务器连接异常");
				}
			}
		});
	}

	@Override
	public void onChannelInactive(ChannelHandlerContext ctx) {
	}

	@Override
	protected void onDestroy() {
		// Ends the connection with the page. A message already posted to handler then finds the
		// activity finished and does nothing.
		client.close(null);
		super.onDestroy();
	}
}
