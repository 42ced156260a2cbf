/*
 * Wheel adapter that lists every integer from minValue to maxValue inclusive as text, optionally
 * through a format string.
 */
package com.melmevex.gwifi.formupload.view;

public class NumericWheelAdapter
  implements WheelAdapter
{
  public static final int DEFAULT_MAX = 9;
  private static final int DEFAULT_MIN = 0;
  private int maxValue;
  private int minValue;
  private String format;

  public NumericWheelAdapter()
  {
    this(0, 9);
  }

  public NumericWheelAdapter(int minValue, int maxValue)
  {
    this(minValue, maxValue, null);
  }

  public NumericWheelAdapter(int minValue, int maxValue, String format)
  {
    this.minValue = minValue;
    this.maxValue = maxValue;
    this.format = format;
  }

  @Override
public String getItem(int index)
  {
    String item;
    // Out-of-range indexes yield null. Example: with min 5, max 10 and format "%02d" there are 6
    // items, and index 2 gives value 7, shown as "07".
    if ((index >= 0) && (index < getItemsCount()))
    {
      int value = index + this.minValue;
      if (this.format != null)
        item = String.format(this.format, new Object[] { Integer.valueOf(value) });
      else
        item = Integer.toString(value);
    }
    else
    {
      item = null;
    }
    return item;
  }

  @Override
public int getItemsCount()
  {
    // Inclusive count: min 0 and max 9 give 10.
    return 1 + (this.maxValue - this.minValue);
  }

  @Override
public int getMaxLength()
  {
    // Width in characters of the widest value, plus one for a minus sign when min is negative: min
    // -12 and max 5 give "12", length 2, then 3.
    int length = Integer.toString(Math.max(Math.abs(this.maxValue), Math.abs(this.minValue))).length();
    if (this.minValue < 0)
      length++;
    return length;
  }
}
