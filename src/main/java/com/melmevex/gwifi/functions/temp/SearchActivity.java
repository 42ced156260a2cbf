/*
 * Search entry screen: the user types a term or taps a saved history word or a server-supplied hot
 * word. Starting a search launches the activity for action com.action.SearchDetailActivity with
 * the term as searchTag, then finishes this screen. History words are read from AppPreferences and
 * drawn as chips in a FlowLayout. Hot words are requested once during initViews and listed through
 * hotAdapter. The search button doubles as a cancel button: afterTextChanged switches its label,
 * and onClick reads that label to decide what to do.
 */
package com.melmevex.gwifi.functions.temp;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melmevex.gwifi.R;
import com.melmevex.gwifi.base.activity.BaseActivity2;
import com.melmevex.gwifi.http.ResponseCallback;
import com.melmevex.gwifi.util.AppPreferences;
import com.melmevex.gwifi.util.HttpRequester;
import com.melmevex.gwifi.util.JsonUtil;
import com.melmevex.gwifi.util.ResultMessages;
import com.melmevex.gwifi.widget.FlowLayout;

import okhttp3.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 搜索界面
 */
public class SearchActivity extends BaseActivity2 implements TextWatcher,View.OnClickListener{
    private EditText searchEdit;
    private Button searchButton;
    private ImageView clearIcon;
    public final static String ACTION = "com.action.SearchActivity";

    private TextView clearHistoryView;

    private LinearLayout historyLayout;
    private FlowLayout historyFlow;
    /**
     * Replaced by the stored list in showHistory; chip click handlers index into whichever list is
     * current.
     */
    private List<String> historyWords;

    private ListView hotListView;
    private List<String> hotWords;
    private Request hotCall;

    // 适配器
    private BaseAdapter hotAdapter = new BaseAdapter() {
        public Object getItem(int position) {
            return hotWords.get(position);
        }
        public long getItemId(int position) {
            return position;
        }

        // Inflates a new row on every call instead of reusing the recycled view. The row's tag
        // holds its position, so the default branch of onClick can find the word. The label is
        // built left to right, so position 0 becomes 1 + "." = "1.".
        public View getView(int position, View view, ViewGroup parent) {
            String content = hotWords.get(position);
            view = LayoutInflater.from(SearchActivity.this).inflate(R.layout.search_item, null);
            view.setTag(Integer.valueOf(position));
            view.setOnClickListener(SearchActivity.this);
            // 序号
            ((Button)view.findViewById(R.id.search_no)).setText(position + 1 + ".");
            // 标题
            ((TextView)view.findViewById(R.id.search_title)).setText(content);

            return view;
        }
        // hotWords is created in initViews before the adapter is attached, so the count starts at
        // 0 until hot words arrive.
        public int getCount() {
            return hotWords.size();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppPreferences.getInstance().setHasTitle(true);
        setPageName("搜索界面");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_layout);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.search_title_bar);
        initViews();
    }

    private void initViews() {
        searchButton = (Button) findViewById(R.id.search_ok);
        searchButton.setOnClickListener(this);
        searchEdit = (EditText) findViewById(R.id.search_et);
        searchEdit.addTextChangedListener(this);
        searchEdit.setOnEditorActionListener(new EditText.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action acts, and blank or whitespace-only text is
                // ignored. Unlike the search button, this path passes the untrimmed text and does
                // not save it to history.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (!searchEdit.getText().toString().trim().equals("")) {
                        Intent startIntent = new Intent("com.action.SearchDetailActivity");
                        startIntent.putExtra("searchTag", searchEdit.getText().toString());
                        startActivity(startIntent);
                        finish();
                    }
                }
                // Returning false leaves the editor action unconsumed, so the keyboard's default
                // handling still runs.
                return false;
            }
        });

        clearIcon = (ImageView) findViewById(R.id.search_cancel);
        clearIcon.setOnClickListener(this);

        historyLayout = (LinearLayout) findViewById(R.id.word_show_layout);
        historyFlow = (FlowLayout) findViewById(R.id.word_layout);
        historyWords = new ArrayList<String>();

        clearHistoryView = (TextView) findViewById(R.id.clear_tv);
        clearHistoryView.setOnClickListener(this);

        hotWords = new ArrayList<String>();
        hotListView = (ListView) findViewById(R.id.hotsearch_lv);
        hotListView.setAdapter(hotAdapter);

        //显示缓存历史搜索
        showHistory();
        // Sent after hotWords and the adapter exist, because the callback appends to them.
        hotCall =  HttpRequester.requestHotWords(hotCallback, "");
    }

    ResponseCallback<String> hotCallback = new ResponseCallback<String>() {

        @Override
        public void onStart(Request call) {
        }

        @Override
        public void onFailure(Request call, Exception error) {
            // Once the screen is finishing, results are dropped so no toast or list update
            // happens.
            if (isFinishing()) {
                return;
            }
            if (hotCall == call) {
                showToast("添加热搜词失败！请检查网络");
            }
        }

        @Override
        public void onSuccess(Request call, String response) {
            if (isFinishing()) {
                return;
            }
            if (hotCall == call) {
                // A null map means the response could not be parsed, and nothing changes.
                HashMap<String, Object> hashMap = JsonUtil.parseMap(response.getBytes());
                if (hashMap != null && ResultMessages.isSuccess((Integer) hashMap.get("resultCode"))) {

                    HashMap<String, Object> data = (HashMap<String, Object>) hashMap.get("data");
                    ArrayList<String> hotLists = new ArrayList<String>();
                    // An absent or empty words list leaves the hot list unchanged.
                    hotLists = (ArrayList<String>) data.get("words");

                    if (hotLists != null && hotLists.size() > 0) {
                        // New words are appended after any already shown, and the adapter is told
                        // to redraw.
                        hotWords.addAll(hotLists);
                        hotAdapter.notifyDataSetChanged();
                    }
                }
            }
        }

        @Override
        public void onProgress(Request call, long size, long length) {

        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_cancel:
                searchEdit.setText("");
                clearIcon.setVisibility(View.INVISIBLE);
                searchButton.setText("取消");
                break;
            case R.id.clear_tv:
                clearHistory();
                break;
            case R.id.search_ok:
                // The action depends on the current label: "取消" (shown while the trimmed text is
                // empty) closes the screen; any other label runs the search.
                String text = ((Button)v).getText().toString();
                if (text.equals("取消")) {
                    finish();
                } else {
                    // The trimmed term is both saved and sent; saveHistory skips empty terms.
                    saveHistory(searchEdit.getText().toString().trim());
                    Intent startIntent = new Intent("com.action.SearchDetailActivity");
                    startIntent.putExtra("searchTag",searchEdit.getText().toString().trim());
                    startActivity(startIntent);
                    finish();
                }
                break;
            default:
                // Only hot-word rows reach this branch, because every other view with this
                // listener has its own case; the row's tag is its position.
                Integer position = (Integer)v.getTag();
                searchEdit.setText(hotWords.get(position));
                // Moves the cursor to the end of the inserted word.
                Selection.setSelection(searchEdit.getEditableText(),hotWords.get(position).length());
                break;
        }
    }

    /**
     * Clears the in-memory list and the stored words. The chips stay in historyFlow but are hidden
     * along with historyLayout.
     */
    private void clearHistory() {
        historyWords.clear();
        historyLayout.setVisibility(View.GONE);
        AppPreferences.getInstance().clearHistoryWords();
    }

    private void saveHistory(String word) {
        // Empty terms are never stored.
        if (word.length() > 0) {
            AppPreferences.getInstance().addHistoryWord(word);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The trimmed length decides the button label, so text of only spaces still reads "取消" and
        // hides the clear icon.
        if (s.toString().trim().length() > 0) {
            clearIcon.setVisibility(View.VISIBLE);
            searchButton.setText("搜索");
        } else {
            clearIcon.setVisibility(View.INVISIBLE);
            searchButton.setText("取消");
        }
    }

    private void showHistory() {
        // The history section becomes visible only when the stored list has words; the chips are
        // added in the list's order.
        historyWords = AppPreferences.getInstance().getHistoryWords();
        if (historyWords.size() > 0) {
            historyLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < historyWords.size(); i++) {
                View view = getLayoutInflater().inflate(R.layout.word_item, null);
                TextView textView = (TextView) view.findViewById(R.id.word_tv);
                // A final copy of i lets each chip's handler remember its own word; for example,
                // the third chip always uses index 2.
                final int index = i;
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        searchEdit.setText(historyWords.get(index));
                        Selection.setSelection(searchEdit.getEditableText(), historyWords.get(index).length());
                    }
                });
                textView.setText(historyWords.get(i));
                historyFlow.addView(view);
            }
        }
    }
}
