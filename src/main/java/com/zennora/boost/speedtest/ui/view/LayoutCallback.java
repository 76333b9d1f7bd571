/*
 * A ColorAnimator listener that keeps the BackgroundLayout it was made for.
 */
package com.zennora.boost.speedtest.ui.view;

class LayoutCallback implements ColorAnimator.ColorListener {

	final BackgroundLayout layout;
	
	LayoutCallback(BackgroundLayout layout) {
		this.layout = layout;
	}

}
