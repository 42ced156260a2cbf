/*
 * Fetches the school notification list once, when the screen is created, and shows one ListView
 * row per notice. onCreate builds the title bar and the avatar image options and obtains the
 * shared Gson. requestNotify then sends the request and keeps the returned Request. When the
 * callback gets a matching response with resultCode 0, the whole response is parsed into AllNotify
 * and showNotifyList binds the adapter. Tapping a row converts that notice back into a JSONObject
 * and passes it to SourceClickListener. Failures and other result codes leave the list empty.
 */
package com.melmevex.gwifi.functions.temp;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melmevex.gwifi.R;
import com.melmevex.gwifi.base.activity.BaseActivity2;
import com.melmevex.gwifi.domain.AllNotify;
import com.melmevex.gwifi.functions.redbag.adapter.CommonAdapter;
import com.melmevex.gwifi.functions.template.click.SourceClickListener;
import com.melmevex.gwifi.http.ResponseCallback;
import com.melmevex.gwifi.util.AppPreferences;
import com.melmevex.gwifi.util.GsonHolder;
import com.melmevex.gwifi.util.HttpRequester;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import okhttp3.Request;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 学校通知界面
 */
public class SchoolNotifyActivity extends BaseActivity2 {

    private ListView listView;

    private RelativeLayout backLayout;
    private TextView titleView;
    private TextView rightTitleView;
    /**
     * Kept so onSuccess can tell by identity whether a response belongs to this request.
     */
    private Request notifyCall;

    private Gson gson;
    private AllNotify notifyData;
    private DisplayImageOptions imageOptions;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppPreferences.getInstance().setHasTitle(true);
        setPageName("学校通知");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_notify);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.my_title_bar);

        initViews();

        // Gson must be set before requestNotify, because onSuccess uses it to parse the response.
        if (gson == null) {
            gson = GsonHolder.getGson();
        }
        requestNotify();
    }

    private void initViews() {
        backLayout = (RelativeLayout) findViewById(R.id.title_back_layout);
        titleView = (TextView) findViewById(R.id.title_main_tv);
        rightTitleView = (TextView) findViewById(R.id.title_edit_tv);

        titleView.setText("通知");
        rightTitleView.setVisibility(View.GONE);

        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // A notice with no avatar URL, or whose download fails, shows notify_avater instead.
        // Images are cached on disk only and decoded as RGB_565, which takes 2 bytes per pixel
        // instead of 4.
        imageOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.notify_avater)
                .showImageOnFail(R.drawable.notify_avater)
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    private void requestNotify() {
        notifyCall = HttpRequester.requestAllNotify(1, callback, "", this);
    }

    /**
     * Because this is a field initializer, the callback already exists when onCreate calls
     * requestNotify and passes it in.
     */
    ResponseCallback<String> callback = new ResponseCallback<String>() {

        @Override
        public void onStart(Request call) {

        }

        @Override
        public void onSuccess(Request call, String response) {
            // Responses to any other Request are ignored.
            if (call == notifyCall) {
                try {
                    // The response is parsed twice: once with org.json to read resultCode, then
                    // with Gson for the full model. A missing or non-numeric resultCode throws a
                    // JSONException, which is caught below, so nothing is shown.
                    JSONObject jsonObject = new JSONObject(response);
                    int resultCode = jsonObject.getInt("resultCode");
                    if (resultCode == 0) {
                        notifyData = gson.fromJson(response, AllNotify.class);
                        showNotifyList();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onProgress(Request call, long size, long length) {

        }

        // Nothing happens on failure, so the list simply stays empty.
        @Override
        public void onFailure(Request call, Exception error) {

        }
    };

    private void showNotifyList() {
        // The ListView is looked up here rather than in initViews, so this method works on its own
        // whenever it is called.
        listView = (ListView) findViewById(R.id.lv);

        if (notifyData != null) {

            List<AllNotify.DataBean.NotifyListBean> notify_list = notifyData.getData().getNotify_list();
            CommonAdapter adapter = new CommonAdapter<AllNotify.DataBean.NotifyListBean>(notify_list, R.layout.item_school_notify_lv, new CommonAdapter.ItemRenderer<AllNotify.DataBean.NotifyListBean>() {
                @Override
                public void render(CommonAdapter.ViewHolder holder, final AllNotify.DataBean.NotifyListBean data, int position) {
                    holder.findView(R.id.tv_detail);
                    // setText returns the holder, so calls chain; the department name goes in
                    // tv_name and the creation time in tv_time.
                    holder.setText(R.id.tv_name, data.getPublish_department()).setText(R.id.tv_time, data.getCreate_time());
                    ImageView iv_avater = (ImageView) holder.findView(R.id.iv_avater);
                    ImageLoader.getInstance().displayImage(data.getPublish_department_avatar(), iv_avater, imageOptions);
                    ((TextView) holder.findView(R.id.tv_content)).setText(data.getTitle());

                    ImageView iv_latest = (ImageView) holder.findView(R.id.iv_latest);

                    // Only the first row, the newest notice, turns on the latest marker.
                    if (position == 0) {
                        iv_latest.setVisibility(View.VISIBLE);
                    }
                }
            });

            listView.setAdapter(adapter);
            // position indexes notify_list directly, because the adapter shows that list in order
            // with no header rows.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    JSONObject jsonObject;
                    try {
                        // The tapped bean is serialised with Gson and reparsed as a JSONObject,
                        // because SourceClickListener takes a JSONObject.
                        String data = gson.toJson(notifyData.getData().getNotify_list().get(position));
                        jsonObject = new JSONObject(data);
                        SourceClickListener listener = new SourceClickListener(SchoolNotifyActivity.this, jsonObject);
                        // The listener is run right away with the tapped row's view, as though
                        // that row had been clicked.
                        listener.onClick(view);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
