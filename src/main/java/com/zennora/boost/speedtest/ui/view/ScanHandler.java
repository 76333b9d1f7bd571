/*
 * Drives BoosterScanNewView: each message advances step, redraws, and reposts itself every 4 ms
 * until step 90, telling the listener at step 30 and at the end.
 */
package com.zennora.boost.speedtest.ui.view;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

class ScanHandler extends Handler {
	
	final BoosterScanNewView view;
	
	ScanHandler(BoosterScanNewView view) {
		this.view = view;
	}
	
	@Override
	public void handleMessage(Message msg) {
		// rotate the sweep by 12 degrees per step between steps 30 and 60
		if (view.step >= 30 && view.step < 60) {
			// Step 30 gives 12 degrees and step 59 gives 360, one full turn.
			view.angle = (view.step - 29) * 12;
		}
		
		view.step += 1; 
		
		view.postInvalidate();
		
		if (view.step == 30 && view.listener != null) {
			view.listener.onCancel();
		}
		
		if (view.step < 90) {
			sendEmptyMessageDelayed(0, 4);
		} else {
			if (view.listener != null) {     
				view.listener.onConfirm();
				Log.d("+++end", "" + System.currentTimeMillis());
			}
		}
	}
}
