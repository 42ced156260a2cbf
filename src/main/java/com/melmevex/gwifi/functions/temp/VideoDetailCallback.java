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

	/** A source is [channel code, definition code, url]. */
	private static ArrayList<String[]> toSources(Object list) {
		ArrayList<String[]> sources = new ArrayList<String[]>();
		if (list instanceof List) {
			for (Object source : (List) list) {
				List parts = (List) source;
				String[] item = new String[parts.size()];
				for (int i = 0; i < item.length; i++) {
					item[i] = String.valueOf(parts.get(i));
				}
				sources.add(item);
			}
		}
		return sources;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void doResultCallback(String code, HashMap<String, Object> hashMap) {
		if (activity.isFinishing()) {
			return;
		}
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
		int productId = ((Number) product.get("productId")).intValue();
		String productName = (String) product.get("productName");
		int downloadCount = ((Number) product.get("downloadCount")).intValue();
		activity.videoName.setText(productName);
		activity.scanNumText.setText("已浏览" + StringUtil.formatCount(downloadCount) + "次");
		activity.director = "导演：" + other.get("videoDirector");
		activity.role = "主演：" + other.get("productAuthor");
		activity.brief = (String) product.get("remark");
		activity.videoType = (String) other.get("videoType");
		activity.isSeries = ((Number) other.get("videoSet")).intValue() == 2;

		// 剧集: number, title, file url and its sources
		ArrayList<HashMap<String, Object>> downloads = (ArrayList<HashMap<String, Object>>) hashMap.get("downloads");
		List<Object> episodeSources = new ArrayList<Object>();
		if (downloads != null) {
			for (HashMap<String, Object> download : downloads) {
				activity.fileUrls.add((String) download.get("fileUrl"));
				activity.episodeNames.add(String.valueOf(download.get("no")));
				if (download.get("title") != null) {
					activity.episodeTitles.add((String) download.get("title"));
				}
				episodeSources.add(toSources(download.get("fileSourceList")));
			}
		}
		activity.episodeNos = activity.episodeNames.toArray(new String[0]);
		activity.episodeData = episodeSources.toArray();
		activity.sourceLists = toSources(hashMap.get("sources"));
		activity.loadSources(activity.sourceLists);
		if (activity.sourceIconIds.size() > activity.selectedIndex) {
			activity.urlIcon.setImageResource(activity.sourceIconIds.get(activity.selectedIndex));
		}

		ArrayList<HashMap<String, Object>> recommends = (ArrayList<HashMap<String, Object>>) hashMap.get("recommend");
		if (recommends != null) {
			for (HashMap<String, Object> temp : recommends) {
				Video video = new Video();
				video.setTitle((String) temp.get("productName"));
				video.setSid(((Number) temp.get("productId")).intValue());
				video.setImageUrl((String) temp.get("imgUrl"));
				video.setTV(activity.isSeries);
				activity.recommendVideos.add(video);
			}
		}
		activity.initRecommend();

		// 关注: the video as it would be followed, and whether it already is
		Video video = new Video();
		video.setTitle(productName);
		video.setSid(productId);
		video.setImageUrl((String) product.get("imgUrl"));
		video.setDownloadCount(downloadCount);
		video.setFileTotalSize((long) (((Number) product.get("fileTotalSize")).doubleValue() * 1024));
		video.setTags(StringUtil.join((List) product.get("tags")));
		video.setTV(activity.isSeries);
		activity.video = video;
		activity.attentionFile = AttentionManager.getInstance().findFollowed(activity, "sid", productId);
		activity.attentionOn = activity.attentionFile != null;
		activity.attentionIcon.setImageResource(activity.attentionOn ? R.drawable.attention_yes : R.drawable.attention_no);
		if (video.getImageUrl() != null) {
			ImageLoader.getInstance().loadImage(video.getImageUrl(), activity.imageLoadingListener);
		}

		activity.initEpisodeViews();
		activity.initPlayer();
	}
}
