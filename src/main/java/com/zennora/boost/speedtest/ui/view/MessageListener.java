/*
 * Receives each queued FloatPair on CustomView's dispatcher thread, not the UI thread.
 */
package com.zennora.boost.speedtest.ui.view;

import com.zennora.boost.speedtest.model.FloatPair;

public interface MessageListener {

	public void onMessage(FloatPair message);
}
