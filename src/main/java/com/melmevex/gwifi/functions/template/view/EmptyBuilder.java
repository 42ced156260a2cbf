/*
 * Template builder that yields no view: createView ignores all its arguments and returns null, so
 * VerticalLayoutBuilder adds neither a view nor a divider for it.
 */
package com.melmevex.gwifi.functions.template.view;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;

import org.json.JSONException;
import org.json.JSONObject;

public class EmptyBuilder implements TemplateBuilder {

    @Override
    public View createView(Context context, ViewGroup parent, JSONObject data, FragmentManager childFragmentManager) throws JSONException {
        return null;
    }
}
