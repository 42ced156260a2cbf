/*
 * Shows the user's level name with a matching icon, and lists key/value pairs read from
 * AppPreferences in a ListView. onCreate must call initViews before loadLevelData, because
 * loadLevelData writes into levelIcon, levelText and the adapter. levelItems is shared state:
 * loadLevelData fills it with one two-element list per key, and UserLevelAdapter reads it, with
 * index 0 as the key and index 1 as the value. The back area of the title bar closes the screen.
 */
package com.melmevex.gwifi.functions.temp;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melmevex.gwifi.R;
import com.melmevex.gwifi.base.activity.BaseActivity2;
import com.melmevex.gwifi.base.app.GBApplication;
import com.melmevex.gwifi.util.AppPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class UserLevelActivity extends BaseActivity2 implements View.OnClickListener  {
	private UserLevelAdapter levelAdapter;
	private ListView levelList;
	private RelativeLayout titleBackLayout;
	private TextView titleView;
	private TextView titleEditText;
	private ImageView downloadIcon;
	private TextView levelText;
	private ImageView levelIcon;
	/**
	 * Raw list of two-element lists in the form [key, value]; getView reads positions 0 and 1, so
	 * each entry must have both.
	 */
	private ArrayList levelItems = new ArrayList();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate, so the flag is already in place when the base activity's
		// setup runs.
		AppPreferences.getInstance().setHasTitle(true);
		setPageName("剩余时长界面");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userlevel);
		initViews();
		loadLevelData();
	}

	private void initViews() {
		// Installed before the title views below are looked up, so findViewById can reach them.
		getWindow().setFeatureInt( Window.FEATURE_CUSTOM_TITLE, R.layout.my_title_bar);
		titleBackLayout = (RelativeLayout) findViewById(R.id.title_back_layout);
		titleBackLayout.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.title_main_tv);
		titleEditText = (TextView) findViewById(R.id.title_edit_tv);
		downloadIcon = (ImageView) findViewById(R.id.download_iv);
		titleView.setText("");
		titleEditText.setVisibility(View.GONE);
		downloadIcon.setVisibility(View.GONE);
		
		levelIcon = (ImageView) findViewById(R.id.level_iv);
		levelText = (TextView) findViewById(R.id.level_tv);

		levelList = (ListView) findViewById(R.id.user_level_gv);
		levelAdapter = new UserLevelAdapter();
		levelList.setAdapter(levelAdapter);
	}

	private void loadLevelData() {
		String levelName = AppPreferences.getInstance().getUserLevelName();
		if(levelName != null){
			// The check is a case-sensitive substring test: "vip2" gets the VIP icon, while "VIP"
			// or a null-free name without "vip" gets the formal icon. A null name leaves the icon
			// and text as the layout defines them.
			if(levelName.contains("vip")){
				levelIcon.setImageResource(R.drawable.vip_icon_iv);
			} else {
				levelIcon.setImageResource(R.drawable.formal_icon);
			}
			levelText.setText(levelName);
		}
		
		HashMap levelMap = AppPreferences.getInstance().getSubData();
		// A null or empty map leaves levelItems empty, so the list shows no rows;
		// notifyDataSetChanged still runs below.
		if((levelMap != null)&&(levelMap.size()>0)){
			// Rows follow HashMap key order, which is unspecified, not sorted.
			Iterator levelKeys = levelMap.keySet().iterator(); 
		    while(levelKeys.hasNext()){ 
		        String levelKeyStr = (String)levelKeys.next();         
		        ArrayList levelPart = new ArrayList();
		        levelPart.add(levelKeyStr);
		        levelPart.add(levelMap.get(levelKeyStr));
		        levelItems.add(levelPart);
		    } 
		}
	    levelAdapter.notifyDataSetChanged();
	}
	
	private class UserLevelAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return levelItems.size();
		}

		@Override
		public Object getItem(int position) {
			return levelItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the row id, since entries have no id of their own.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
		    // Each call inflates a new user_level_item row and sets left to the key and right to
		    // the value, both through toString.
		    ArrayList levelItem = (ArrayList)levelItems.get(position);
			View view = GBApplication.getInstance().getInflater().inflate(R.layout.user_level_item, parent, false);
			
			TextView leftItem = (TextView) view.findViewById(R.id.left);
			TextView rightItem = (TextView) view.findViewById(R.id.right);
			leftItem.setText(levelItem.get(0).toString());
			rightItem.setText(levelItem.get(1).toString());
			return view;
		}
	}

	@Override
	public void onClick(View v) {
		// Only the title back area is handled; any other id does nothing.
		switch (v.getId()) {
		case R.id.title_back_layout:
			finish();
			break;
	
		default:
			break;
		}
	}
	
}
