/*
 * Builds a school-news section: a titled header that opens NewsListActivity, and a list filled
 * from a news-list request. createView inflates the layout, stores the context and the list view,
 * and then sends the request. noticeCallback accepts only the reply to the latest request, parses
 * it with Gson into TopNews, and installs NewsListAdapter and an item click handler. Each row
 * chooses one of three layouts from its number of images.
 */
package com.melmevex.gwifi.functions.template.view;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melmevex.gwifi.R;
import com.melmevex.gwifi.base.app.GBApplication;
import com.melmevex.gwifi.domain.TopNews;
import com.melmevex.gwifi.functions.temp.NewsListActivity;
import com.melmevex.gwifi.functions.template.click.SourceClickListener;
import com.melmevex.gwifi.http.ResponseCallback;
import com.melmevex.gwifi.util.GsonHolder;
import com.melmevex.gwifi.util.HttpRequester;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Request;

public class SchoolNewsBuilder2 implements TemplateBuilder {

    private ListView listView;
    private Request request;
    private Gson gson;
    /**
     * Holds the list from the latest accepted reply; the item click handler reads from it, so a
     * click resolves against that reply.
     */
    private List<TopNews.DataBean.NewsListBean> newsList;
    private LinearLayout topLayout;
    private Context context;
    private View rootView;

    ResponseCallback<String> noticeCallback = new ResponseCallback<String>() {
        @Override
        public void onStart(Request call) {

        }

        @Override
        public void onSuccess(Request call, String text) {

            // A reply whose request is not the one stored by the latest createView call is
            // ignored.
            if (SchoolNewsBuilder2.this.request == call) {
                try {
                    JSONObject obj = new JSONObject(text);
                    int status = obj.getInt("resultCode");
                    if (status == 0) {

                        TopNews topNews = gson.fromJson(text, TopNews.class);

                        newsList = topNews.getData().getNews_list();

                        // A missing or empty news list leaves the list view without an adapter or
                        // a click handler.
                        if (newsList != null && newsList.size() != 0) {

                            listView.setAdapter(new NewsListAdapter(newsList));

                            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                    TopNews.DataBean.NewsListBean newsListBean = newsList.get(position);

                                    try {

                                        // SourceClickListener takes a JSONObject, so the bean is
                                        // serialized back to JSON. The keys are Gson's serialized
                                        // field names.
                                        String strNewsListBean = gson.toJson(newsListBean);
                                        JSONObject obj = new JSONObject(strNewsListBean);
                                        new SourceClickListener(context, obj).onClick(view);

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }


                                }
                            });
                        }

                    }
                } catch (Exception e) {
                    // Parse errors are logged and the reply is dropped, which leaves the list view
                    // unchanged.
                    e.printStackTrace();
                }
            }

        }

        @Override
        public void onProgress(Request call, long itemsSize, long currentSize) {

        }

        @Override
        public void onFailure(Request call, Exception error) {

        }
    };

    @Override
    public View createView(final Context context, ViewGroup parent, JSONObject item, FragmentManager fragmentManager) throws JSONException {

        this.context = context;

        // The layout is inflated against parent without attaching, so its root layout params are
        // built for that parent.
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_schoolnews, parent, false);
        TextView tvSchool = (TextView) rootView.findViewById(R.id.tv_school);
        //校园头条布局标题
        String title = item.getString("child_layout_title");
        tvSchool.setText(title);

        if (gson == null) {
            gson = GsonHolder.getGson();
        }

        listView = (ListView) rootView.findViewById(R.id.lv);
        listView.setFocusable(false);
        topLayout = (LinearLayout) rootView.findViewById(R.id.ll_top);
        //点击头标题跳转到新闻list
        topLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context,NewsListActivity.class));
            }
        });

        // The request is sent after listView is stored, because the callback sets its adapter.
        request = HttpRequester.requestNewsList(noticeCallback, "",context);

        return rootView;

    }

    private class NewsListAdapter extends BaseAdapter{

        private final List<TopNews.DataBean.NewsListBean> newsList;

        public NewsListAdapter(List<TopNews.DataBean.NewsListBean> newsList) {
            this.newsList =newsList;
        }

        @Override
        public int getCount() {
            // A null list counts as empty.
            return newsList == null ? 0 : newsList.size();
        }

        @Override
        public Object getItem(int position) {
            return newsList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            TopNews.DataBean.NewsListBean newsListBean = newsList.get(position);
            // Images 0 selects the text-only row, 1 or 2 selects the one-image row showing the
            // first URL, and 3 or more selects the row showing the first three URLs. getImg_urls
            // must not be null.
            int size = newsListBean.getImg_urls().size();
            if (size == 0) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_newsbuilder_noimage, parent, false);

                TextView tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
                String title = newsListBean.getTitle();
                tvTitle.setText(title);

                TextView tvSource = (TextView) convertView.findViewById(R.id.tv_source);
                String source = newsListBean.getPublish_user();
                // An empty publisher keeps whatever text the row layout already has.
                if (!TextUtils.isEmpty(source)) {
                    tvSource.setText(source);
                }

                TextView tvTime = (TextView) convertView.findViewById(R.id.tv_time);
                String time = newsListBean.getCreate_time();
                tvTime.setText(time);

            }else if ((size == 1) || (size == 2)) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_newsbuilder_oneimage, parent, false);

                TextView tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
                String title = newsListBean.getTitle();
                tvTitle.setText(title);

                TextView tvSource = (TextView) convertView.findViewById(R.id.tv_source);
                String source = newsListBean.getPublish_user();
                if (!TextUtils.isEmpty(source)) {
                    tvSource.setText(source);
                }

                TextView tvTime = (TextView) convertView.findViewById(R.id.tv_time);
                String time = newsListBean.getCreate_time();
                tvTime.setText(time);

                ImageView imageView = (ImageView) convertView.findViewById(R.id.iv);

                ImageLoader.getInstance().displayImage(newsListBean.getImg_urls().get(0),imageView,GBApplication.getInstance().newsOptions);

            }else if (size >= 3){
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_newsbuilder_threeimage, parent, false);

                TextView tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
                String title = newsListBean.getTitle();
                tvTitle.setText(title);

                TextView tvSource = (TextView) convertView.findViewById(R.id.tv_source);
                String source = newsListBean.getPublish_user();
                if (!TextUtils.isEmpty(source)) {
                    tvSource.setText(source);
                }

                TextView tvTime = (TextView) convertView.findViewById(R.id.tv_time);
                String time = newsListBean.getCreate_time();
                tvTime.setText(time);

                ImageView imageView1 = (ImageView) convertView.findViewById(R.id.image1);
                ImageView imageView2 = (ImageView) convertView.findViewById(R.id.image2);
                ImageView imageView3 = (ImageView) convertView.findViewById(R.id.image3);

                ImageLoader.getInstance().displayImage(newsListBean.getImg_urls().get(0),imageView1,GBApplication.getInstance().newsOptions);
                ImageLoader.getInstance().displayImage(newsListBean.getImg_urls().get(1),imageView2,GBApplication.getInstance().newsOptions);
                ImageLoader.getInstance().displayImage(newsListBean.getImg_urls().get(2),imageView3,GBApplication.getInstance().newsOptions);

            }

            return convertView;
        }

    }

}
