package com.melmevex.gwifi.functions.template.view;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 模板构造器
 */
public interface TemplateBuilder {
    /**
     * 根据json数据创建模板视图
     */
    View createView(Context context, ViewGroup parent, JSONObject data, FragmentManager childFragmentManager) throws JSONException;
}
