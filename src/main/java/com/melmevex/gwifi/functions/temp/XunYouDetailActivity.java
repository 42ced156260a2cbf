/*
 * Shows a screen titled through the custom title bar, then, during onCreate, runs
 * applyAcceleration once. a_2.a is called with this activity and accelerationTarget. Only for a
 * result of 0 or 1 is the list from a_2.x() walked, and each element's a() string goes to
 * AccelerationHelper.handleGamePackage. initData does nothing, so the order in onCreate reduces to
 * views first, then the acceleration step.
 */
package com.melmevex.gwifi.functions.temp;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melmevex.gwifi.R;
import com.melmevex.gwifi.base.activity.BaseActivity2;
import com.melmevex.gwifi.util.AccelerationHelper;
import com.melmevex.gwifi.util.AppPreferences;
import com.melmevex.gwifi.util.msg.XunYouInfo;
import com.dalvolin.common.intf.k;
import com.dalvolin.gamemaster.a_2;

import java.util.ArrayList;
import java.util.List;

public class XunYouDetailActivity extends BaseActivity2  {
	private List<XunYouInfo> xunYouList = new ArrayList<XunYouInfo>();
	private RelativeLayout titleBackLayout;
	private TextView titleMainText;
	private TextView titleEditText;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		AppPreferences.getInstance().setHasTitle(true);
		setPageName("");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xunyou_detail);
		// Set after setContentView and before initViews, which looks up the title views.
		getWindow().setFeatureInt( Window.FEATURE_CUSTOM_TITLE, R.layout.my_title_bar);
		initViews();
		initData();
		applyAcceleration();
	}
	
	private void initData() {
	}
	
    private void initViews() {
    	titleBackLayout = (RelativeLayout)findViewById(R.id.title_back_layout);
    	titleBackLayout.setOnClickListener(new View.OnClickListener() { 			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
    	titleMainText = (TextView)findViewById(R.id.title_main_tv);
    	titleEditText = (TextView)findViewById(R.id.title_edit_tv);
    	
    	titleMainText.setText("支持加速的游戏");
    	titleEditText.setVisibility(View.GONE);
    }
    
	String accelerationTarget = "";
	private void applyAcceleration(){
		int gameMasterTargetType = a_2.a(this, accelerationTarget);
		// Any result other than 0 or 1 skips the loop, so handleGamePackage is not called at all.
		if(0 == gameMasterTargetType 
				||1 == gameMasterTargetType){
			List<k> acceptedList = a_2.x();
			for(int i=0; i<acceptedList.size(); i++){
				// Each element's a() value is passed on as a package name, one call per element,
				// in list order.
				String packageName = acceptedList.get(i).a();
				AccelerationHelper.handleGamePackage(this, packageName);
			}
		}
	}

}
