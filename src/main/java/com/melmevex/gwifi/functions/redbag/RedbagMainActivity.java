/*
 * Runs one red-packet room over a long-lived connection. onCreate seeds the list with an empty
 * results slot and the join card, then connects. When the channel opens, a detail request for room
 * RED_ID is sent, and every incoming JSON message is posted to the main thread and dispatched by
 * command in handleMessage. A detail reply rebuilds the list and adapter. A join report appends a
 * record for the current round. A result report moves the results into slot 0 and starts the next
 * round. onDestroy closes the connection with an exit request.
 */
package com.melmevex.gwifi.functions.redbag;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.melmevex.gwifi.R;
import com.melmevex.gwifi.base.activity.BaseActivity2;
import com.melmevex.gwifi.base.app.GBApplication;
import com.melmevex.gwifi.domain.HitRecord;
import com.melmevex.gwifi.domain.JoinHistory;
import com.melmevex.gwifi.functions.redbag.adapter.RedBagAdapter;
import com.melmevex.gwifi.task.netty.ChannelListener;
import com.melmevex.gwifi.task.netty.NettyClient;
import com.melmevex.gwifi.util.AppPreferences;
import com.melmevex.gwifi.util.ClassScanner;
import com.melmevex.gwifi.util.GBLog;
import com.melmevex.gwifi.util.GsonHolder;
import com.melmevex.gwifi.util.msg.AbstractMsg;
import com.melmevex.gwifi.util.msg.MsgType;
import com.melmevex.gwifi.util.msg.RedbagBettingRequest;
import com.melmevex.gwifi.util.msg.RedbagBettingResponse;
import com.melmevex.gwifi.util.msg.RedbagDetailRequest;
import com.melmevex.gwifi.util.msg.RedbagExitRequest;

import java.util.ArrayList;
import java.util.List;

import io.netty.channel.ChannelHandlerContext;

/**
 * 红包场：通过长连接进入游戏服务器的普通红包场，参与本轮，满员后显示本轮结果
 */
public class RedbagMainActivity extends BaseActivity2 implements ChannelListener {

	/** 游戏服务器地址的设置项（host:port） */
	public static final String SERVER_KEY = "redbag_server";
	public static final String DEFAULT_SERVER = "redbag.wifiportal.example:9300";

	/** 普通红包场编号 */
	private static final int RED_ID = 1;

	private ListView listView;
	private RedBagAdapter adapter;
	/** 第 0 项为上一轮结果，第 1 项为参与卡片，其后是本轮的参与记录 */
	private List<Object> items = new ArrayList<Object>();
	/**
	 * This is the current round number. It starts empty and is set by detail replies and by the
	 * nextRoundNo field of result reports. Each join sends it, and join reports for any other
	 * round are dropped.
	 */
	private String roundNo = "";

	private NettyClient client = new NettyClient();
	/**
	 * Netty delivers channel callbacks on its own threads, so list changes driven by network
	 * messages run only inside runnables posted to this main-looper handler.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());
	private Gson gson = GsonHolder.getGson();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		AppPreferences.getInstance().setHasTitle(true);
		setPageName("红包界面");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_redbag_main);
		setTitleBar("红包");
		listView = (ListView) findViewById(R.id.lv);
		// These placeholders make indexes 0 and 1 exist before any reply arrives; the first detail
		// reply replaces them.
		items.add(new ArrayList<HitRecord>());
		items.add("betting");
		connect();
	}

	private void connect() {
		try {
			// A failure to register the message classes is only logged, and the connection is
			// still attempted.
			ClassScanner.initMsgClasses();
		} catch (Exception e) {
			GBLog.error("redbag msg classes:" + e.toString());
		}
		// The server comes from preferences under SERVER_KEY, falling back to DEFAULT_SERVER; this
		// activity receives the channel callbacks.
		client.connect(GBApplication.getInstance().getPreferences().getString(SERVER_KEY, DEFAULT_SERVER), this);
	}

	private void send(AbstractMsg msg) {
		// A false return from send is treated as not yet connected, and the user sees that the
		// connection is in progress.
		if (!client.send(msg)) {
			showToast("正在连接红包服务器...");
		}
	}

	private void showMessageOnUi(final String text) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// The toast is skipped if the activity has finished before the posted runnable
				// runs.
				if (!isActivityFinished()) {
					showToast(text);
				}
			}
		});
	}

	@Override
	public void onChannelActive(ChannelHandlerContext ctx) {
		RedbagDetailRequest request = new RedbagDetailRequest();
		request.setAccountId(AppPreferences.getInstance().getUid());
		request.setRedId(RED_ID);
		ctx.writeAndFlush(request);
	}

	@Override
	public void onMessage(ChannelHandlerContext ctx, Object o) {
		// Each message arrives as a JSON string and is copied into a final local so the posted
		// runnable can use it.
		final String json = (String) o;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!isActivityFinished()) {
					handleMessage(json);
				}
			}
		});
	}

	@Override
	public void onException(ChannelHandlerContext ctx, Throwable cause) {
		showMessageOnUi("红包服务器连接异常");
	}

	@Override
	public void onChannelInactive(ChannelHandlerContext ctx) {
	}

	/**
	 * 应答的命令号在 responseHeader.command：有对应消息类的按类解析，其余（场次详情、参与、结果推送）按字段读取
	 */
	private void handleMessage(String json) {
		// The detail branch matches the negated REDBAG_DETAIL value, while the report branches
		// match their constants unchanged; for example, a reply with command equal to
		// -MsgType.REDBAG_DETAIL rebuilds the list.
		JsonObject message = JsonParser.parseString(json).getAsJsonObject();
		short command = message.getAsJsonObject("responseHeader").get("command").getAsShort();
		JsonObject body = message.getAsJsonObject("response");
		Class<?> msgClass = ClassScanner.getMsgClass(command);
		// The betting reply is parsed whole into RedbagBettingResponse, and only its balance is
		// shown; the list is not changed in this branch.
		if (msgClass == RedbagBettingResponse.class) {
			RedbagBettingResponse response = (RedbagBettingResponse) gson.fromJson(json, msgClass);
			showToast("参与成功，剩余" + response.getResponse().getBalance() + "旺豆");
		} else if (command == -MsgType.REDBAG_DETAIL) {
			roundNo = body.get("roundNo").getAsString();
			String title = body.get("title").getAsString();
			ArrayList<HitRecord> last = gson.fromJson(body.get("last"), new TypeToken<ArrayList<HitRecord>>() {
			}.getType());
			List<JoinHistory> joins = gson.fromJson(body.get("joins"), new TypeToken<List<JoinHistory>>() {
			}.getType());
			// A detail reply replaces everything: the list is rebuilt as results, then the join
			// card, then the current joins, and a new adapter is built with the title and maxJoin.
			items.clear();
			items.add(last);
			items.add("betting");
			items.addAll(joins);
			adapter = new RedBagAdapter(items, title, body.get("maxJoin").getAsInt());
			// Any action the adapter reports triggers a join; the action string is ignored.
			adapter.setOnItemClickListener(new RedBagAdapter.OnItemClickListener() {
				@Override
				public void onClick(View v, String action) {
					joinRound();
				}
			});
			listView.setAdapter(adapter);
		} else if (command == MsgType.REDBAG_REPORT_BETTING) {
			// Join reports for a round other than roundNo are dropped, for example a late report
			// for the previous round that arrives after a result has switched roundNo.
			if (roundNo.equals(body.get("roundNo").getAsString())) {
				items.add(gson.fromJson(body, JoinHistory.class));
				adapter.notifyDataSetChanged();
			}
		} else if (command == MsgType.REDBAG_REPORT_RESULT) {
			ArrayList<HitRecord> records = gson.fromJson(body.get("records"), new TypeToken<ArrayList<HitRecord>>() {
			}.getType());
			// 本轮结束：结果放到第 0 项，参与记录清空，等待下一轮
			roundNo = body.get("nextRoundNo").getAsString();
			items.clear();
			items.add(records);
			items.add("betting");
			adapter.notifyDataSetChanged();
		}
	}

	private void joinRound() {
		RedbagBettingRequest request = new RedbagBettingRequest();
		request.setAccountId(AppPreferences.getInstance().getUid());
		request.setRedId(RED_ID);
		// The join carries the current roundNo, which is the empty string until a detail reply has
		// arrived.
		request.setRoundNo(roundNo);
		send(request);
	}

	@Override
	protected void onDestroy() {
		RedbagExitRequest request = new RedbagExitRequest();
		request.setAccountId(AppPreferences.getInstance().getUid());
		request.setRedId(RED_ID);
		client.close(request);
		super.onDestroy();
	}
}
