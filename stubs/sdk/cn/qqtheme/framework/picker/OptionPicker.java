/*
 * Stand-in for AndroidPicker's OptionPicker (cn.qqtheme.framework, not served by any registry): one wheel of options;
 * confirm tells the listener the picked index and text.
 */
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.view.View;
import android.widget.NumberPicker;

import java.util.Arrays;

public class OptionPicker extends WheelPicker {

    public interface OnOptionPickListener {
        void onOptionPicked(int index, String item);
    }

    private final String[] items;
    private int selectedIndex;
    private NumberPicker wheel;
    private OnOptionPickListener listener;

    public OptionPicker(Activity activity, String[] items) {
        super(activity);
        this.items = items;
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    /** The wheel's look: nothing to change on the plain wheel. */
    public void setDividerRatio(float ratio) {
    }

    /** The wheel's look: nothing to change on the plain wheel. */
    public void setShadowColor(int color, int alpha) {
    }

    public void setOnOptionPickListener(OnOptionPickListener listener) {
        this.listener = listener;
    }

    @Override
    protected View[] makeWheels() {
        wheel = newWheel();
        setItems(wheel, Arrays.asList(items), selectedIndex);
        return new View[]{wheel};
    }

    @Override
    protected void onSubmit() {
        if (listener != null && items.length > 0) {
            listener.onOptionPicked(wheel.getValue(), items[wheel.getValue()]);
        }
    }
}
