/*
 * Handles the product-detail HTTP response for VideoTvActivity. It shows a loading indicator on
 * start, and on a network failure it shows a toast and closes the screen. On success it parses the
 * JSON map into the activity's fields and views. Only a response whose request is the activity's
 * detailRequest is processed. That path fills the download arrays and copies them into PlayData's
 * static fields, then builds the recommendation list and records a click statistic by tag. Last,
 * it either marks the video as followed or builds a videoInfo record and starts the cover load
 * that re-enables the follow button.
 */
package com.melmevex.gwifi.functions.temp;

import android.util.Log;
import android.view.View;

import com.melmevex.gwifi.R;
import com.melmevex.gwifi.http.ResponseCallback;
import com.melmevex.gwifi.base.activity.BaseActivity;
import com.melmevex.gwifi.base.app.GBApplication;
import com.melmevex.gwifi.db.dao.AttentionManager;
import com.melmevex.gwifi.domain.Video;
import com.melmevex.gwifi.util.ClickStatUtil;
import com.melmevex.gwifi.util.AppConstants;
import com.melmevex.gwifi.util.JsonUtil;
import com.melmevex.gwifi.util.ResultMessages;
import com.melmevex.gwifi.util.StringUtil;
import com.melmevex.gwifi.util.PlayData;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Request;

class ProductDetailCallback extends ResponseCallback<String> {

	final VideoTvActivity activity;
	ProductDetailCallback(VideoTvActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStart(Request request) {
		activity.showLoading("正在加载…");
	}

	@Override
	public void onFailure(Request request, Exception e) {
		// Responses can arrive after the activity has begun finishing, so they are dropped here
		// rather than touching a closing screen.
		if (activity.isFinishing())
			return;
		BaseActivity.showToast("请检查网络");
		activity.hideLoading();
		activity.finish();
	}

	@Override
	public void onProgress(Request request, long current, long total) {
	}

	@Override
	@SuppressWarnings({ "unchecked" })
	public void onSuccess(Request request, String entity) {
		if (activity.isFinishing())
			return;
		activity.hideLoading();
		// This is an identity comparison, so a response for any other request only hides the
		// loader.
		if (request == activity.detailRequest) {
			HashMap<String, Object> map = JsonUtil.parseMap(entity.getBytes());
			// A null map means the body could not be parsed, and the screen is closed.
			if (map==null) {
				BaseActivity.showToast("抱歉,数据解析失败！");
				activity.finish();
				return;
			} 
			// 是否成功
			Integer resultCode = (Integer) map.get("resultCode");
			// Any result code that ResultMessages does not treat as success closes the screen.
			if (!ResultMessages.isSuccess(resultCode)) {
				BaseActivity.showToast("找不到资源啦！");
				activity.finish();
				return;
			}
			// 获取数据
			HashMap<String, Object> data = (HashMap<String, Object>) map.get("data");
			// product, other, downloads and recommends are dereferenced below without null checks,
			// so the response must contain them. sources and imgPreview may be absent.
			HashMap<String, Object> product = (HashMap<String, Object>)data.get("product");
			ArrayList<Video> tempVideoList = new ArrayList<Video>();
			HashMap<String, Object> other = (HashMap<String, Object>) data.get("other");
			ArrayList<String> imgPreviews = (ArrayList<String>) data.get("imgPreview");
			ArrayList<HashMap<String, Object>> recommends = (ArrayList<HashMap<String, Object>>) data.get("recommend");
			ArrayList<HashMap<String, Object>> downloads = (ArrayList<HashMap<String, Object>>) data.get("downloads");
			ArrayList<String[]> sources = (ArrayList<String[]>) data.get("sources");
			// Only the first source sets the label and icon. Elements 0 and 1 are parsed with
			// parseInt, which throws NumberFormatException on non-numeric text.
			if (sources!=null&&sources.size()>0) {
				String[] first = sources.get(0);
				int sourceCode = Integer.parseInt(first[0]);
				int defCode = Integer.parseInt(first[1]);
				activity.sizeText.setText(AppConstants.getChannelName(sourceCode)+" "+AppConstants.getDefinitionName(defCode));
				activity.sourceIcon.setImageResource(AppConstants.getSourceIcon(sourceCode));
				activity.setSources(sources);
			}
			activity.titleText.setText((String) product.get("productName"));
			if (imgPreviews!=null&&imgPreviews.size()>0) {
				activity.previewUrl = imgPreviews.get(0);
				ImageLoader.getInstance().displayImage(activity.previewUrl,
						activity.previewImage,
						GBApplication.getInstance().previewDisplayOptions);
			} else {
				activity.previewImage.setVisibility(View.GONE);
			}
			Double fileTotalSize = (Double) product.get("fileTotalSize");
			activity.episodeAvailable = (Integer) other.get("episodeAvailable");
			// **********************获得下载地址url******************************
			activity.fileUrls = new String[downloads.size()];
			activity.fileSourceLists = new Object[downloads.size()];
			for (int i = 0; i < downloads.size(); i++) {
				HashMap<String, Object> temp = ((HashMap<String, Object>) downloads.get(i));
				if (temp.get("no").toString() != null) {
					activity.fileNoList.add(temp.get("no").toString());
				}
				if (temp.get("fileUrl").toString() != null) {
					activity.fileUrls[i] = temp.get("fileUrl").toString();
				}
				if (temp.containsKey("isWap")) {
					activity.wapFlagList.add(Integer.parseInt(temp.get(
							"isWap").toString()));
				}
				ArrayList<String[]> temp1 = (ArrayList<String[]>) temp.get("fileSourceList");
				activity.fileSourceLists[i] = temp1;
			}
			// firstWapUrl is element 2 of the first entry in the first download's source list. It
			// stays unset when that list is null or empty.
			if (activity.fileSourceLists != null && activity.fileSourceLists.length > 0) {
				if ((ArrayList<String[]>) (activity.fileSourceLists[0]) != null
						&& ((ArrayList<String[]>) (activity.fileSourceLists[0])).size() > 0) {
					activity.firstWapUrl = ((ArrayList<String[]>) (activity.fileSourceLists[0])).get(0)[2];
					Log.e("TAG","firstWapUrl>>"+activity.firstWapUrl);
				}
			}
			
			if (activity.fileUrls.length > 0)
				Log.e("TAG","fileUrls[0].."+activity.fileUrls[0]);
			// fileNoArray is a snapshot of fileNoList in the same order as the downloads that
			// supplied a "no" value.
			activity.fileNoArray = (String[]) activity.fileNoList.toArray(new String[activity.fileNoList.size()]);
			// PlayData receives the same array references, so later changes to these arrays are
			// visible through PlayData as well.
			PlayData.fileUrls = activity.fileUrls;
			PlayData.fileNos = activity.fileNoArray;
			PlayData.fileSourceLists = activity.fileSourceLists;
			
			// *******************************************************************
			for (HashMap<String, Object> temp : recommends) {
				Video video = new Video();
				video.setTitle((String) temp.get("productName"));
				video.setSid((Integer) temp.get("productId"));
				video.setImageUrl((String) temp.get("imgUrl"));
				video.setTV((Integer) other.get("videoSet") == 2);
				tempVideoList.add(video);
			}
			activity.videoList = tempVideoList;
			// A videoSet value of 2 marks a series. For anything else the episode layout is
			// hidden.
			activity.isTvSeries = (Integer) other.get("videoSet") == 2;
			if (!activity.isTvSeries) {
				activity.episodeLayout.setVisibility(View.GONE);
			}
			// refreshViews runs only after videoList and isTvSeries have been set.
			activity.refreshViews();
			if (activity.directorText != null)
				activity.directorText.setText((String) other.get("videoDirector"));
			
			if (activity.authorText != null)
				activity.authorText.setText((String) other.get("productAuthor"));
			if (activity.remarkText != null)
				activity.remarkText.setText((String) product.get("remark"));

			// /////根据视频标签判断是什么类型的视频///////////
			ArrayList<String[]> tags = (ArrayList<String[]>) product.get("tags");
			// Each tag is a string array whose element 1 is its name, and firstTag takes the first
			// tag's name. The names are what the tag string and the follow record hold.
			if (tags!=null&&tags.size()>0&&tags.get(0).length>1)
				activity.firstTag = tags.get(0)[1];
			// Only tags with at least two elements contribute a name. The names are joined with
			// two spaces for the category check below.
			ArrayList<String> tagNames = new ArrayList<String>();
			if (tags != null)
				for (String[] tag : tags)
					if (tag.length > 1)
						tagNames.add(tag[1]);
			String tagstr = StringUtil.join(tagNames, "  ");
			// The checks run in the order series, movie, variety, and the first match wins. A tag
			// string containing both "电视剧" and "电影" records only a series click. A string with
			// none of the three records nothing.
			if (tagstr.contains("电视剧")) {
				ClickStatUtil.recordTvSeries(
						GBApplication.getInstance(),
						activity.titleText.getText().toString(),activity.clickStatSource);
			} else if (tagstr.contains("电影")) {
				ClickStatUtil.recordMovie(
						GBApplication.getInstance(),
						activity.titleText.getText().toString(),activity.clickStatSource);
			} else if (tagstr.contains("综艺")) {
				ClickStatUtil.recordVariety(
						GBApplication.getInstance(),
						activity.titleText.getText().toString(),activity.clickStatSource);
			} 
			String scoreStr = (String) product.get("score");
			activity.scoreText.setText(scoreStr);

			String dateStr = (String) product.get("date");
			activity.dateText.setText(dateStr);

			Double filedouble = (Double) product.get("fileTotalSize");
			// fileTotalSize is multiplied by 1024 and truncated to a long before formatting. For
			// example, 1.5 becomes 1536.
			activity.fileSizeText.setText(StringUtil
					.formatSize((long) (filedouble * 1024)));

			// Unboxing throws NullPointerException if downloadCount is missing.
			int downcountinted = (Integer) product.get("downloadCount");
			activity.browseCountText.setText("已浏览" + StringUtil.formatCount(downcountinted) + "次");
			// The lookup is by "sid" against productId. A non-null result means the video is
			// already followed.
			activity.followedVideo = AttentionManager.getInstance().findFollowed(activity,
					"sid", (Integer) product.get("productId"));
			if (activity.followedVideo != null) {
				activity.followIcon.setImageResource(R.drawable.attention_yes);
				activity.followText.setText("已关注");
			} else {
				// videoInfo is built only for videos that are not yet followed. Its cover load
				// goes through coverLoadingListener, which controls the follow button.
				activity.videoInfo = new Video();
				activity.videoInfo.setTitle((String) product.get("productName"));
				activity.videoInfo.setImageUrl((String) product.get("imgUrl"));
				// With no imgUrl, no cover load starts and coverBitmap is not set here.
				if (activity.videoInfo.getImageUrl() != null) {
					ImageLoader.getInstance().loadImage(activity.videoInfo.getImageUrl(), activity.coverLoadingListener);
				}
				activity.videoInfo.setDownloadCount((Integer) product.get("downloadCount"));
				activity.videoInfo.setSid((Integer) product.get("productId"));
				Double fileTotalSizeDouble = (Double) product.get("fileTotalSize");
				activity.fileSizeBytes = (long) (fileTotalSizeDouble * 1024);
				activity.videoInfo.setFileTotalSize((long) (fileTotalSizeDouble * 1024));
				activity.videoInfo.setTV((Integer)other.get("videoSet")==2);
				String tagsString = StringUtil.join(tagNames);
				activity.videoInfo.setTags(tagsString);
			}
			// The content becomes visible only after every field above has been filled.
			activity.contentLayout.setVisibility(View.VISIBLE);
		}
	}
}
