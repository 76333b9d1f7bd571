package com.zennora.boost.speedtest.ui.view;

import com.zennora.boost.speedtest.model.FloatPair;

class MessageDispatcher implements Runnable {

	final CustomView view;
	
	MessageDispatcher(CustomView view) {
		this.view = view;
	}
	
	@Override
	public void run() {

		while (view.running) {
			
			// Waits when empty or paused until addMessage, stop or resume notifies. The check is made
			// under the queue lock, so an add cannot land between it and the wait. After waking,
			// it re-checks the queue before delivering.
			synchronized (view.messages) {
				if (view.messages.size() == 0 || view.paused) {
					try {
						view.messages.wait();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}

			// The listener runs while the queue lock is held, so addMessage blocks until it
			// returns.
			synchronized (view.messages) {
				if (view.messages.size() > 0) {
					FloatPair message = view.messages.get(0);
					view.messages.remove(0);

					if (message != null && view.listener != null) {
						view.listener.onMessage(message);
					}
					
					view.postInvalidate();
				}
			}
			
			if (view.running) {
				try {
					// About 16ms between messages, roughly 60 per second.
					Thread.sleep(16);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		
	}

}
