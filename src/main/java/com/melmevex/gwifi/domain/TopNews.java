/*
 * Holds the parsed news list reply, where data wraps news_list and each entry has a title, image
 * urls, publisher and creation time. There are no setters, and any key missing from the reply
 * leaves its field null.
 */
package com.melmevex.gwifi.domain;

import java.util.List;

/**
 * 校园新闻 list reply; field names are the JSON keys.
 */
public class TopNews {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<NewsListBean> news_list;

        public List<NewsListBean> getNews_list() {
            return news_list;
        }

        public static class NewsListBean {

            private String title;
            /**
             * img_urls is null, not empty, when the reply has no such key, so guard it before
             * calling size() or indexing.
             */
            private List<String> img_urls;
            private String publish_user;
            /**
             * create_time stays the text exactly as received; no date parsing happens here.
             */
            private String create_time;

            public String getTitle() {
                return title;
            }

            public List<String> getImg_urls() {
                return img_urls;
            }

            public String getPublish_user() {
                return publish_user;
            }

            public String getCreate_time() {
                return create_time;
            }
        }
    }
}
