package com.melmevex.edu.functionModule.main.circle.article;

/**
 * 热门页（旧版圈子首页 com.melmevex.edu.circle.CircleHomeFragment 的第一页）。
 * 热门即新版圈子首页的"精选"（type 3102，附推荐用户、圈子和话题），由 CircleHomeFragment 实现。
 */
public class HotArticleFragment extends CircleHomeFragment {
}
