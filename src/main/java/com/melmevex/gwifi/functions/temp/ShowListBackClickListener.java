/*
 * Adds nothing to BriefBackClickListener; its click behaviour is wholly inherited.
 */
package com.melmevex.gwifi.functions.temp;

/**
 * Closes the episode list popup, as the brief's back does.
 */
class ShowListBackClickListener extends BriefBackClickListener {

	ShowListBackClickListener(VideoNewTvActivity activity) {
		super(activity);
	}
}
