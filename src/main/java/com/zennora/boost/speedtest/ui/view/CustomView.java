/*
 * A View that queues FloatPair messages and passes them one at a time to a MessageListener on a
 * background MessageDispatcher thread. The messages list is both the queue and the lock:
 * addMessage, stop and resume notify on it to wake a dispatcher waiting on an empty or paused
 * queue.
 */
package com.zennora.boost.speedtest.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.zennora.boost.speedtest.model.FloatPair;

import java.util.ArrayList;

public class CustomView extends View {

	ArrayList<FloatPair> messages = new ArrayList<FloatPair>();
	MessageListener listener;
	boolean running;
	boolean paused;
	
	public CustomView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public ArrayList<FloatPair> getMessages() {
		return messages;
	}
	
	public void addMessage(FloatPair message) {
		
		synchronized (messages) {
			messages.add(message);
			// Only the add that makes the queue non-empty notifies, since a dispatcher with
			// messages queued is not waiting for an add.
			if (running && !paused && messages.size() == 1) {
				try {
					messages.notify();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	public void start() {
		if (!running) {
			running = true;
			// Guarded by running, so repeated start calls launch one thread per running period.
			startThread();
		}
	}
	
	public void stop() {
		running = false;
		// A paused dispatcher waits even with messages queued, so it is woken then too.
		if (messages.size() == 0 || paused) {
			synchronized (messages) {
				messages.clear();
				
				try {
					messages.notify();
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		}
	}
	
	public void resume() {
		paused = false;
		
		synchronized (messages) {
			try {
				messages.notify();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	private void startThread() {
		Thread thread = new Thread(new MessageDispatcher(this));
		thread.start();
	}
	
	public void setMessageListener(MessageListener listener) {
		this.listener = listener;
	}
}
