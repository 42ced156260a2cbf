/**
 * Stand-in for the modified Vitamio's io.vov.vitamio.widget.OnFullScreenListener (Vitamio is not on
 * Maven Central): the controller's full-screen button was pressed.
 */
package io.vov.vitamio.widget;

public interface OnFullScreenListener {
	void onFullScreen();
}
