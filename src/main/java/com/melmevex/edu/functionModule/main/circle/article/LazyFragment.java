/*
 * Reports visibility changes to subclasses through onVisibilityChanged, driven by
 * setUserVisibleHint and by view creation. hasVisibilityChanged records that a hint arrived while
 * rootView was set, and isLoaded records that visible was last reported, so hiding is reported
 * only after showing. onViewCreated reports visible when the fragment is already visible and no
 * such hint has come. onCreate clears both flags first.
 */
package com.melmevex.edu.functionModule.main.circle.article;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

public abstract class LazyFragment extends Fragment {

    // 标志位，标志可见状态已经切换过
    private boolean hasVisibilityChanged;

    // 标志位，标志Fragment已经可见
    private boolean isLoaded;

    // 根视图
    protected View rootView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resetFlags();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 视图创建时若尚未切换过可见状态且当前可见，则通知可见
        if (!hasVisibilityChanged && this.getUserVisibleHint()) {
            onVisibilityChanged(true);

            isLoaded = true;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // 如果View已经初始化完毕，标志位设为true，避免在ViewPager中View还未创建，就调用OnVisibilityChanged的问题
        if (rootView != null) {
            hasVisibilityChanged = true;
            // Visible is reported on each true hint, even when it was already reported.
            if (isVisibleToUser) {
                isLoaded = true;

                onVisibilityChanged(true);
            }
            else if (isLoaded) {
                isLoaded = false;

                onVisibilityChanged(false);
            }
        }
    }

    /**
     * 当可见状态切换时调用
     * @param visible 是否可见
     */
    protected void onVisibilityChanged(boolean visible) {
    }

    private void resetFlags() {
        hasVisibilityChanged = false;
        isLoaded = false;
    }
}
