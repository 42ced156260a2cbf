/*
 * Edits the user's signature text and returns it to the calling activity. The current signature
 * arrives in the "data" extra and fills the field. Saving returns whatever is typed under the same
 * key with RESULT_OK, while the left title closes the screen without a result.
 */
package com.melmevex.edu.functionModule.main.circle.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melmevex.edu.R;

public class UserSignActivity extends AppCompatActivity implements View.OnClickListener
{
    private TextView leftTitle;
    private TextView mainTitle;
    private TextView rightTitle;
    private EditText signEdit;

    /**
     * Overwritten in initData; null when the extra is missing, in which case the field starts
     * empty.
     */
    private String sign = "";
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_sign_activity);
        initData();
        initViews();
    }

    private void initData()
    {
        sign = getIntent().getStringExtra("data");
    }

    private void initViews()
    {
        leftTitle = (TextView) findViewById(R.id.txt_left_title);
        mainTitle = (TextView) findViewById(R.id.txt_main_title);
        rightTitle = (TextView) findViewById(R.id.txt_right_title);
        signEdit = (EditText) findViewById(R.id.sign_tv);

        mainTitle.setText(getResources().getString(R.string.user_info_edit_sign_title));
        rightTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        rightTitle.setTextColor(ContextCompat.getColor(this, R.color.save_blue_btn));

        rightTitle.setText(getResources().getString(R.string.btn_save));
        rightTitle.setOnClickListener(this);
        leftTitle.setOnClickListener(this);

        if(!TextUtils.isEmpty(sign))
        {
            signEdit.setText(sign);
            // Cursor at the end so editing continues the existing text.
            signEdit.setSelection(sign.length());
        }

    }

    @Override
    public void onClick(View v)
    {
        if(v.getId() == R.id.txt_left_title)
        {
            // No setResult here, so the caller receives RESULT_CANCELED.
            finish();
        }
        else if(v.getId() == R.id.txt_right_title)
        {
            // There is no emptiness check, so clearing the field and saving returns an empty
            // string to the caller.
            Intent intent = new Intent();
            intent.putExtra("data", signEdit.getText().toString());
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
