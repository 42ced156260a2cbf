/*
 * Parses the product-detail answer for VideoTvActivity and holds the static converters that
 * VideoDetailCallback also uses: toSources, toRecommends and toVideo. doResultCallback first
 * rejects failures, then fills the header fields and builds per-episode arrays, which it publishes
 * through PlayData's static fields. After that it loads the sources and picks the first, adds the
 * recommendations and follow state, and only then builds the pager and refreshes its adapters.
 * PlayData is overwritten on every answer, so the last answer handled wins.
 */
package com.melmevex.gwifi.functions.temp;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.melmevex.gwifi.R;
import com.melmevex.gwifi.base.activity.BaseActivity;
import com.melmevex.gwifi.db.dao.AttentionManager;
import com.melmevex.gwifi.domain.Video;
import com.melmevex.gwifi.http.callback.ResultCallback;
import com.melmevex.gwifi.util.PlayData;
import com.melmevex.gwifi.util.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 产品详情的回复 (data: product, other, downloads, sources, recommend): fills the detail page, its
 * sources, episodes and recommendations and the follow state, and hands the episodes to the
 * player (PlayData). A failed or empty answer closes the page.
 */
class VideoLoadCallback extends ResultCallback<String> {
	final VideoTvActivity activity;

	VideoLoadCallback(VideoTvActivity activity) {
		this.activity = activity;
	}

	/** A source is [channel code, definition code, url]. */
	static ArrayList<String[]> toSources(Object list) {
		ArrayList<String[]> sources = new ArrayList<String[]>();
		// Any input that is not a List, null included, yields an empty list. Each element must
		// itself be a List.
		if (list instanceof List) {
			for (Object source : (List) list) {
				List parts = (List) source;
				String[] item = new String[parts.size()];
				for (int i = 0; i < item.length; i++) {
					// Every part becomes text through String.valueOf, so a null part becomes the
					// string null and a number becomes its toString form.
					item[i] = String.valueOf(parts.get(i));
				}
				sources.add(item);
			}
		}
		return sources;
	}

	/** The answer's recommended videos (recommend: productName, productId, imgUrl). */
	@SuppressWarnings("unchecked")
	static List<Video> toRecommends(Object list, boolean tv) {
		List<Video> videos = new ArrayList<Video>();
		// A null value yields no videos. A non-null value must be a list of maps in which
		// productId is present.
		if (list != null) {
			for (HashMap<String, Object> temp : (List<HashMap<String, Object>>) list) {
				Video video = new Video();
				video.setTitle((String) temp.get("productName"));
				video.setSid(((Number) temp.get("productId")).intValue());
				video.setImageUrl((String) temp.get("imgUrl"));
				// Every recommendation gets the tv flag of the page it appears on, not its own.
				video.setTV(tv);
				videos.add(video);
			}
		}
		return videos;
	}

	/** The product as the video that a follow records. */
	static Video toVideo(HashMap<String, Object> product, boolean tv) {
		Video video = new Video();
		video.setTitle((String) product.get("productName"));
		video.setSid(((Number) product.get("productId")).intValue());
		video.setImageUrl((String) product.get("imgUrl"));
		video.setDownloadCount(((Number) product.get("downloadCount")).intValue());
		// fileTotalSize is multiplied by 1024 and truncated to a long; for example, 1.5 becomes
		// 1536.
		video.setFileTotalSize((long) (((Number) product.get("fileTotalSize")).doubleValue() * 1024));
		// Tags are read as a list and stored as the single string StringUtil.join makes from it.
		video.setTags(StringUtil.join((List) product.get("tags")));
		video.setTV(tv);
		return video;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void doResultCallback(String code, HashMap<String, Object> hashMap) {
		if (activity.isFinishing()) {
			return;
		}
		// Unlike VideoDetailCallback, a null code on its own already counts as a network problem.
		// Every other failure, including a zero code without a product, reports a missing
		// resource.
		if (!"0".equals(code) || hashMap == null || hashMap.get("product") == null) {
			BaseActivity.showToast(code == null ? "请检查网络" : "找不到资源啦！");
			activity.finish();
			return;
		}
		HashMap<String, Object> product = (HashMap<String, Object>) hashMap.get("product");
		HashMap<String, Object> other = (HashMap<String, Object>) hashMap.get("other");
		int productId = ((Number) product.get("productId")).intValue();
		int downloadCount = ((Number) product.get("downloadCount")).intValue();
		// Uses the same 1024 scaling as toVideo, so totalSize matches the followed video's size.
		activity.totalSize = (long) (((Number) product.get("fileTotalSize")).doubleValue() * 1024);
		activity.nameTv.setText((String) product.get("productName"));
		// score and date are optional and show as empty text when absent.
		activity.scoreTv.setText(product.get("score") == null ? "" : String.valueOf(product.get("score")));
		activity.timeTv.setText(product.get("date") == null ? "" : String.valueOf(product.get("date")));
		activity.sizeTv.setText(StringUtil.formatSize(activity.totalSize));
		activity.scanNumTv.setText("已浏览" + StringUtil.formatCount(downloadCount) + "次");
		activity.videoType = (String) other.get("videoType");
		// A videoSet value of 2 marks a series; every other value makes isTv false.
		activity.isTv = ((Number) other.get("videoSet")).intValue() == 2;
		activity.imageUrl = (String) product.get("imgUrl");
		if (activity.imageUrl != null) {
			ImageLoader.getInstance().displayImage(activity.imageUrl, activity.videoTvIv, activity.imageListener);
		}

		ArrayList<HashMap<String, Object>> downloads = (ArrayList<HashMap<String, Object>>) hashMap.get("downloads");
		// A missing downloads list gives zero episodes and empty arrays rather than null.
		int count = downloads == null ? 0 : downloads.size();
		activity.downloadUrls = new String[count];
		activity.sourceData = new Object[count];
		for (int i = 0; i < count; i++) {
			HashMap<String, Object> download = downloads.get(i);
			activity.downloadUrls[i] = (String) download.get("fileUrl");
			// episodeNames and flags are appended to rather than reset. The arrays, by contrast,
			// are rebuilt to exactly count entries.
			activity.episodeNames.add(String.valueOf(download.get("no")));
			// A missing isWap counts as 0.
			activity.flags.add(download.get("isWap") == null ? 0 : ((Number) download.get("isWap")).intValue());
			activity.sourceData[i] = toSources(download.get("fileSourceList"));
		}
		activity.episodeNos = activity.episodeNames.toArray(new String[0]);
		activity.totalEpisode = count;
		// The arrays are shared with PlayData by reference, not copied.
		PlayData.urls = activity.downloadUrls;
		PlayData.totalNos = activity.episodeNos;
		PlayData.episodes = activity.sourceData;

		ArrayList<String[]> sources = toSources(hashMap.get("sources"));
		// With no shared sources, the label, the icon and currentUrl keep their old values.
		// Otherwise source 0 becomes current, which relies on loadSources having filled
		// sourceNames, sourceIconIds and sourceUrls.
		if (sources.size() > 0) {
			activity.loadSources(sources);
			activity.urlTv.setText(activity.sourceNames.get(0));
			activity.urlIv.setImageResource(activity.sourceIconIds.get(0));
			activity.currentUrl = activity.sourceUrls[0];
			activity.sourceAdapter.notifyDataSetChanged();
		}

		activity.videos.addAll(toRecommends(hashMap.get("recommend"), activity.isTv));
		activity.video = toVideo(product, activity.isTv);
		activity.attentionFile = AttentionManager.getInstance().findFollowed(activity, "sid", productId);
		// Only the followed state is drawn here; when the product is not followed, the icon and
		// label keep their initial look.
		if (activity.attentionFile != null) {
			activity.attentionIv.setImageResource(R.drawable.attention_yes);
			activity.attentionTv.setText("已关注");
		}

		// The adapter is read only after initPager and is cast to PagerAdapterImpl, so the pager
		// must hold that adapter by then.
		activity.initPager();
		PagerAdapterImpl pages = (PagerAdapterImpl) ((ViewPager) activity.findViewById(R.id.video_tv_pager)).getAdapter();
		// brief holds the director, the actors and the remark, in that order.
		pages.brief = new String[] { "导演：" + other.get("videoDirector"), "主演：" + other.get("productAuthor"),
				(String) product.get("remark") };
		pages.showBrief();
		// For a non-series the episode tab is hidden.
		if (!activity.isTv) {
			activity.tvTab.setVisibility(View.GONE);
		}
		// Both adapters are refreshed last, after all the data they show has been filled.
		activity.episodeAdapter.notifyDataSetChanged();
		activity.recommendAdapter.notifyDataSetChanged();
	}
}
