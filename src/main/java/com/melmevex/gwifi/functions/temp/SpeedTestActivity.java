/*
 * Shows a speed-test screen with a custom title bar and a gauge pointer image. onCreate sets the
 * title flag and page name before super.onCreate, then applies the layout and custom title, and
 * only then looks up views in initTitleBar and initPointer. After its first layout pass, the
 * pointer is turned at once to its resting angle. click then sweeps it across the dial.
 */
package com.melmevex.gwifi.functions.temp;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.melmevex.gwifi.R;
import com.melmevex.gwifi.base.activity.BaseActivity2;
import com.melmevex.gwifi.util.AppPreferences;

public class SpeedTestActivity extends BaseActivity2 {

	private RelativeLayout titleBackLayout;
	private TextView titleMainText, titleEditText;

	private RelativeLayout speedLayout;
	private ImageView pointer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		AppPreferences.getInstance().setHasTitle(true);
		setPageName("游戏列表");
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_speedtest);
		// The custom title layout is applied after the content view, and before initTitleBar looks
		// up its views.
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.my_title_bar);// 给activity设置自定义标题栏
		initTitleBar();
		initPointer();

	}

	private void initPointer() {
		pointer = (ImageView) findViewById(R.id.point);
		speedLayout = (RelativeLayout) findViewById(R.id.rl_speed);
		speedLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				speedLayout.getLeft();
				speedLayout.getRight();
				speedLayout.getTop();
				speedLayout.getBottom();
				speedLayout.getMeasuredHeight();
				speedLayout.getMeasuredWidth();
			}
		});
		pointer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				// The listener removes itself so the reset runs once; later layout passes would
				// otherwise snap the pointer back to -125 degrees.
				pointer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				// 指针绕底部中心旋转到起始位置
				pointer.setPivotX(pointer.getMeasuredWidth() / 2);
				pointer.setPivotY(pointer.getMeasuredHeight());
				ObjectAnimator animator3 = ObjectAnimator.ofFloat(pointer, "rotation", 0f, -125f);
				// A zero duration applies the start angle immediately instead of animating to it.
				animator3.setDuration(0);
				animator3.setRepeatCount(0);
				animator3.start();
			}
		});
	}

	private void initTitleBar() {
		titleBackLayout = (RelativeLayout) findViewById(R.id.title_back_layout);
		titleBackLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleMainText = (TextView) findViewById(R.id.title_main_tv);
		titleEditText = (TextView) findViewById(R.id.title_edit_tv);
		titleMainText.setText("网络测速");
		titleEditText.setVisibility(View.GONE);

	}

	public void click(View view) {
		pointer.setPivotX(pointer.getMeasuredWidth() / 2);
		pointer.setPivotY(pointer.getMeasuredHeight());
		// The explicit start value makes every click restart from -125 and sweep 247 degrees to
		// 122, about 82 degrees per second over 3000 ms.
		ObjectAnimator animator3 = ObjectAnimator.ofFloat(pointer, "rotation", -125, 122);
		animator3.setDuration(3000);

		animator3.setRepeatCount(0);
		animator3.start();
	}
}
