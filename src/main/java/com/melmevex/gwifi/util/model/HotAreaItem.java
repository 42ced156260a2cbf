/*
 * Holds one entry of the home page's hot area: a title, an image URL, a product tag and type, a
 * numeric type and a WAP URL, all kept as plain fields.
 */
package com.melmevex.gwifi.util.model;

/**
 * 首页热门区域的一项
 */
public class HotAreaItem {

	private String title;
	private String imageUrl;
	private String productTag;
	private String productType;
	/**
	 * Boxed Integer, so it stays null until setType is called.
	 */
	private Integer type;
	private String wapUrl;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getProductTag() {
		return productTag;
	}

	public void setProductTag(String productTag) {
		this.productTag = productTag;
	}

	public String getProductType() {
		return productType;
	}

	public void setProductType(String productType) {
		this.productType = productType;
	}

	/**
	 * The value set here is only stored.
	 */
	public void setType(Integer type) {
		this.type = type;
	}

	public String getWapUrl() {
		return wapUrl;
	}

	public void setWapUrl(String wapUrl) {
		this.wapUrl = wapUrl;
	}
}
