/*
 * Sets the HomePostFragment's initialized flag to true on touch down and to false on touch up.
 * Other actions, including cancel, leave it unchanged.
 */
package com.melmevex.gwifi.functions.home;

import android.view.MotionEvent;
import android.view.View;

class TouchStateListener implements View.OnTouchListener {

    final HomePostFragment holder;

    TouchStateListener(HomePostFragment holder){
        this.holder = holder;
    }

    @Override
    public boolean onTouch(View arg0, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                holder.initialized = true;
                break;
            case MotionEvent.ACTION_UP:
                holder.initialized = false;
                break;
        }
        // Returning false leaves the event unconsumed, so the view still handles it normally.
        return false;
    }

}
