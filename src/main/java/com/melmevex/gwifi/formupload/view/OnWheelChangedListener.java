/*
 * Callback invoked with a WheelView and two int values when that wheel changes.
 */
package com.melmevex.gwifi.formupload.view;

public abstract interface OnWheelChangedListener
{
  public abstract void onChanged(WheelView paramWheelView, int paramInt1, int paramInt2);
}
