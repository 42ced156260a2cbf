package com.melmevex.gwifi.formupload.view;

/**
 * Items are the integers minValue to maxValue inclusive. If minValue exceeds maxValue, getItem
 * returns null for every index.
 */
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

  public NumericWheelAdapter(int paramInt1, int paramInt2)
  {
    this(paramInt1, paramInt2, null);
  }

  public NumericWheelAdapter(int paramInt1, int paramInt2, String paramString)
  {
    this.minValue = paramInt1;
    this.maxValue = paramInt2;
    this.format = paramString;
  }

  @Override
public String getItem(int paramInt)
  {
    String str;
    if ((paramInt >= 0) && (paramInt < getItemsCount()))
    {
      // Index 0 maps to minValue. With min 1, index 4 gives 5, or "05" with format "%02d".
      int i = paramInt + this.minValue;
      if (this.format != null)
        str = String.format(this.format, new Object[] { Integer.valueOf(i) });
      else
        str = Integer.toString(i);
    }
    else
    {
      str = null;
    }
    return str;
  }

  @Override
public int getItemsCount()
  {
    return 1 + (this.maxValue - this.minValue);
  }

  @Override
public int getMaxLength()
  {
    // This is the character width of the widest value, plus one for a minus sign. For example,
    // -12..5 gives 3.
    int i = Integer.toString(Math.max(Math.abs(this.maxValue), Math.abs(this.minValue))).length();
    if (this.minValue < 0)
      i++;
    return i;
  }
}
