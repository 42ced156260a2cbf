/*
 * Stand-in for the Umeng push SDK's com.umeng.message.entity.UMessage (vendor jar, not served by any
 * registry): one push message, read from the JSON a push carries ({"msg_id", "display_type", "body": {...}}).
 */
package com.umeng.message.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class UMessage {
	public static final String DISPLAY_TYPE_NOTIFICATION = "notification";
	public static final String DISPLAY_TYPE_CUSTOM = "custom";

	public String msg_id;
	/** "notification" or "custom" */
	public String display_type;
	public String title;
	public String text;
	public String ticker;
	/** "go_app", "go_url", "go_activity" or "go_custom" */
	public String after_open;
	public String custom;
	public int builder_id;

	public UMessage(JSONObject json) throws JSONException {
		msg_id = json.optString("msg_id");
		display_type = json.optString("display_type", DISPLAY_TYPE_NOTIFICATION);
		JSONObject body = json.getJSONObject("body");
		title = body.optString("title");
		text = body.optString("text");
		ticker = body.optString("ticker");
		after_open = body.optString("after_open", "go_app");
		custom = body.optString("custom");
		builder_id = body.optInt("builder_id", 0);
	}
}
