/*
 * Callbacks a WheelView listener receives when scrolling starts and when it finishes.
 */
package com.melmevex.gwifi.formupload.view;

public abstract interface OnWheelScrollListener
{
  public abstract void onScrollingFinished(WheelView wheel);

  public abstract void onScrollingStarted(WheelView wheel);
}
