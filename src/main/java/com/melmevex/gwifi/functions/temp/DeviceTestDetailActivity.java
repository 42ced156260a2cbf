/*
 * Shows the stored diagnostic reports for one check type, chosen by the "type" extra from
 * DeviceTestActivity (1 gateway, 2 DNS, 3 re-login), under the title passed in the "title" extra.
 * The reports are read once from ReportManager during onCreate. Each entry present is copied into
 * a fixed report TextView, up to four of them; absent keys leave their views untouched.
 */
package com.melmevex.gwifi.functions.temp;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melmevex.gwifi.R;
import com.melmevex.gwifi.base.activity.BaseActivity2;
import com.melmevex.gwifi.util.AppPreferences;
import com.melmevex.gwifi.util.ReportManager;

import java.util.HashMap;

public class DeviceTestDetailActivity extends BaseActivity2 {
	private RelativeLayout titleBackLayout;
	private TextView titleMainText;
	private TextView titleEditText;
	private TextView report1Text;
	private TextView report2Text;
	private TextView report3Text;
	private TextView report4Text;
	/**
	 * This empty map is replaced in initViews by the one from ReportManager.getReports().
	 */
	private HashMap<String, Object> reportMap = new HashMap<String, Object>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		AppPreferences.getInstance().setHasTitle(true);
		setPageName("检测详情界面");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_test_detail_activity);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.my_title_bar);
		initViews();
	}

	private void initViews() {
		String title = getIntent().getStringExtra("title");
		// A missing extra gives 0, which falls to the default case and fills no report row.
		int type = getIntent().getIntExtra("type", 0);
		titleBackLayout = (RelativeLayout) findViewById(R.id.title_back_layout);
		titleBackLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleMainText = (TextView) findViewById(R.id.title_main_tv);
		titleMainText.setText(title);
		titleEditText = (TextView) findViewById(R.id.title_edit_tv);
		titleEditText.setText(null);
		report1Text = (TextView) findViewById(R.id.report1);
		report2Text = (TextView) findViewById(R.id.report2);
		report3Text = (TextView) findViewById(R.id.report3);
		report4Text = (TextView) findViewById(R.id.report4);

		// Views are filled once here, so later changes to the reports do not update a page that is
		// already open.
		reportMap = ReportManager.getReports();
		switch (type) {
		case 1:
			// Each key fills its own row only when present, and the value is shown through
			// toString, so any stored type works. For example, if only wangguan_parse_success
			// exists, report4 is filled and rows 1 to 3 keep their layout text.
			if (reportMap.get("no_net_error") != null) {
				report1Text
						.setText(reportMap.get("no_net_error")
								.toString());
			}
			if (reportMap.get("wangguan_request_failed_error") != null) {
				report2Text
						.setText(reportMap.get(
								"wangguan_request_failed_error")
								.toString());
			}
			if (reportMap.get("wanguan_parse_error") != null) {
				report3Text.setText(reportMap.get(
						"wanguan_parse_error").toString());
			}
			if (reportMap.get("wangguan_parse_success") != null) {
				report4Text.setText(reportMap.get(
						"wangguan_parse_success").toString());
			}
			break;
		case 2:
			// DNS keys fill the same four rows in order: lookup error, host exception, network
			// error, success.
			if (reportMap.get("lanxun_dns_error") != null) {
				report1Text.setText(reportMap.get(
						"lanxun_dns_error").toString());
			}
			if (reportMap.get("lanxun_dns_host_exception") != null) {
				report2Text.setText(reportMap.get(
						"lanxun_dns_host_exception").toString());
			}
			if (reportMap.get("lanxun_net_error") != null) {
				report3Text.setText(reportMap.get(
						"lanxun_net_error").toString());
			}
			if (reportMap.get("lanxun_success") != null) {
				report4Text.setText(reportMap.get("lanxun_success")
						.toString());
			}
			break;
		case 3:
			// The re-login check has only three keys, so report4Text is never set for type 3.
			if (reportMap.get("relogin_request_failed_error") != null) {
				report1Text.setText(reportMap.get(
						"relogin_request_failed_error").toString());
			}
			if (reportMap.get("relogin_parse_error") != null) {
				report2Text.setText(reportMap
						.get("relogin_parse_error").toString());
			}
			if (reportMap.get("relogin_success") != null) {
				report3Text.setText(reportMap.get("relogin_success")
						.toString());
			}
			break;
		default:
			break;
		}
	}

}
