/*
 * Base activity for screens whose layout contains a title bar. The setContentView(int) override
 * looks up the three title TextViews right after inflation, and the setBack, setTooBarTitle and
 * setTooBarRight helpers then show and fill them. Subclasses must call setContentView(int) before
 * any helper, or the fields are still null.
 */
package com.melmevex.edu.functionModule.main.activity;

import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.melmevex.edu.R;

/**
 * 带标题栏的基类：子类的布局里放一个标题栏（txt_left_title、txt_main_title、txt_right_title），
 * setContentView 之后 left_tv、main_tv、right_tv 就指向这三个 TextView。
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Null until setContentView(int) runs, and still null afterwards if the layout has no view
     * with the matching id.
     */
    protected TextView left_tv;
    protected TextView main_tv;
    protected TextView right_tv;

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The lookups must come after super.setContentView, because the views exist only once the
        // layout is inflated.
        left_tv = (TextView) findViewById(R.id.txt_left_title);
        main_tv = (TextView) findViewById(R.id.txt_main_title);
        right_tv = (TextView) findViewById(R.id.txt_right_title);
    }

    /**
     * 左边显示返回，点击同返回键
     */
    protected void setBack() {
        left_tv.setVisibility(View.VISIBLE);
        left_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes through onBackPressed, so the title arrow and the hardware back key act
                // the same, including any subclass override of onBackPressed.
                onBackPressed();
            }
        });
    }

    protected void setTooBarTitle(String title) {
        main_tv.setVisibility(View.VISIBLE);
        main_tv.setText(title);
    }

    protected void setTooBarTitle(int resId) {
        setTooBarTitle(getString(resId));
    }

    protected void setTooBarRight(int resId) {
        right_tv.setVisibility(View.VISIBLE);
        // setText(int) resolves the resource itself, so resId must be a string resource id.
        right_tv.setText(resId);
    }
}
