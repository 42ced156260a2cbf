/*
 * Receives point-balance changes for the application; the callback ignores the new balance and
 * does nothing.
 */
package com.melmevex.gwifi.base.app;

import adh.doi.jkd.os.PointsChangeNotify;

class PointsChangeListener implements PointsChangeNotify {
	final GBApplication app;

	PointsChangeListener(GBApplication application) {
		app = application;
	}

	public void onPointBalanceChange(float balance) {

	}
}
