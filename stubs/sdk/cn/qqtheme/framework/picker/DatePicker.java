/*
 * Stand-in for AndroidPicker's DatePicker (cn.qqtheme.framework, not served by any registry): year, month and day
 * wheels within a range; turning a wheel tells the wheel listener, confirm tells the date listener the picked date
 * (month and day as two digits).
 */
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.view.View;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class DatePicker extends WheelPicker {

    public interface OnYearMonthDayPickListener {
        void onDatePicked(String year, String month, String day);
    }

    public interface OnWheelListener {
        void onYearWheeled(int index, String year);

        void onMonthWheeled(int index, String month);

        void onDayWheeled(int index, String day);
    }

    private int startYear = 1970, startMonth = 1, startDay = 1;
    private int endYear = 2050, endMonth = 12, endDay = 31;
    private int selectedYear, selectedMonth, selectedDay;
    private boolean resetWhileWheel = true;
    private NumberPicker yearWheel, monthWheel, dayWheel;
    private final List<String> years = new ArrayList<>();
    private final List<String> months = new ArrayList<>();
    private final List<String> days = new ArrayList<>();
    private OnYearMonthDayPickListener onDatePickListener;
    private OnWheelListener onWheelListener;

    public DatePicker(Activity activity) {
        super(activity);
        Calendar now = Calendar.getInstance();
        selectedYear = now.get(Calendar.YEAR);
        selectedMonth = now.get(Calendar.MONTH) + 1;
        selectedDay = now.get(Calendar.DAY_OF_MONTH);
    }

    /** The wheels' widths: they always share the row evenly here. */
    public void setUseWeight(boolean useWeight) {
    }

    public void setRangeStart(int year, int month, int day) {
        startYear = year;
        startMonth = month;
        startDay = day;
    }

    public void setRangeEnd(int year, int month, int day) {
        endYear = year;
        endMonth = month;
        endDay = day;
    }

    public void setSelectedItem(int year, int month, int day) {
        selectedYear = year;
        selectedMonth = month;
        selectedDay = day;
    }

    /** Whether turning the year or month wheel sends the lower wheels back to their first item. */
    public void setResetWhileWheel(boolean resetWhileWheel) {
        this.resetWhileWheel = resetWhileWheel;
    }

    public void setOnDatePickListener(OnYearMonthDayPickListener listener) {
        onDatePickListener = listener;
    }

    public void setOnWheelListener(OnWheelListener listener) {
        onWheelListener = listener;
    }

    public String getSelectedYear() {
        return years.isEmpty() ? String.valueOf(selectedYear) : years.get(yearWheel.getValue());
    }

    public String getSelectedMonth() {
        return months.isEmpty() ? fill(selectedMonth) : months.get(monthWheel.getValue());
    }

    public String getSelectedDay() {
        return days.isEmpty() ? fill(selectedDay) : days.get(dayWheel.getValue());
    }

    @Override
    protected View[] makeWheels() {
        yearWheel = newWheel();
        monthWheel = newWheel();
        dayWheel = newWheel();
        years.clear();
        for (int y = startYear; y <= endYear; y++) {
            years.add(String.valueOf(y));
        }
        setItems(yearWheel, years, years.indexOf(String.valueOf(selectedYear)));
        fillMonths(fill(selectedMonth));
        fillDays(fill(selectedDay));
        yearWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fillMonths(resetWhileWheel ? null : getSelectedMonth());
                fillDays(resetWhileWheel ? null : getSelectedDay());
                if (onWheelListener != null) {
                    onWheelListener.onYearWheeled(newVal, years.get(newVal));
                }
            }
        });
        monthWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fillDays(resetWhileWheel ? null : getSelectedDay());
                if (onWheelListener != null) {
                    onWheelListener.onMonthWheeled(newVal, months.get(newVal));
                }
            }
        });
        dayWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (onWheelListener != null) {
                    onWheelListener.onDayWheeled(newVal, days.get(newVal));
                }
            }
        });
        return new View[]{yearWheel, monthWheel, dayWheel};
    }

    private void fillMonths(String keep) {
        int year = Integer.parseInt(getSelectedYear());
        int first = year == startYear ? startMonth : 1;
        int last = year == endYear ? endMonth : 12;
        months.clear();
        for (int m = first; m <= last; m++) {
            months.add(fill(m));
        }
        setItems(monthWheel, months, keep == null ? 0 : Math.max(months.indexOf(keep), 0));
    }

    private void fillDays(String keep) {
        int year = Integer.parseInt(getSelectedYear());
        int month = Integer.parseInt(getSelectedMonth());
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        int first = (year == startYear && month == startMonth) ? startDay : 1;
        int last = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        if (year == endYear && month == endMonth) {
            last = Math.min(last, endDay);
        }
        days.clear();
        for (int d = first; d <= last; d++) {
            days.add(fill(d));
        }
        setItems(dayWheel, days, keep == null ? 0 : Math.max(days.indexOf(keep), 0));
    }

    private static String fill(int value) {
        return String.format(Locale.US, "%02d", value);
    }

    @Override
    protected void onSubmit() {
        if (onDatePickListener != null) {
            onDatePickListener.onDatePicked(getSelectedYear(), getSelectedMonth(), getSelectedDay());
        }
    }
}
