/*
 * Composes a scrollable vertical page from a "children" JSON array. Each child names a template by
 * "child_layout_id", and TemplateFactory2 supplies its builder. Each non-null child view is
 * appended, then followed by a horizontal divider. Along the way the builder keeps one
 * RefreshableBuilder and one SchoolNotifyTemplate child, so its owner can later call recycle() and
 * onHide(). Both calls do nothing until createView has met such a child.
 */
package com.melmevex.gwifi.functions.template.view;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.melmevex.gwifi.R;
import com.melmevex.gwifi.functions.template.builder.Recyclable;
import com.melmevex.gwifi.util.TextFormatUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VerticalLayoutBuilder implements Recyclable, TemplateBuilder {

    /**
     * Holds the last RefreshableBuilder child found. It is not cleared at the start of createView,
     * so it can still point to a child from an earlier build.
     */
    private RefreshableBuilder refreshableChild;
    /**
     * Holds the last SchoolNotifyTemplate child. It is reset to null at the start of every
     * createView.
     */
    private SchoolNotifyTemplate pausableChild;

    @Override
    public void recycle() {
        if (refreshableChild != null) {
            refreshableChild.recycle();
        }
    }

    /**
     * onHide forwards to the notify child's onRelease, and only when the latest build contained
     * one.
     */
    public void onHide() {
        if (pausableChild != null) {
            pausableChild.onRelease();
        }
    }

    @Override
    public View createView(Context context, ViewGroup parent, JSONObject data, FragmentManager childFragmentManager) throws JSONException {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with parent and false applies the parent's layout params without attaching the
        // view; the caller adds the returned ScrollView itself.
        ScrollView contentContainer = (ScrollView) inflater.inflate(R.layout.tp_vertical_layout, parent, false);

        LinearLayout rootView = (LinearLayout) contentContainer.findViewById(R.id.root_view);

        // A missing "children" key, or a child missing "child_layout_id", throws JSONException to
        // the caller.
        JSONArray children = data.getJSONArray("children");
        View childView;
        JSONObject childData;
        pausableChild = null;
        for (int i = 0; i < children.length(); i++) {
            childData = children.getJSONObject(i);
            String templateId = childData.getString("child_layout_id");
            // Entries with an empty id are skipped, and so are ids for which the factory returns
            // no builder.
            if (TextFormatUtil.isEmpty(templateId)) continue;
            TemplateBuilder view = TemplateFactory2.createBuilder(templateId);
            if (view == null) continue;

            if (view instanceof RefreshableBuilder) {
                refreshableChild = (RefreshableBuilder) view;
            }

            // Each child is built with rootView as its parent and receives its own JSON object as
            // data.
            childView = view.createView(context, rootView, childData, childFragmentManager);

            if (view instanceof SchoolNotifyTemplate) {
                pausableChild = (SchoolNotifyTemplate) view;
            }

            // A null child view adds nothing, not even a divider.
            if (childView != null) {
                // ImageTemplate2 不把自身视图加入容器，只加分隔线
                if (!(view instanceof ImageTemplate2)) {
                    rootView.addView(childView);
                }
                rootView.addView(inflater.inflate(R.layout.tp_split_horizon_line, parent, false));
            }
        }

        return contentContainer;
    }
}
