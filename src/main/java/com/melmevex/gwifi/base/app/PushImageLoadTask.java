/*
 * Background job that synchronously loads a push message's small and large icons, skipping any
 * empty URL, then sends both bitmaps with the owner's context and message to the application's
 * handler as message 10.
 */
package com.melmevex.gwifi.base.app;

import android.graphics.Bitmap;
import android.os.Message;

import com.melmevex.gwifi.util.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

class PushImageLoadTask implements Runnable {
	final String bigIconUrl;
	final PushMessageTask owner;
	final String iconUrl;

	PushImageLoadTask(PushMessageTask owner, String iconUrl, String bigIconUrl) {
		this.owner = owner;
		this.iconUrl = iconUrl;
		this.bigIconUrl = bigIconUrl;
	}

	public void run() {
		Bitmap smallBitmap = (!StringUtil
				.isEmpty(iconUrl)) ? ImageLoader.getInstance()
				.loadImageSync(this.iconUrl) : null;
		Bitmap largeBitmap = (!StringUtil.isEmpty(bigIconUrl)) ? ImageLoader
				.getInstance().loadImageSync(bigIconUrl) : null;
		// Pending message 10 is removed first, so when several loads finish close together only
		// the latest result stays queued.
		owner.messageHandler.app.handler.removeMessages(10);
		Message msg = Message.obtain();
		msg.what = 10;
		// Array order is context, message, small bitmap, large bitmap; a bitmap is null when its
		// URL was empty.
		msg.obj = new Object[] { owner.context,
				owner.message, smallBitmap, largeBitmap };
		owner.messageHandler.app.handler.sendMessage(msg);
	}
}
