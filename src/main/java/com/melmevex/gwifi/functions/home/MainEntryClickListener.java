/*
 * On click, passes the view to ViewUtil.handleClick and then asks the hosting MainActivity to
 * handle entry.
 */
package com.melmevex.gwifi.functions.home;

import android.view.View;

import com.melmevex.gwifi.base.app.GBApplication;
import com.melmevex.gwifi.functions.loading.MainActivity;
import com.melmevex.gwifi.util.ViewUtil;

class MainEntryClickListener implements View.OnClickListener {

    final WifiFragment page;

    MainEntryClickListener(WifiFragment page){
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        // The cast that follows requires the fragment to be hosted by MainActivity.
        ViewUtil.handleClick(v);
        ((MainActivity)(page.getActivity())).handleEntry(GBApplication.getInstance());
    }
}
