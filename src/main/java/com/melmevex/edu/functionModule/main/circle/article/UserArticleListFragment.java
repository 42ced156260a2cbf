/*
 * Shows one user's articles in pages. onCreateView reads the "userId" argument, puts a null header
 * at row 0 and requests page 1, and the scroll listener asks for the next page near the end. The
 * listener and the network callbacks share the paging fields: canLoadMore allows one request at a
 * time, noMore stops paging after an empty page, and currentPage is rolled back on failure.
 * Articles are parsed from the JSON answer and appended to the list the adapter shows.
 */
package com.melmevex.edu.functionModule.main.circle.article;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melmevex.edu.R;
import com.melmevex.edu.functionModule.main.chat.util.OkHttpManager;
import com.melmevex.edu.functionModule.main.chat.util.Utils;
import com.melmevex.edu.functionModule.main.circle.adapter.CircleArticleAdapter;
import com.melmevex.edu.functionModule.main.circle.bean.ArticleBean;
import com.melmevex.edu.functionModule.main.circle.bean.ArticleUserBean;
import com.melmevex.edu.functionModule.main.circle.listener.EndlessRecyclerOnScrollListener;
import com.melmevex.edu.util.AppConstants;

import okhttp3.Request;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用户中心 动态页: 参数"userId"用户发表的文章, 滑到底部加载下一页
 */
public class UserArticleListFragment extends Fragment {

    private RecyclerView articleRecycler;
    private TextView emptyView;
    private CircleArticleAdapter articleAdapter;
    /**
     * Kept when the view is re-created; a non-empty list on a new view means the header and data
     * are already there, so nothing is reloaded.
     */
    private List<ArticleBean> articles = new ArrayList<ArticleBean>();
    private int userId;
    /**
     * The last page requested; pages start at 1.
     */
    private int currentPage = 1;
    /**
     * False while a request is running, so scroll events do not start another one.
     */
    private boolean canLoadMore = true;
    /**
     * Set once a page comes back with no articles; paging then stops for the life of the fragment.
     */
    private boolean noMore = false;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.circle_user_article_list_fragment, container, false);
        if (getArguments() != null) {
            // Without arguments, userId stays 0 and that id is sent.
            userId = getArguments().getInt("userId");
        }
        articleRecycler = (RecyclerView) rootView.findViewById(R.id.article_list_recycler);
        emptyView = (TextView) rootView.findViewById(R.id.data_empty);
        articleRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        // 第0行为头部
        boolean firstLoad = articles.isEmpty();
        if (firstLoad) {
            // The null entry is the header at position 0, so article rows start at 1 and the list
            // holds articles only when its size is above 1.
            articles.add(null);
        }
        articleAdapter = new CircleArticleAdapter(getActivity(), articles);
        articleRecycler.setAdapter(articleAdapter);
        articleRecycler.addOnScrollListener(new EndlessRecyclerOnScrollListener(getActivity()) {
            @Override
            protected void loadMore(int itemCount, int lastItem) {
                if (canLoadMore && !noMore) {
                    // Cleared before the call and set again in both callbacks, so at most one page
                    // request is in flight; the page is advanced first so that a failure can roll
                    // it back.
                    canLoadMore = false;
                    articleAdapter.setFooterState(AppConstants.OPTION_ONE);
                    currentPage++;
                    loadArticles(currentPage);
                }
            }
        });
        // Only the first creation loads; a re-created view reuses the articles already loaded.
        if (firstLoad) {
            loadArticles(currentPage);
        }
        return rootView;
    }

    private void loadArticles(final int page) {
        // The login map must hold "uid" and "orgId"; a missing value makes toString throw
        // NullPointerException.
        String loginUid = Utils.getLoginUser(getActivity()).get("uid").toString();
        String orgId = Utils.getLoginUser(getActivity()).get("orgId").toString();
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", String.valueOf(userId));
        params.put("targetUid", loginUid);
        params.put("orgId", orgId);
        params.put("type", String.valueOf(3103));
        params.put("circleId", "0");
        params.put("page", String.valueOf(page));
        // Callbacks arrive on the main thread through OkHttpManager, so fields and views are
        // updated directly.
        OkHttpManager.postAsync(Utils.getServerAddress(getActivity().getApplicationContext(), "http://203.0.113.10:8080/GIeduIM/getArticleList"), params, new OkHttpManager.DataCallBack() {
            @Override
            public void requestFailure(Request request, IOException e) {
                // Rolls the page back so the next scroll retries it; e.g. a failed page 3 leaves
                // currentPage at 2, and the next loadMore asks for 3 again.
                currentPage = page - 1;
                canLoadMore = true;
                // The adapter is updated only while the fragment is attached.
                if (isAdded()) {
                    articleAdapter.setFooterState(AppConstants.OPTION_THREE);
                }
            }

            @Override
            public void requestSuccess(String result) throws Exception {
                // Reset before the isAdded check, so paging is not left blocked when the fragment
                // is detached.
                canLoadMore = true;
                if (!isAdded()) {
                    return;
                }
                JSONObject resultObject = new JSONObject(result);
                List<ArticleBean> pageArticles = new ArrayList<ArticleBean>();
                // Any status other than 200 counts as an empty page: noMore is set and paging
                // stops.
                if (resultObject.getInt("status") == 200) {
                    JSONArray articleArray = resultObject.getJSONArray("data");
                    for (int i = 0; i < articleArray.length(); i++) {
                        // A parse error in any article throws out of requestSuccess, where
                        // OkHttpManager logs it; nothing from that page is added, and noMore stays
                        // false.
                        pageArticles.add(parseArticle(articleArray.getJSONObject(i)));
                    }
                }
                if (pageArticles.size() > 0) {
                    articles.addAll(pageArticles);
                    articleAdapter.setFooterState(AppConstants.OPTION_ZERO);
                } else {
                    noMore = true;
                    // An empty first page keeps OPTION_ZERO and shows the empty view below
                    // instead; OPTION_TWO is used only after at least one page has loaded.
                    articleAdapter.setFooterState(page > 1 ? AppConstants.OPTION_TWO : AppConstants.OPTION_ZERO);
                }
                // A size above 1 means at least one article besides the null header.
                emptyView.setVisibility(articles.size() > 1 ? View.GONE : View.VISIBLE);
            }
        });
    }

    /**
     * Numeric fields go through Integer.parseInt, so a value that is not a whole number within int
     * range throws and the whole page is dropped.
     */
    private ArticleBean parseArticle(JSONObject articleObject) throws Exception {
        ArticleBean articleBean = new ArticleBean();
        articleBean.setArticleId(Integer.parseInt(Utils.getJsonDataFromField(articleObject, "articleId", "0")));
        articleBean.setCircleId(Integer.parseInt(Utils.getJsonDataFromField(articleObject, "circleId", "0")));
        articleBean.setComments(Integer.parseInt(Utils.getJsonDataFromField(articleObject, "comments", "0")));
        articleBean.setContent(Utils.getJsonDataFromField(articleObject, "content", ""));
        articleBean.setCreatedTime(Integer.parseInt(Utils.getJsonDataFromField(articleObject, "createdTime", "0")));
        articleBean.setImage1(Utils.getJsonDataFromField(articleObject, "image1", ""));
        articleBean.setImage2(Utils.getJsonDataFromField(articleObject, "image2", ""));
        articleBean.setImage3(Utils.getJsonDataFromField(articleObject, "image3", ""));
        articleBean.setImage4(Utils.getJsonDataFromField(articleObject, "image4", ""));
        articleBean.setImage5(Utils.getJsonDataFromField(articleObject, "image5", ""));
        articleBean.setImage6(Utils.getJsonDataFromField(articleObject, "image6", ""));
        articleBean.setImage7(Utils.getJsonDataFromField(articleObject, "image7", ""));
        articleBean.setImage8(Utils.getJsonDataFromField(articleObject, "image8", ""));
        articleBean.setImage9(Utils.getJsonDataFromField(articleObject, "image9", ""));
        articleBean.setIsTop(Integer.parseInt(Utils.getJsonDataFromField(articleObject, "isTop", "0")));
        articleBean.setShares(Integer.parseInt(Utils.getJsonDataFromField(articleObject, "shares", "0")));
        articleBean.setThumbs(Integer.parseInt(Utils.getJsonDataFromField(articleObject, "thumbs", "0")));
        articleBean.setHits(Integer.parseInt(Utils.getJsonDataFromField(articleObject, "hits", "0")));
        articleBean.setUid(Integer.parseInt(Utils.getJsonDataFromField(articleObject, "uid", "0")));
        articleBean.setAnonymous(Integer.parseInt(Utils.getJsonDataFromField(articleObject, "anonymous", "0")));
        articleBean.setArticleType(Integer.parseInt(Utils.getJsonDataFromField(articleObject, "articleType", "0")));
        articleBean.setTrueName(Utils.getJsonDataFromField(articleObject, "trueName", ""));
        articleBean.setSex(Integer.parseInt(Utils.getJsonDataFromField(articleObject, "sex", "0")));
        articleBean.setHeadImg(Utils.getJsonDataFromField(articleObject, "headImg", ""));
        articleBean.setOrgName(Utils.getJsonDataFromField(articleObject, "orgName", ""));
        articleBean.setCircleName(Utils.getJsonDataFromField(articleObject, "circleName", ""));
        articleBean.setIsThumb(Integer.parseInt(Utils.getJsonDataFromField(articleObject, "isThumb", "0")));
        List<ArticleUserBean> likeUsers = new ArrayList<ArticleUserBean>();
        // optJSONArray returns null when userList is missing or is not an array; the loop then
        // does nothing, and the article gets an empty list, never null.
        JSONArray userArray = articleObject.optJSONArray("userList");
        for (int j = 0; userArray != null && j < userArray.length(); j++) {
            JSONObject userObject = userArray.getJSONObject(j);
            ArticleUserBean userBean = new ArticleUserBean();
            userBean.setUid(Integer.parseInt(Utils.getJsonDataFromField(userObject, "uid", "0")));
            userBean.setUserName(Utils.getJsonDataFromField(userObject, "userName", ""));
            userBean.setTrueName(Utils.getJsonDataFromField(userObject, "trueName", ""));
            userBean.setSex(Integer.parseInt(Utils.getJsonDataFromField(userObject, "sex", "0")));
            userBean.setHeadImg(Utils.getJsonDataFromField(userObject, "headImg", ""));
            userBean.setOrgName(Utils.getJsonDataFromField(userObject, "orgName", ""));
            likeUsers.add(userBean);
        }
        articleBean.setUserList(likeUsers);
        return articleBean;
    }
}
