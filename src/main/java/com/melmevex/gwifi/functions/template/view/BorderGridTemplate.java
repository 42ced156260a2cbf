/*
 * Lays out a tab's "elements" JSON array as a vertical stack of bordered three-cell rows.
 * createView walks the array in steps of three and inflates one row per step. It fills each cell
 * with an element's title and icon and a SingleItemSource click handler, and makes invisible any
 * cell with no element. It returns null for null tabData or an empty array, otherwise the stack.
 */
package com.melmevex.gwifi.functions.template.view;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melmevex.gwifi.R;
import com.melmevex.gwifi.base.app.GBApplication;
import com.melmevex.gwifi.functions.template.click.SingleItemSource;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BorderGridTemplate implements TemplateBuilder {

	@Override
	public View createView(Context context, ViewGroup viewParent, JSONObject tabData, FragmentManager manager)
			throws JSONException {
		if (tabData == null) {
			return null;
		}
		// getJSONArray throws JSONException when "elements" is absent or not an array, so that
		// case reaches the caller as an exception rather than as null.
		JSONArray elements = tabData.getJSONArray("elements");
		if (elements == null || elements.length() == 0)
			return null;
		LinearLayout linearLayout = new LinearLayout(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		linearLayout.setLayoutParams(params);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		// Each pass builds one row from indexes i, i + 1 and i + 2; e.g. 7 elements give rows at i
		// = 0, 3 and 6, and the last row shows only its first cell.
		for (int i = 0; i < elements.length(); i += 3) {
			JSONObject eles = elements.getJSONObject(i);
			// Inflating with a null parent means the row root's XML layout_ attributes are not
			// applied; the row takes the stack's default parameters when it is added below.
			View inflateView = GBApplication.getInstance().getLayoutInflater().inflate(R.layout.tp_three_column_border_item, null);
			RelativeLayout first_item = (RelativeLayout) inflateView.findViewById(R.id.first_item);
			ImageView first_item_img = (ImageView) inflateView.findViewById(R.id.first_item_img);
			TextView first_item_title = (TextView) inflateView.findViewById(R.id.first_item_title);
			// getString throws if "title" or "icon_url" is missing, which aborts the whole grid,
			// not just this cell.
			String title = eles.getString("title");
			String icon_url = eles.getString("icon_url");
			first_item_title.setText(title);
			ImageLoader.getInstance().displayImage(icon_url, first_item_img, GBApplication.getInstance().imageOptions);
			first_item.setOnClickListener(new SingleItemSource(context, eles));
			RelativeLayout second_item = (RelativeLayout) inflateView.findViewById(R.id.second_item);
			// Equivalent to i + 1 < length: the second cell is filled only when its element
			// exists.
			if (i + 1 <= elements.length() - 1) {
				JSONObject two_eles = elements.getJSONObject(i + 1);
				ImageView second_item_img = (ImageView) inflateView.findViewById(R.id.second_item_img);
				TextView second_item_title = (TextView) inflateView.findViewById(R.id.second_item_title);
				String two_eles_title = two_eles.getString("title");
				String two_eles_icon_url = two_eles.getString("icon_url");
				second_item_title.setText(two_eles_title);
				ImageLoader.getInstance().displayImage(two_eles_icon_url, second_item_img, GBApplication.getInstance().imageOptions);
				second_item.setOnClickListener(new SingleItemSource(context, two_eles));
			} else {
				// INVISIBLE rather than GONE keeps the empty cell's space, so the filled cells
				// keep the same column positions as in full rows.
				second_item.setVisibility(View.INVISIBLE);
			}
			RelativeLayout third_item = (RelativeLayout) inflateView.findViewById(R.id.third_item);
			// Same test for the third cell; with 8 elements the row at i = 6 fills two cells and
			// hides this one.
			if (i + 2 <= elements.length() - 1) {
				JSONObject three_eles = elements.getJSONObject(i + 2);
				ImageView three_item_img = (ImageView) inflateView.findViewById(R.id.third_item_img);
				TextView three_item_title = (TextView) inflateView.findViewById(R.id.third_item_title);
				String three_eles_title = three_eles.getString("title");
				String three_eles_icon_url = three_eles.getString("icon_url");
				three_item_title.setText(three_eles_title);
				ImageLoader.getInstance().displayImage(three_eles_icon_url, three_item_img, GBApplication.getInstance().imageOptions);
				third_item.setOnClickListener(new SingleItemSource(context, three_eles));
			} else {
				third_item.setVisibility(View.INVISIBLE);
			}
			linearLayout.addView(inflateView);
		}
		// The empty-array check above guarantees at least one row, so this branch returns the
		// stack whenever it is reached.
		int childCount = linearLayout.getChildCount();
		return childCount == 0 ? null : linearLayout;
	}
}
