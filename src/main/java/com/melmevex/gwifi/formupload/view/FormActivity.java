/*
 * Builds a data-entry form from a JSON description passed in the intent, submits it over HTTP and
 * reports the outcome by broadcast. loadIntentData parses "data" into a title, a target action
 * URL, extra params and a list of field descriptions; addFields turns each description into a
 * FormItem view through createField. Done disables itself and runs submitForm, which validates the
 * items in order, collects their values, merges params and sends the request with the intent's
 * cookie; the callback reports the reply. Items that need another activity register a result
 * callback in itemHelpers, and onActivityResult forwards results to them. Every outcome is
 * broadcast as "com.giwifi.form_upload_callback" with code -1 for back, 0 for success and 1 for a
 * server-side error.
 */
package com.melmevex.gwifi.formupload.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melmevex.gwifi.R;
import com.melmevex.gwifi.base.activity.BaseActivity2;
import com.melmevex.gwifi.base.callback.ActivityResultCallback;
import com.melmevex.gwifi.task.RequestListener;
import com.melmevex.gwifi.task.http.HttpResponse;
import com.melmevex.gwifi.task.Response;
import com.melmevex.gwifi.task.http.client.HttpClient;
import com.melmevex.gwifi.util.AppPreferences;
import com.melmevex.gwifi.util.CommonMsg;
import com.melmevex.gwifi.util.HttpRequester;
import com.melmevex.gwifi.util.IdGenerator;
import com.melmevex.gwifi.util.JsonUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FormActivity extends BaseActivity2 {
    private TextView titleTextView;
    private RelativeLayout backLayout;
    private TextView backTextView;
    private TextView editTextView;
    private LinearLayout contentLayout;
    private String title;
    private String action;
    private Object params;
    private ArrayList<HashMap<String, Object>> fields = new ArrayList<HashMap<String, Object>> ();
    /**
     * Items that are validated and submitted, in form order; message items (type 9) are shown but
     * never added here.
     */
    private ArrayList<FormItem> inputItems = new ArrayList<FormItem> ();
    /**
     * Filled by createField for types 5, 7 and 8, whose items receive results from another
     * activity; onActivityResult walks every entry.
     */
    private HashMap<FormItem, ActivityResultCallback> itemHelpers = new HashMap<FormItem, ActivityResultCallback> ();
    private String successFunc;
    private String errorFunc;
    private String cookie;

    public static WebView webView;

    @Override
    public void onCreate (Bundle savedInstanceState) {
        AppPreferences.getInstance ().setHasTitle (true);
        super.onCreate (savedInstanceState);
        this.setContentView (R.layout.form_test);
        this.getWindow ().setFeatureInt (Window.FEATURE_CUSTOM_TITLE, R.layout.my_title_bar);
        this.initViews ();
        this.loadIntentData ();

    }

    private void initViews () {
        this.titleTextView = (TextView) this.findViewById (R.id.title_main_tv);
        this.backLayout = (RelativeLayout) this.findViewById (R.id.title_back_layout);
        backLayout.setOnClickListener (new View.OnClickListener () {

            @Override
            public void onClick (View v) {
                // Back reports code -1 before closing, so the listener learns the form was
                // abandoned.
                Intent intent = new Intent ("com.giwifi.form_upload_callback");
                intent.putExtra ("code", -1);
                sendBroadcast (intent);
                FormActivity.this.finish ();
            }

        });
        this.backTextView = (TextView) this.findViewById (R.id.title_back_tv);
        this.backTextView.setVisibility (View.VISIBLE);
        this.editTextView = (TextView) this.findViewById (R.id.title_edit_tv);
        this.editTextView.setText ("完成");
        this.editTextView.setOnClickListener (new View.OnClickListener () {

            @Override
            public void onClick (View v) {
                // Disabling Done blocks a second submission while one is running; it is enabled
                // again on a validation failure, a network failure or a reply.
                FormActivity.this.editTextView.setEnabled (false);
                FormActivity.this.submitForm ();
            }
        });

        this.contentLayout = (LinearLayout) this.findViewById (R.id.layout);
    }

    private void loadIntentData () {
        String strData = getIntent ().getStringExtra ("data");
        this.successFunc = getIntent ().getStringExtra ("successFunc");
        this.errorFunc = getIntent ().getStringExtra ("errorFunc");
        this.cookie = getIntent ().getStringExtra ("cookie");
        // The JSON is expected to hold "title", "action", "params" and "fields"; if parsing gives
        // null, the form stays empty and untitled.
        HashMap<String, Object> data = JsonUtil.fromJson(strData, HashMap.class);
        if (data != null) {
            this.title = (String) data.get ("title");
            this.action = (String) data.get ("action");
            this.params = data.get ("params");
            this.fields = (ArrayList<HashMap<String, Object>>) data.get ("fields");

            this.titleTextView.setText (this.title);
            addFields (fields);
        }
    }

    private void addFields (ArrayList<HashMap<String, Object>> fields) {
        for (int i = 0; i < fields.size (); i++) {
            FormItem item = createField (fields.get (i));
            // Message items are added to the layout but skipped for validation and submission.
            if (item.getType () != 9) {
                inputItems.add (item);
            }
            contentLayout.addView ((View) item);
        }
    }

    private FormItem createField (HashMap<String, Object> field) {
        int itemId = -1;
        FormItem item = null;

        String key = (String) field.get ("field_label");
        String name = (String) field.get ("field_name");
        Integer input = (Integer) field.get ("field_type");
        String value = (String) field.get ("field_value");
        Object select_value = field.get ("field_select_value");
        String isMust = (String) field.get ("field_is_must");
        String valueRestrict = (String) field.get ("field_rule");
        String errorMsg = (String) field.get ("field_check_error_msg");

        // field_type selects the view: 1 text, 2 password, 3 select, 4 radio, 5 checkbox, 6 text
        // area, 7 image, 8 file, 9 message.
        switch (input) {
        case 1:
            item = new TextFormView (this, key, name, value, isMust, valueRestrict, input, false);
            break;
        case 2:
            item = new PasswordFormView (this, key, name, value, isMust, valueRestrict, input, false);
            break;
        case 3:
            item = new SelectFormView (this, key, name, value, select_value, isMust, valueRestrict, input, false);
            break;
        case 4:
            item = new RadioBoxFormView (this, key, name, value, select_value, isMust, valueRestrict, input, false);
            break;
        case 5:
            // Types 5, 7 and 8 get an id from IdGenerator and have their result callback
            // registered so onActivityResult can reach them.
            itemId = IdGenerator.next ();
            item = new CheckBoxFormView (this, key, name, value, select_value, isMust, valueRestrict, itemId, input, false);

            itemHelpers.put (item, item.getResultCallback ());
            break;
        case 6:
            item = new TextAreaFormView (this, key, name, value, isMust, valueRestrict, input, false);
            break;
        case 7:
            itemId = IdGenerator.next ();
            item = new ImageFormView (this, key, name, value, isMust, valueRestrict, itemId, input, false);

            itemHelpers.put (item, item.getResultCallback ());
            break;
        case 8:
            itemId = IdGenerator.next ();
            item = new FileFormView (this, key, name, value, isMust, valueRestrict, itemId, input, false);

            itemHelpers.put (item, item.getResultCallback ());
            break;
        case 9:
            item = new MessageFormView (this, key, input);
            break;
        }
        return item;
    }

    public void submitForm () {
        HashMap<String, Object> result = new HashMap<String, Object> ();
        // The first item that fails validation ends the submit and re-enables Done; values already
        // put into the local result map are discarded with it.
        for (int i = 0; i < this.inputItems.size (); i++) {
            FormItem item = this.inputItems.get (i);
            if (!item.validate ()) {
                this.editTextView.setEnabled (true);
                return;
            }
            item.putValue (result);
        }

        // params are merged after the field values, so a params key wins over a field with the
        // same name; for example, a field "name"="a" and params {"name":"x"} send "x".
        if (params != null) {
            Map<String, Object> extra = JsonUtil.fromJson (params.toString (), HashMap.class);
            for (Map.Entry<String, Object> entry : extra.entrySet ()) {
                result.put (entry.getKey (), entry.getValue ());
            }
        }

        // When the description has no action, nothing is sent.
        if (this.action != null) {
            // The cookie from the intent goes with the request, and the outcome arrives in
            // callback below.
            HttpRequester.request (this.cookie, HttpClient.forUrl (action), action, result, callback);
        }
    }

    RequestListener<HttpResponse, Response> callback = new RequestListener<HttpResponse, Response> () {

        @Override
        public void onStart (HttpResponse keyed) {
            handleStart (keyed);
        }

        @Override
        public void onProgress (HttpResponse keyed, long transferred, long total) {
            handleProgress (keyed, transferred, total);
        }

        @Override
        public void onSuccess (HttpResponse keyed, Response result) {
            handleResult (keyed, result);
        }

        @Override
        public void onFailure (HttpResponse keyed, Response error) {
            showNetworkError (keyed, error);
        }

        public void handleStart (HttpResponse keyed) {
        }

        public void handleProgress (HttpResponse keyed, long transferred, long total) {
        }

        // A network failure only re-enables Done and shows a message; no broadcast is sent.
        public void showNetworkError (HttpResponse keyed, Response error) {
            FormActivity.this.editTextView.setEnabled (true);

            showMessage ("请检查网络");
        }

        public void handleResult (HttpResponse keyed, Response result) {
            FormActivity.this.editTextView.setEnabled (true);
            // The reply body is treated as the raw bytes of a JSON CommonMsg; null means it could
            // not be parsed.
            CommonMsg commonMsg = CommonMsg.deSerializeJson ((byte[]) result.getData ());
            if (commonMsg != null) {
                // Result code 0 broadcasts code 0 with the serialized message and closes the form.
                if (commonMsg.getResultCode () == 0) {
                    Intent intent = new Intent ("com.giwifi.form_upload_callback");
                    intent.putExtra ("code", 0);
                    intent.putExtra ("commonMsg", JsonUtil.toJson (commonMsg));
                    sendBroadcast (intent);

                    FormActivity.this.finish ();
                } else {

                    // Any other result code shows the server's message, broadcasts code 1 and
                    // leaves the form open for correction and resubmission.
                    showMessage (commonMsg.getResultMsg ());

                    Intent intent = new Intent ("com.giwifi.form_upload_callback");
                    intent.putExtra ("code", 1);
                    intent.putExtra ("commonMsg", JsonUtil.toJson (commonMsg));
                    sendBroadcast (intent);
                }
            } else {
                // An unparseable reply shows a message and sends no broadcast.
                showMessage ("解析失败");
            }
        }
    };

    @Override
    protected void onActivityResult (int requestCode, int resultCode, Intent data) {
        super.onActivityResult (requestCode, resultCode, data);
        // Only RESULT_OK is forwarded; cancelled pickers change nothing.
        if (resultCode == RESULT_OK) {
            // The loop does not match requestCode to an item: every registered callback receives
            // the result together with its requestCode.
            for (Map.Entry<FormItem, ActivityResultCallback> entry : itemHelpers.entrySet ()) {

                if (entry.getKey () instanceof ImageFormView) {
                    // Without returned data, fall back to the temporary image file
                    if (data == null || data.getData () == null) {
                        // The fallback builds the path from the external storage root plus
                        // clip_temp.jpg and wraps it as the data Uri of a new intent.
                        File imageFile = new File (Environment.getExternalStorageDirectory () + "/clip_temp.jpg");

                        ( (ActivityResultCallback) entry.getValue ()).onResult (new Intent ().setData (Uri.fromFile (imageFile)), requestCode);
                    } else {
                        ( (ActivityResultCallback) entry.getValue ()).onResult (data, requestCode);
                    }
                } else {

                    // Non-image items receive a result only when it carries a data Uri, which
                    // CheckBoxActivity sets on its result for this reason.
                    if (data != null && data.getData () != null) {
                        ( (ActivityResultCallback) entry.getValue ()).onResult (data, requestCode);
                    }

                }
            }
        }
    }

    /**
     * Both overrides are empty and do not call super, so the framework's default saving and
     * restoring of view state does not run for this activity.
     */
    @Override
    protected void onSaveInstanceState (Bundle outState) {
    }

    @Override
    protected void onRestoreInstanceState (Bundle savedInstanceState) {
    }

}
