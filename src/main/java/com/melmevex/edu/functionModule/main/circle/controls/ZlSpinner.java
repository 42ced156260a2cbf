/*
 * TextView that acts as a drop-down chooser: it shows the chosen string with an arrow on its
 * right, and a full-screen PopupWindow lists every item. init must run before showPopup, since it
 * stores the context, sets the items and shown text, and builds the popup and its list adapter.
 * Picking a row sets the text, records the choice, refreshes the list, closes the popup and calls
 * the listener. Opening the popup swaps in a second arrow drawable, and any dismissal restores the
 * first.
 */
package com.melmevex.edu.functionModule.main.circle.controls;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melmevex.edu.R;

import java.util.List;

public class ZlSpinner extends TextView
{
    private SpinnerAdapter adapter;
    private List<String> items;
    private Context context;
    /**
     * One-based: list position p is stored as p + 1, and the adapter compares against
     * selectedPosition - 1. It starts at 1, the first item, whatever default init is given.
     */
    private int selectedPosition = 1;
    private PopupWindow popupWindow;

    public int getSelectedPosition()
    {
        return selectedPosition;
    }

    public void setItems(List<String> items)
    {
        this.items = items;
    }

    /**
     * Requires an Activity context, since the context is cast directly; the two-argument form sets
     * the arrow only for Activity contexts.
     */
    public ZlSpinner(Context context)
    {
        super(context);
        setArrowDrawable((Activity) context);
    }

    public ZlSpinner(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        if (context instanceof Activity)
        {
            setArrowDrawable((Activity) context);
        }
    }

    public ZlSpinner(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        setArrowDrawable((Activity) context);
    }


    /**
     * Puts the default arrow on the right; bounds are set first because setCompoundDrawables draws
     * with the drawable's own bounds.
     */
    private void setArrowDrawable(Activity context)
    {
        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.circle_zl_select);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        this.setCompoundDrawables(null, null, drawable, null);

    }

    /**
     * Needs init first, since context and popupWindow are set only there; the arrow is switched
     * before the popup opens below this view.
     */
    public void showPopup()
    {
        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.circle_zl_selectred);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        this.setCompoundDrawables(null, null, drawable, null);

        popupWindow.showAsDropDown(this);
    }

    public void dismissPopup()
    {
        if (popupWindow != null && popupWindow.isShowing())
        {
            popupWindow.dismiss();
        }
    }

    /**
     * defaultSelectedPosition only picks the text first shown; the checked row still follows
     * selectedPosition.
     */
    public void init(final Activity context, List<String> items, int defaultSelectedPosition)
    {
        this.context = context;
        setItems(items);

        this.setGravity(Gravity.CENTER);

        setText(this.items.get(defaultSelectedPosition));

        final View view = View.inflate(context, R.layout.circle_home_popwindow, null);

        ListView list = (ListView) view.findViewById(R.id.pop_list);

        adapter = new SpinnerAdapter(context);
        list.setAdapter(adapter);

        // Full-screen popup; the last argument makes it focusable.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View convertView, int position,
                                    long id)
            {

                ZlSpinner.this.setText(ZlSpinner.this.items.get(position));
                // Stored one-based: tapping the third row, position 2, stores 3.
                selectedPosition = position + 1;
                adapter.notifyDataSetChanged();
                popupWindow.dismiss();
                if (itemSelectedListener != null)
                {
                    itemSelectedListener.onItemSelected(adapterView, convertView, position, id);
                }
            }
        });
        popupWindow.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable
                .circle_home_popwindow_bg_transparent));
        // Runs on every dismissal, whether after a pick or not, and restores the default arrow.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener()
        {
            @Override
            public void onDismiss()
            {
                Drawable drawable = ContextCompat.getDrawable(context, R.drawable.circle_zl_select);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                setCompoundDrawables(null, null, drawable, null);
            }
        });
    }

    /**
     * Reads the spinner's items field directly, so setItems changes what it lists after the next
     * refresh.
     */
    class SpinnerAdapter extends BaseAdapter
    {
        private Context context;

        public SpinnerAdapter(Context c)
        {

            context = c;
        }

        @Override
        public int getCount()
        {
            return items != null ? items.size() : 0;
        }

        @Override
        public Object getItem(int i)
        {
            return items.get(i);
        }

        @Override
        public long getItemId(int i)
        {
            return i;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup)
        {
            // Inflates a row only when there is no view to reuse.
            if (view == null)
            {
                view = View.inflate(context, R.layout.circle_home_popwindow_item, null);
            }

            View divide = view.findViewById(R.id.divider);
            View divideUp = view.findViewById(R.id.up_divider);
            TextView textView = (TextView) view.findViewById(R.id.type);
            ImageView check = (ImageView) view.findViewById(R.id.isSelected);

            // The first row shows the upper divider, and the last row hides the lower one.
            if (position == 0)
            {
                divideUp.setVisibility(VISIBLE);
            }
            if (position == items.size() - 1)
            {
                divide.setVisibility(GONE);
            }
            // The selected row is found by turning the one-based selectedPosition back into a list
            // index, and it gets the accent text colour.
            if (position == selectedPosition - 1)
            {
                check.setVisibility(VISIBLE);
                textView.setTextColor(Color.parseColor("#99F47C30"));
            }
            else
            {
                check.setVisibility(GONE);
                textView.setTextColor(Color.parseColor("#99000000"));
            }

            check.setVisibility(GONE);
            textView.setText(items.get(position));
            return view;
        }
    }

    public void setOnItemSelectedListener(SpinnerItemListener itemListener)
    {
        this.itemSelectedListener = itemListener;
    }

    private SpinnerItemListener itemSelectedListener;

    /**
     * Callback for picks; it receives the zero-based position, unlike selectedPosition.
     */
    public interface SpinnerItemListener
    {
        void onItemSelected(AdapterView<?> parent, View view, int position, long id);
    }
}
