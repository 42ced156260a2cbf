/*
 * Edits the user's nickname and hands the result back to the calling activity. The current name
 * arrives in the "data" extra and fills the text field with the cursor at its end. Saving returns
 * the edited text under the same key with RESULT_OK, and an empty field is refused with a toast.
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
import android.widget.Toast;

import com.melmevex.edu.R;

public class UserNickNameActivity extends AppCompatActivity implements View.OnClickListener
{
    private TextView leftTitle;
    private TextView mainTitle;
    private TextView rightTitle;
    private EditText nicknameEdit;

    /**
     * Overwritten in initData by the extra, which is null when absent; TextUtils.isEmpty then
     * skips pre-filling.
     */
    private String nickname = "";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_nickname_activity);
        initData();
        initViews();
    }

    private void initData()
    {
        nickname = getIntent().getStringExtra("data");
    }

    private void initViews()
    {
        leftTitle = (TextView) findViewById(R.id.txt_left_title);
        mainTitle = (TextView) findViewById(R.id.txt_main_title);
        rightTitle = (TextView) findViewById(R.id.txt_right_title);
        nicknameEdit = (EditText) findViewById(R.id.nickname_tv);

        mainTitle.setText(getResources().getString(R.string.user_info_edit_nick_title));
        rightTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        rightTitle.setTextColor(ContextCompat.getColor(this, R.color.save_blue_btn));

        rightTitle.setText(getResources().getString(R.string.btn_save));
        rightTitle.setOnClickListener(this);
        leftTitle.setOnClickListener(this);

        if(!TextUtils.isEmpty(nickname))
        {
            nicknameEdit.setText(nickname);
            // Places the cursor after the last character so typing continues the name.
            nicknameEdit.setSelection(nickname.length());
        }


    }

    @Override
    public void onClick(View v)
    {
        if(v.getId() == R.id.txt_left_title)
        {
            // Closes without setResult, so the caller receives RESULT_CANCELED.
            finish();
        }
        else if(v.getId() == R.id.txt_right_title)
        {

            // TextUtils.isEmpty rejects only zero length, so a name of just spaces, such as "  ",
            // passes and is returned as typed.
            if(TextUtils.isEmpty(nicknameEdit.getText().toString()))
            {
                Toast.makeText(this, getResources().getString(R.string.user_info_nickname_empty), Toast.LENGTH_SHORT).show();
            }
            else
            {
                Intent intent = new Intent();
                intent.putExtra("data", nicknameEdit.getText().toString());
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }
}
