/*
 * Builds the requests of the video and TV screens and posts them through HttpRequester.post,
 * returning the Request it gives. Each method fills a parameter map, then hands over the path, the
 * map, the callback and the tag. Requests tied to the signed-in user start from the map
 * HttpRequester.userParams() returns; the others start from an empty map. The tag given here is
 * the one to pass later to cancel or cancelRequests, which both forward it to
 * HttpRequester.cancelRequests.
 */
package com.melmevex.gwifi.util;

import android.content.Context;

import com.melmevex.gwifi.http.ResponseCallback;

import java.util.HashMap;

import okhttp3.Request;

/**
 * Requests of the video and TV screens; written as HttpRequester's.
 */
public class VideoDataLoader {

	public static final String LOCAL_SOURCES_PATH = "video/localSources";
	public static final String VIDEO_DETAIL_PATH = "video/detail";
	public static final String LIVE_PATH = "video/live";
	public static final String LIVE_CHANNELS_PATH = "video/liveChannels";
	public static final String VIDEO_LIST_PATH = "video/list";
	/**
	 * Taken from AccountRequests, so a change to that path there also changes where loadProduct
	 * posts.
	 */
	public static final String PRODUCT_PATH = AccountRequests.PRODUCT_DETAIL_PATH;

	/** 本地片源 for the network the device is on */
	public static Request requestLocalSources(String network, ResponseCallback<String> callback, Object tag) {
		// Starts from an empty map, so no user fields are sent here; only the network goes up.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("network", network);
		return HttpRequester.post(LOCAL_SOURCES_PATH, params, callback, tag);
	}

	/** 视频详情 */
	public static Request requestVideoDetail(Context context, String productType, int productId,
			ResponseCallback<String> callback, Object tag) {
		// Sends the same parameters as loadProduct; the two requests differ only in their path.
		return HttpRequester.post(VIDEO_DETAIL_PATH, productParams(productType, productId), callback, tag);
	}

	/** 直播源 for the network the device is on */
	public static Request requestLive(String network, ResponseCallback<String> callback, Object tag) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("network", network);
		return HttpRequester.post(LIVE_PATH, params, callback, tag);
	}

	/** 直播频道列表 */
	public static Request requestLiveChannels(Context context, int page, int pageSize,
			ResponseCallback<String> callback, String tag) {
		// page and pageSize are added to the map from userParams, so they travel beside the user
		// fields.
		HashMap<String, Object> params = HttpRequester.userParams();
		params.put("page", page);
		params.put("pageSize", pageSize);
		return HttpRequester.post(LIVE_CHANNELS_PATH, params, callback, tag);
	}

	/** 视频分类列表 */
	public static Request requestVideoList(Context context, String tagId, int sort, int page,
			ResponseCallback<String> callback, String tag) {
		// Starts from an empty map, unlike requestLiveChannels, so only tagId, sort and page are
		// sent, with no user fields.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("tagId", tagId);
		params.put("sort", sort);
		params.put("page", page);
		return HttpRequester.post(VIDEO_LIST_PATH, params, callback, tag);
	}

	/** 产品详情 */
	public static Request loadProduct(Context context, String productType, int productId,
			ResponseCallback<String> callback, Object tag) {
		return HttpRequester.post(PRODUCT_PATH, productParams(productType, productId), callback, tag);
	}

	/** The signed-in user and the product */
	private static HashMap<String, Object> productParams(String productType, int productId) {
		// Each call gets its map from userParams and adds the two product keys to it; productId
		// goes in as a boxed Integer.
		HashMap<String, Object> params = HttpRequester.userParams();
		params.put("productType", productType);
		params.put("productId", productId);
		return params;
	}

	/**
	 * cancel and cancelRequests do the same thing under two names.
	 */
	public static void cancel(Object tag) {
		HttpRequester.cancelRequests(tag);
	}

	public static void cancelRequests(Object tag) {
		HttpRequester.cancelRequests(tag);
	}
}
