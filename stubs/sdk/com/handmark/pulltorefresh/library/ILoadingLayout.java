/**
 * Stand-in for the Android-PullToRefresh library (com.handmark.pulltorefresh, not on Maven Central):
 * the labels of a pull-to-refresh header or footer.
 */
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {

	void setPullLabel(CharSequence pullLabel);

	void setRefreshingLabel(CharSequence refreshingLabel);

	void setReleaseLabel(CharSequence releaseLabel);
}
