/*
 * Shows an error message passed in the "errinfo" extra under a custom title bar whose back area
 * closes the screen. onCreate and onNewIntent both display the message, and onNewIntent replaces
 * the stored intent first so a reused instance shows the newer message.
 */
package com.melmevex.gwifi.functions.loading;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melmevex.gwifi.R;
import com.melmevex.gwifi.base.activity.BaseActivity;
import com.melmevex.gwifi.util.AppPreferences;

public class LoginErrorActivity extends BaseActivity {

	private RelativeLayout titleBackLayout;
	private TextView titleView;
	private TextView titleEditView;
	private TextView errorInfoView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		AppPreferences.getInstance().setHasTitle(true);
		setPageName("异常界面");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_error);
		// The custom title layout is applied after the content view; its views are then looked up
		// in initTitleBar.
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.my_title_bar);
		initTitleBar();
		initBaseViews();
		showErrorInfo();

	}

	private void initTitleBar() {
		titleBackLayout = (RelativeLayout) findViewById(R.id.title_back_layout);
		titleBackLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LoginErrorActivity.this.finish();
			}
		});
		titleView = (TextView) findViewById(R.id.title_main_tv);
		titleEditView = (TextView) findViewById(R.id.title_edit_tv);

		// The title text is cleared and the edit label hidden, so only the back area is active.
		titleView.setText("");
		titleEditView.setVisibility(View.GONE);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Must come before showErrorInfo, which reads getIntent().
		setIntent(intent);
		showErrorInfo();
	}

	private void showErrorInfo() {
		Intent data = getIntent();
		// A missing extra yields null, and setText(null) leaves the view empty.
		String message = data.getStringExtra("errinfo");
		errorInfoView = (TextView) findViewById(R.id.login_error_info);
		errorInfoView.setText(message);
	}

}
