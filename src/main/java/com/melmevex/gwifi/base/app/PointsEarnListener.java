/*
 * Callback for point-earning events, given a context and the earned-order list; the handler
 * ignores both and keeps only the application reference.
 */
package com.melmevex.gwifi.base.app;

import adh.doi.jkd.os.EarnPointsOrderList;
import adh.doi.jkd.os.PointsEarnNotify;

import android.content.Context;

class PointsEarnListener implements PointsEarnNotify{
	final GBApplication app;

	PointsEarnListener(GBApplication application) {
		app = application;
	}

	@Override
	public void onPointEarn(Context context, EarnPointsOrderList info) {
		
	}
}
