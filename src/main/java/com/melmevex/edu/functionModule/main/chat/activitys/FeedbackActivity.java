/*
 * Lets the logged-in user type feedback and post it to the server with Volley. Tapping the title
 * button runs postContent. postContent rejects empty text, then queues a POST whose form fields
 * are built in getParams. The response listener shows a result toast and closes the screen on
 * status 200. The request queue is created in initView and stopped in onDestroy.
 */
package com.melmevex.edu.functionModule.main.chat.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melmevex.edu.R;
import com.melmevex.edu.functionModule.main.chat.util.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackActivity extends Activity {

    /**
     * Log tag used when the raw server response is printed.
     */
    private static String TAG = FeedbackActivity.class.getSimpleName();

    private TextView chat_title_text;

    private RelativeLayout chat_back_layout;

    private TextView chat_title_btn;

    // 申请请求队列
    RequestQueue requestQueue;

    private EditText chat_feedback_edittext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_feedback);
        initView();
    }

    private void initView() {
        chat_title_text = (TextView) findViewById(R.id.chat_title_text);
        chat_back_layout = (RelativeLayout) findViewById(R.id.chat_back_layout);
        chat_title_btn = (TextView) findViewById(R.id.chat_title_btn);
        chat_feedback_edittext = (EditText) findViewById(R.id.chat_feedback_edittext);
        chat_title_text.setText(R.string.im_chat_feedback_title);
        // Each activity instance gets its own queue, which onDestroy stops.
        requestQueue = Volley.newRequestQueue(this);
        chat_back_layout.setOnClickListener(chatBack);
        chat_title_btn.setOnClickListener(chatTitleBtn);
    }

    View.OnClickListener chatTitleBtn = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            postContent();
        }
    };

    View.OnClickListener chatBack = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };
    private void postContent() {
        final String feedbackContent = chat_feedback_edittext.getText()
                .toString();
        // getText().toString() gives an empty string when there is no input, so the isEmpty check
        // is the one that applies. Text made only of whitespace passes and is sent.
        if (feedbackContent == null || feedbackContent.isEmpty()) {
            Toast.makeText(this,
                    R.string.im_chat_feedback_content_required,
                    Toast.LENGTH_SHORT).show();
        } else {
            // This tip appears as soon as the request is queued, before any response arrives.
            Toast.makeText(this,
                    R.string.im_chat_feedback_submit_tips,
                    Toast.LENGTH_SHORT).show();
            // 1 为 POST 请求
            StringRequest postStringRequest = new StringRequest(
                    1,
                      Utils.getServerAddress(getApplicationContext(),"http://203.0.113.10:8080/GIeduIM/doFeedback"),
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.d(TAG, response);
                            try {
                                JSONObject res = new JSONObject(response);
                                int status = res.getInt("status");
                                // A msg key is required. If it is missing, getString throws, the
                                // catch below runs, and no result toast appears even when the
                                // status is 200.
                                res.getString("msg");
                                if (status == 200) {
                                    Toast.makeText(FeedbackActivity.this,
                                            R.string.im_chat_feedback_submit_success,
                                            Toast.LENGTH_SHORT).show();
                                    // Only status 200 closes the screen; any other status keeps
                                    // the typed text so it can be sent again.
                                    finish();
                                } else {
                                    Toast.makeText(FeedbackActivity.this,
                                            R.string.im_chat_feedback_submit_failure,
                                            Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network and HTTP errors reported by Volley end here with a generic toast,
                    // and the text stays in the field.
                    Toast.makeText(FeedbackActivity.this,
                            R.string.im_chat_feedback_network_error,
                            Toast.LENGTH_SHORT).show();
                }
            }) {

                @Override
                protected Map<String, String> getParams() throws com.android.volley.AuthFailureError {
                    // Volley calls getParams when it builds the request body, so the login user is
                    // read at send time. It must hold username and orgId entries.
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("username", Utils.getLoginUser(FeedbackActivity.this).get("username").toString());
                    map.put("orgId", Utils.getLoginUser(FeedbackActivity.this).get("orgId").toString());
                    // create_time is supplied by the client through Utils.getTime.
                    map.put("create_time", Utils.getTime());
                    map.put("feedback_content", feedbackContent);
                    return map;
                }

            };

            requestQueue.add(postStringRequest);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (requestQueue != null) {
            // Stopping the queue halts its dispatchers, so pending requests are not processed
            // after the screen is destroyed.
            requestQueue.stop();
        }
    }


}
