/*
 * Turns the product-detail answer, a map of nested maps and lists, into state on
 * VideoNewTvActivity. It first rejects a finishing page, a missing answer, a non-zero code and a
 * missing product. It then fills the names and counts, builds the episode lists with their
 * sources, loads the shared source list and the recommendations, and checks whether the product is
 * already followed. initEpisodeViews and initPlayer come last, once every field above has been
 * set.
 */
package com.melmevex.gwifi.functions.temp;

import com.melmevex.gwifi.R;
import com.melmevex.gwifi.base.activity.BaseActivity;
import com.melmevex.gwifi.db.dao.AttentionManager;
import com.melmevex.gwifi.domain.Video;
import com.melmevex.gwifi.http.callback.ResultCallback;
import com.melmevex.gwifi.util.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 视频详情的回复 (data: product, other, downloads, sources, recommend): fills the detail page,
 * its episodes, sources and recommendations, the follow state, then starts the player. A failed or
 * empty answer closes the page.
 */
class VideoDetailCallback extends ResultCallback<String> {
	final VideoNewTvActivity activity;

	VideoDetailCallback(VideoNewTvActivity activity) {
		this.activity = activity;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void doResultCallback(String code, HashMap<String, Object> hashMap) {
		// A late answer for a page that is closing is ignored.
		if (activity.isFinishing()) {
			return;
		}
		// Both values null means no answer came back at all, which is shown as a network problem.
		// Any other failure below is reported as a missing resource.
		if (code == null && hashMap == null) {
			BaseActivity.showToast("请检查网络");
			activity.finish();
			return;
		}
		if (!"0".equals(code) || hashMap == null || hashMap.get("product") == null) {
			BaseActivity.showToast("找不到资源啦！");
			activity.finish();
			return;
		}
		HashMap<String, Object> product = (HashMap<String, Object>) hashMap.get("product");
		HashMap<String, Object> other = (HashMap<String, Object>) hashMap.get("other");
		// Numbers arrive as a generic Number and are read through intValue. Once product is
		// present, its fields and the other map are expected to be present too.
		int productId = ((Number) product.get("productId")).intValue();
		String productName = (String) product.get("productName");
		int downloadCount = ((Number) product.get("downloadCount")).intValue();
		activity.videoName.setText(productName);
		activity.scanNumText.setText("已浏览" + StringUtil.formatCount(downloadCount) + "次");
		activity.director = "导演：" + other.get("videoDirector");
		activity.role = "主演：" + other.get("productAuthor");
		activity.brief = (String) product.get("remark");
		activity.videoType = (String) other.get("videoType");
		// A videoSet value of 2 marks a series; any other value does not.
		activity.isSeries = ((Number) other.get("videoSet")).intValue() == 2;

		// 剧集: number, title, file url and its sources
		ArrayList<HashMap<String, Object>> downloads = (ArrayList<HashMap<String, Object>>) hashMap.get("downloads");
		List<Object> episodeSources = new ArrayList<Object>();
		if (downloads != null) {
			// Each download adds one entry at the same index to fileUrls, episodeNames and
			// episodeSources. A title is added only when present, so episodeTitles can be shorter
			// and is not index-aligned with the other lists.
			for (HashMap<String, Object> download : downloads) {
				activity.fileUrls.add((String) download.get("fileUrl"));
				activity.episodeNames.add(String.valueOf(download.get("no")));
				if (download.get("title") != null) {
					activity.episodeTitles.add((String) download.get("title"));
				}
				episodeSources.add(VideoLoadCallback.toSources(download.get("fileSourceList")));
			}
		}
		// The arrays are snapshots of the lists as they stand after the loop.
		activity.episodeNos = activity.episodeNames.toArray(new String[0]);
		activity.episodeData = episodeSources.toArray();
		activity.sourceLists = VideoLoadCallback.toSources(hashMap.get("sources"));
		activity.loadSources(activity.sourceLists);
		// The icon is set only when selectedIndex falls within the loaded icons. With no sources,
		// for example, the list is empty and the current icon stays.
		if (activity.sourceIconIds.size() > activity.selectedIndex) {
			activity.urlIcon.setImageResource(activity.sourceIconIds.get(activity.selectedIndex));
		}

		activity.recommendVideos.addAll(VideoLoadCallback.toRecommends(hashMap.get("recommend"), activity.isSeries));
		activity.initRecommend();

		// 关注: the video as it would be followed, and whether it already is
		Video video = VideoLoadCallback.toVideo(product, activity.isSeries);
		activity.video = video;
		// A non-null record means the product is already followed; the record is kept on the
		// activity and drives the icon.
		activity.attentionFile = AttentionManager.getInstance().findFollowed(activity, "sid", productId);
		activity.attentionOn = activity.attentionFile != null;
		activity.attentionIcon.setImageResource(activity.attentionOn ? R.drawable.attention_yes : R.drawable.attention_no);
		// The cover loads only when the product has an image URL, and imageLoadingListener
		// receives the result.
		if (video.getImageUrl() != null) {
			ImageLoader.getInstance().loadImage(video.getImageUrl(), activity.imageLoadingListener);
		}

		activity.initEpisodeViews();
		activity.initPlayer();
	}
}
