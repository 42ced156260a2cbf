/*
 * Shows the first entry of the config's "elements" as an image popup through the current
 * activity's showImageDialog instead of building an inline view, so createView always returns
 * null. Tapping the image dismisses the dialog and dispatches the entry through SingleItemSource,
 * and cancelling does nothing.
 */
package com.melmevex.gwifi.functions.template.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;

import com.melmevex.gwifi.base.activity.BaseActivity2;
import com.melmevex.gwifi.base.app.GBApplication;
import com.melmevex.gwifi.functions.template.click.SingleItemSource;
import com.melmevex.gwifi.util.ScreenUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图标弹窗
 */
public class IconDialogBuilder implements TemplateBuilder {

	@Override
	public View createView(final Context context, ViewGroup parent, JSONObject config, FragmentManager fm)
			throws JSONException {
		if (null != config) {
			final JSONArray jArray = config.getJSONArray("elements");
			if (null != jArray && jArray.length() != 0) {
				final JSONObject item = jArray.getJSONObject(0);
				String photoUrl = item.getString("icon_url");
				// The screen width is passed to showImageDialog as the image's width.
				int screenWidth = ScreenUtil.getScreenWidth(context);
				// With no current activity registered, no dialog appears and the entry is dropped.
				if(null != GBApplication.getInstance().getCurrentActivity()){
					GBApplication.getInstance().getCurrentActivity().showImageDialog(context,  photoUrl, screenWidth, new BaseActivity2.DialogClickListener() {
						
						@Override
						public void onClick(Dialog dialog, View v) {
							dialog.dismiss();
							new SingleItemSource(context, item).onClick(v);
						}
					}, new DialogInterface.OnCancelListener() {
						
						@Override
						public void onCancel(DialogInterface dialog) {
						}
					}); // 弹窗
				}
			}
		}
		return null;
	}

	
}
