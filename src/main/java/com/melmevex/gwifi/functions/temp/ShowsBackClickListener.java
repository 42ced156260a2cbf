/*
 * Inherits its whole click behaviour from BriefBackClickListener and adds nothing.
 */
package com.melmevex.gwifi.functions.temp;

/**
 * Closes the episode grid popup, as the brief's back does.
 */
class ShowsBackClickListener extends BriefBackClickListener {

	ShowsBackClickListener(VideoNewTvActivity activity) {
		super(activity);
	}
}
