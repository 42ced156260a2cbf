/*
 * Lists every circle of a category by reusing CircleSearchAdapter's rows for CircleAll items.
 */
package com.melmevex.edu.functionModule.main.circle.adapter;

import android.content.Context;

import com.melmevex.edu.functionModule.main.circle.bean.CircleAll;
import com.melmevex.edu.functionModule.main.circle.bean.InterestCircle;

import java.util.List;

/**
 * 某一分类下的全部圈子。每行与圈子搜索结果一样显示圈子头像、名称、成员数和帖子数，点开圈子详情。
 */
public class CircleAllAdapter extends CircleSearchAdapter {

    /**
     * The unchecked double cast depends on CircleAll being an InterestCircle; the cast makes no
     * copy, so the parent works on the caller's own list.
     */
    @SuppressWarnings("unchecked")
    public CircleAllAdapter(Context context, List<CircleAll> circles) {
        // 只读不写，CircleAll的列表可以当InterestCircle的列表用
        super(context, (List<InterestCircle>) (List<? extends InterestCircle>) circles);
    }
}
