/*
 * Wraps a PopupWindow built from a Builder. The constructor inflates the layout and applies size,
 * focus, outside touch and animation. When alpha is strictly between 0 and 1, it also dims the
 * host activity's window. The dim is undone both in dismiss() and in the onDismiss callback, so
 * closing by an outside touch restores it too. findView and the listener setters reach into the
 * inflated content, while the show methods turn a layout id into an anchor view.
 */
package com.melmevex.edu.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * 弹出窗口操作助手
 */
public class PopupHelper implements PopupWindow.OnDismissListener {
    private PopupWindow popupWindow;
    private View contentView;
    private Context context;
    /**
     * Set only when dimming was applied, so non-null means there is a window alpha to restore.
     */
    private Activity activity;

    public PopupHelper(Builder builder) {

        context = builder.context;
        // 获取布局文件
        contentView = LayoutInflater.from(context).inflate(builder.layoutId, null);

        // If either size is 0 (unset), both become WRAP_CONTENT. For example, width 300 with
        // height 0 yields a popup that wraps its content in both directions.
        if (builder.width == 0 || builder.height == 0) {
            builder.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            builder.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        popupWindow = new PopupWindow(contentView, builder.width, builder.height, builder.focusable);
        popupWindow.setOutsideTouchable(builder.outsideTouchable);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0)); // 消除窗体背景
        popupWindow.setAnimationStyle(builder.animationStyle);
        // Alpha 0, 1 or outside that range leaves the window as is and activity null; 0.5, for
        // example, draws the activity window at half opacity.
        if (builder.alpha > 0.f && builder.alpha < 1.0f) {
            //背景变暗
            activity = builder.activity;
            WindowManager.LayoutParams params = builder.activity.getWindow().getAttributes();
            params.alpha = builder.alpha;
            builder.activity.getWindow().setAttributes(params);
        }
        // Registered so that every way the popup closes goes through onDismiss and restores the
        // background.
        popupWindow.setOnDismissListener(this);  //设置弹出窗口关闭事件

    }

    /**
     * 通过构建者类对其对象实例化
     */
    public static class Builder {
        private Activity activity;
        private Context context;
        private int layoutId;
        private int width;
        private int height;
        /**
         * Unset fields keep Java defaults: no focus, no outside touch, animation style 0 and alpha
         * 0, so no dimming. Context and layoutId must be set before build(), because the
         * constructor inflates with them.
         */
        private boolean focusable ;
        private boolean outsideTouchable;
        private int animationStyle;
        private float alpha;

        public PopupHelper build() {
            return new PopupHelper(this);
        }

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setLayoutId(int layoutId) {
            this.layoutId = layoutId;
            return this;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder setFocusable(boolean focusable) {
            this.focusable = focusable;
            return this;
        }

        public Builder setOutsideTouchable(boolean outsideTouchable) {
            this.outsideTouchable = outsideTouchable;
            return this;
        }
         //动画样式
        public Builder setAnimationStyle(int animationStyle) {
            this.animationStyle = animationStyle;
            return this;
        }

        public Builder setActivityAlpha(Activity activity, float alpha) {
            this.activity = activity;
            this.alpha = alpha;
            return this;
        }
     }

    /**
     * 收起弹出框
     */
    public void dismiss() {
        if (null != popupWindow) {
            popupWindow.dismiss();
            // 销毁弹出框时背景恢复
            if (activity != null) {
                WindowManager.LayoutParams params = activity.getWindow().getAttributes();
                params.alpha = 1.0f;
                activity.getWindow().setAttributes(params);
            }
        }
    }
    /**
     * 查找布局id
     */
    public View findView(int id) {
        if (null != popupWindow) {
            // Looks only inside the popup's own inflated layout, not the activity's views.
            return contentView.findViewById(id);
        }
        return null;
    }
    /**
     * 窗口显示在屏幕的某个位置处
     */
    public PopupHelper showAtLocation(int layout, int gravity, int x, int y) {
        if (null != popupWindow) {
            //屏幕弹窗显示的布局
            View view = resolveParent(layout);
            popupWindow.showAtLocation(view, gravity, x, y);
         }
         return this;
    }

    //次方法需要API 是需要19以上
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public PopupHelper showAsDropDown(int layout, int gravity, int offsetX, int offsetY) {
        if (null != popupWindow) {
            //屏幕弹窗显示的布局
            View view = resolveParent(layout);
            // This showAsDropDown overload with gravity needs API 19, hence the annotation.
            popupWindow.showAsDropDown(view, offsetX, offsetY, gravity);
        }
        return this;
    }

    /**
     * Prefers the dimmed activity, then the context when it is an Activity. It looks the layout id
     * up as a view id there and falls back to the decor view. With no Activity host, it inflates
     * the layout as a new, detached view to use as the anchor.
     */
    private View resolveParent(int layout) {
        Activity host = activity != null ? activity
                : (context instanceof Activity ? (Activity) context : null);
        if (host == null) {
            return LayoutInflater.from(context).inflate(layout, null);
        }
        View view = host.findViewById(layout);
        return view != null ? view : host.getWindow().getDecorView();
    }

    public PopupHelper showWithView(View parent, int gravity, int offsetX, int offsetY) {
        if (null != popupWindow) {

        }
        return this;
    }

    /**
     * 设置获取焦点监听事件
     */
    public void setFocusListener(int id, View.OnFocusChangeListener listener) {
        View view = findView(id);
        // The id must exist in the popup layout; a missing id makes findView return null and this
        // call throw.
        view.setOnFocusChangeListener(listener);
    }
    /**
     * 设置点击监听事件
     */
    public void setClickListener(int id, View.OnClickListener listener) {
        View view = findView(id);
        // Same precondition as setFocusListener: the id must be present in the inflated content.
        view.setOnClickListener(listener);
    }
    /**
     * 弹出框消失监听器响应事件
     */
    @Override
    public void onDismiss() {
        // 销毁弹出框时背景恢复
        if (activity != null) {
            // Restores full opacity whenever the popup closes, including by an outside touch or
            // the back key.
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            params.alpha = 1.0f;
            activity.getWindow().setAttributes(params);
        }
    }

}
