/*
 * Holds the TVActivity it was created for and declares no methods of its own.
 */
package com.melmevex.gwifi.functions.temp;

import com.melmevex.gwifi.base.listener.AdLoadListener;

/**
 * The listener TVActivity hands to AdUtil.loadAd when playback stalls.
 */
class PlayerAdListener implements AdLoadListener {
	final TVActivity activity;

	PlayerAdListener(TVActivity activity) {
		this.activity = activity;
	}
}
