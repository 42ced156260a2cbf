/*
 * Shows module entries passed in by the intent as a grid, each cell with an icon and a title. A
 * tap opens the module described by that entry's own JSON object. onCreate reads the list once,
 * and the adapter only reads it.
 */
package com.melmevex.gwifi.functions.temp;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmevex.gwifi.R;
import com.melmevex.gwifi.base.activity.BaseActivity2;
import com.melmevex.gwifi.base.app.GBApplication;
import com.melmevex.gwifi.domain.SchoolNotifyBanner;
import com.melmevex.gwifi.functions.template.click.SingleItemSource;
import com.melmevex.gwifi.util.AppPreferences;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 更多模块: every module of the home page's module grid (GridMenuBuilder hands over the list as
 * "datas"); a tap opens the module as the grid cell does.
 */
public class EduMoudleActivity extends BaseActivity2 {

	/**
	 * Starts empty, so the grid has no cells when the intent carries no list.
	 */
	private List<SchoolNotifyBanner> datas = new ArrayList<SchoolNotifyBanner>();

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate, the same order every titled screen here uses.
		AppPreferences.getInstance().setHasTitle(true);
		setPageName("更多模块界面");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edu_moudle);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.my_title_bar);
		((TextView) findViewById(R.id.title_main_tv)).setText("更多");
		findViewById(R.id.title_back_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		if (getIntent().getSerializableExtra("datas") != null) {
			// The unchecked cast relies on the sender putting a serializable List of
			// SchoolNotifyBanner under "datas".
			datas = (List<SchoolNotifyBanner>) getIntent().getSerializableExtra("datas");
		}
		((GridView) findViewById(R.id.edu_grid)).setAdapter(new ModuleAdapter());
	}

	private class ModuleAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public Object getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = getLayoutInflater().inflate(R.layout.item_drag2, parent, false);
			SchoolNotifyBanner module = datas.get(position);
			ImageLoader.getInstance().displayImage(module.getImgUrl(), (ImageView) view.findViewById(R.id.iv_icon),
					GBApplication.getInstance().imageOptions);
			((TextView) view.findViewById(R.id.tv_item)).setText(module.getTitle());
			try {
				// Parsing happens while the cell is built, so a bad object string shows up at
				// display time, not at tap time.
				view.setOnClickListener(new SingleItemSource(EduMoudleActivity.this, new JSONObject(module.getObject())));
			} catch (JSONException e) {
				// shown, but opens nothing
				e.printStackTrace();
			}
			return view;
		}
	}
}
