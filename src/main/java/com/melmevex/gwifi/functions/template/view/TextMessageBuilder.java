/*
 * Builds a two-line message view from child_layout_title and child_layout_sub_title of the
 * template JSON. It returns null when the data is null or when either string is null or empty.
 */
package com.melmevex.gwifi.functions.template.view;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melmevex.gwifi.R;
import com.melmevex.gwifi.util.TextFormatUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class TextMessageBuilder implements TemplateBuilder{

	@Override
	public View createView(Context context, ViewGroup parent, JSONObject jsonData, FragmentManager fragmentManager) throws JSONException {
		if(jsonData == null){
			return null;
		}
		View view = null;
		
		// getString throws JSONException when either key is missing, so an absent key fails the
		// build instead of just producing no view.
		String issubTitle = jsonData.getString("child_layout_title");
        String isSubSubTitle = jsonData.getString("child_layout_sub_title");
        // Both strings must be non-empty; if only one has text, no view is inflated and null is
        // returned.
        if(!TextFormatUtil.isNullOrEmpty(issubTitle) && !TextFormatUtil.isNullOrEmpty(isSubSubTitle)){
        	view = LayoutInflater.from(context).inflate(R.layout.tp_message, parent, false);
        	TextView messageTitle = (TextView) view.findViewById(R.id.message_title);
        	TextView messageSubTitle = (TextView) view.findViewById(R.id.message_sub_title);
        	
        	String templateTitle = jsonData.getString("child_layout_title");
        	String templateSubTitle = jsonData.getString("child_layout_sub_title");
        	
        	messageTitle.setText(templateTitle);
        	messageSubTitle.setText(templateSubTitle);
        }
		
		return view;
	}

}
