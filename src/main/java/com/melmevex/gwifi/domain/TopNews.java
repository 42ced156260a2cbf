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

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private List<NewsListBean> news_list;

        public List<NewsListBean> getNews_list() {
            return news_list;
        }

        public void setNews_list(List<NewsListBean> news_list) {
            this.news_list = news_list;
        }

        public static class NewsListBean {

            private String title;
            private List<String> img_urls;
            private String publish_user;
            private String create_time;

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public List<String> getImg_urls() {
                return img_urls;
            }

            public void setImg_urls(List<String> img_urls) {
                this.img_urls = img_urls;
            }

            public String getPublish_user() {
                return publish_user;
            }

            public void setPublish_user(String publish_user) {
                this.publish_user = publish_user;
            }

            public String getCreate_time() {
                return create_time;
            }

            public void setCreate_time(String create_time) {
                this.create_time = create_time;
            }
        }
    }
}
