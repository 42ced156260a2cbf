/*
 * Shows a list of labelled checkboxes and returns the rows the user ticked to the activity that
 * started it. onCreate builds the title bar and list, then reads two parallel string lists from
 * the intent: "list" holds the display text and "keyList" the matching keys, index for index. The
 * private adapter draws one row per display entry and records ticks in two selection lists shared
 * with the Done handler. Done packs those lists into an OK result and closes; Back closes with no
 * result set.
 */
package com.melmevex.gwifi.formupload.view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melmevex.gwifi.R;
import com.melmevex.gwifi.base.activity.BaseActivity2;
import com.melmevex.gwifi.util.AppPreferences;

import java.util.ArrayList;

public class CheckBoxActivity extends BaseActivity2 {

    private TextView titleTextView;
    private RelativeLayout backLayout;
    private TextView backTextView;
    private TextView editTextView;
    private ListView listView;
    private ItemAdapter adapter;
    /**
     * values and keys are read as parallel lists, so row i shows values[i] and is identified by
     * keys[i]; both empty initial lists are replaced in initData.
     */
    private ArrayList<String> values = new ArrayList<String> ();
    private ArrayList<String> keys = new ArrayList<String> ();
    /**
     * Despite the names, selectedValues collects the keys of ticked rows and selectedKeys collects
     * their display text, both in the order they were ticked; both start empty, so every row
     * starts unticked.
     */
    private ArrayList<String> selectedValues = new ArrayList<String> ();
    private ArrayList<String> selectedKeys = new ArrayList<String> ();

    @Override
    public void onCreate (Bundle savedInstanceState) {
        AppPreferences.getInstance ().setHasTitle (true);
        super.onCreate (savedInstanceState);
        this.setContentView (R.layout.check_box_item);
        this.getWindow ().setFeatureInt (Window.FEATURE_CUSTOM_TITLE, R.layout.my_title_bar);
        this.initViews ();
        // initData runs after the adapter is attached; the adapter reads the values and keys
        // fields at call time, so it shows the intent's lists when the list is laid out.
        this.initData ();
    }

    private void initViews () {
        this.titleTextView = (TextView) this.findViewById (R.id.title_main_tv);
        this.titleTextView.setVisibility (View.INVISIBLE);
        this.backLayout = (RelativeLayout) this.findViewById (R.id.title_back_layout);
        this.backLayout.setOnClickListener (new View.OnClickListener () {

            @Override
            public void onClick (View v) {
                CheckBoxActivity.this.finish ();
            }
        });
        this.backTextView = (TextView) this.findViewById (R.id.title_back_tv);
        this.backTextView.setVisibility (View.VISIBLE);
        this.editTextView = (TextView) this.findViewById (R.id.title_edit_tv);
        this.editTextView.setText ("完成");
        this.editTextView.setOnClickListener (new View.OnClickListener () {

            @Override
            public void onClick (View v) {
                Intent resultIntent = new Intent ();
                // "currentValue" carries the ticked keys and "currentKey" the ticked display text,
                // matching how the row listener fills the two lists.
                resultIntent.putStringArrayListExtra ("currentValue", selectedValues);
                resultIntent.putStringArrayListExtra ("currentKey", selectedKeys);
                // A data Uri is set because FormActivity.onActivityResult forwards a result to
                // non-image items only when getData() is non-null.
                resultIntent.setData (Uri.parse (""));
                CheckBoxActivity.this.setResult (Activity.RESULT_OK, resultIntent);
                CheckBoxActivity.this.finish ();
            }
        });

        this.listView = (ListView) this.findViewById (android.R.id.list);
        this.adapter = new ItemAdapter ();
        this.listView.setAdapter (this.adapter);
    }

    private void initData () {
        this.values = getIntent ().getStringArrayListExtra ("list");
        this.keys = getIntent ().getStringArrayListExtra ("keyList");
    }

    private class ItemAdapter extends BaseAdapter {

        @Override
        public int getCount () {
            return values.size ();
        }

        @Override
        public Object getItem (int arg0) {
            return values.get (arg0);
        }

        @Override
        public long getItemId (int arg0) {
            return arg0;
        }

        @Override
        public View getView (int position, View convertView, ViewGroup parent) {
            final String value = values.get (position);
            final String key = keys.get (position);
            // A fresh row view is inflated on every call, so no listener from an earlier row is
            // ever carried over.
            convertView = getLayoutInflater ().inflate (R.layout.check_box_item_view, null);
            CheckBox checkBox = (CheckBox) convertView.findViewById (R.id.check_box);
            // The tick is restored before the listener is attached, so restoring it does not add
            // the key a second time.
            checkBox.setChecked (selectedValues.contains (key));
            checkBox.setOnCheckedChangeListener (new CheckBox.OnCheckedChangeListener () {

                @Override
                public void onCheckedChanged (CompoundButton arg0, boolean arg1) {
                    // For example, ticking row 0 with key "a" and text "A" appends "a" to
                    // selectedValues and "A" to selectedKeys; unticking removes the first "a" and
                    // the first "A".
                    if (arg1) {
                        selectedValues.add (key);
                        selectedKeys.add (value);
                    } else {
                        selectedValues.remove (key);
                        selectedKeys.remove (value);
                    }
                }
            });

            TextView key_value = (TextView) convertView.findViewById (R.id.text);
            key_value.setText (value);

            return convertView;
        }

    }

}
