/*
 * Draws a pulsing signal animation around a tower bitmap: a filled circle that grows and fades,
 * and outline rings that grow and fade further out. Two wave phases take turns, each counting 0 to
 * 80, and two rings each count 0 to 120. Once a wave's count passes 11 it switches on its ring, so
 * rings overlap the waves. Every counter advances once per onDraw, so the animation moves only as
 * often as the view is redrawn. start and stop post to, or clear, SignalBoostHandler and record
 * the stopped state in AppSettings.
 */
package com.zennora.boost.speedtest.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.zennora.boost.speedtest.log.Logger;
import com.zennora.boost.speedtest.utils.AppSettings;
import com.zennora.boost.speedtest.utils.DisplayUtil;
import com.wifimaster.R;

public class SignalBoostView extends View {

	int canvasWidth;
	int canvasHeight;
	int scanStep = 0;
	
	int waveStep = 0;
	boolean wave1Active = true;
	boolean wave2Active = true;
	
	/**
	 * Phase 1 starts active. When the active count reaches 80 it hands over to the other phase,
	 * whose block then runs in the same frame at count 0.
	 */
	boolean phase1Active = true;
	boolean phase2Active = false;
	
	/**
	 * Ring 1 starts on, and each ring is switched on again only while its wave's count is above
	 * 11.
	 */
	boolean ring1Active = true;
	boolean ring2Active = false;
	
	private int ringCounter1;
	private int ringCounter2;
	private int waveCounter1;
	private int waveCounter2;
	
	/**
	 * Based on screen width, not view size: a 1080-pixel-wide screen gives 405 for the rings and
	 * 270 for the fill.
	 */
	float ringMaxRadius;
	float fillMaxRadius;
	
	Paint fillPaint = new Paint();
	Paint ringPaint;
	Paint centerPaint;
	Paint unusedPaint;
	
	Bitmap towerBitmap;
	boolean stopped = false;
	
	/**
	 * Receives the first message from start; stop removes any pending ones.
	 */
	private Handler handler = new SignalBoostHandler(this);
	boolean running;
	
	public SignalBoostView(Context context) {
		this(context, null);
	}

	public SignalBoostView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		
		// canvasWidth is still 0 here, because only onDraw sets it.
		Logger.logDebugFormatted("signal view context: width: ", "" + canvasWidth); 
	}

	public SignalBoostView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setColor(this.getResources().getColor(R.color.white));
		fillPaint.setAntiAlias(true);
		
		ringPaint = new Paint();
		ringPaint.setAntiAlias(true);
		ringPaint.setStrokeWidth(DisplayUtil.dpToPx(1.0f));
		ringPaint.setStyle(Paint.Style.STROKE);
		ringPaint.setColor(this.getResources().getColor(R.color.white));
		
		centerPaint = new Paint();
		centerPaint.setAntiAlias(true);
		centerPaint.setColor(Color.WHITE);
		
		unusedPaint = new Paint();
		
		towerBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.signal_boost_tower);
		
		ringMaxRadius = DisplayUtil.screenWidth * 3 / 8.0f;
		fillMaxRadius = DisplayUtil.screenWidth / 4.0f;
		
		// The counters start mid-cycle: wave 1 at 26 is already past 11, and ring 1 starts at 60,
		// the end of its full-alpha hold.
		ringCounter1 = 60;
		waveCounter1 = 26;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		
		canvasWidth = this.getWidth();
		canvasHeight = this.getHeight();
		
		Logger.logDebugFormatted("signal view: width: ", "" + canvasWidth);
		Logger.logDebugFormatted("signal view: height: ", "" + canvasHeight);
		
		// The tower is centred horizontally, with its top at the vertical center, so it hangs
		// below the center dot.
		canvas.drawBitmap(towerBitmap, canvasWidth / 2 - towerBitmap.getWidth() / 2, 
				canvasHeight / 2, centerPaint);
		
		canvas.drawCircle(canvasWidth / 2, canvasHeight / 2, DisplayUtil.dpToPx(7.0f), centerPaint);
		
		if (phase1Active) {
			
			if (waveCounter1 > 11) {
				ring1Active = true;
			}
			
			drawWave(canvas, waveCounter1);
			
			// At 80 the counter resets and the other phase takes over; below 80 it steps by one
			// per frame.
			if (waveCounter1 >= 80) {
				waveCounter1 = 0;
				phase1Active = false;
				phase2Active = true;
			} else {
				waveCounter1 ++;
			}
			 
		}
		
		if (phase2Active) {
			
			if (waveCounter2 > 11) {
				ring2Active = true;
			}
			
			drawWave(canvas, waveCounter2);
			
			if (waveCounter2 >= 80) {
				waveCounter2 = 0;
				phase2Active = false;
				phase1Active = true;
			} else {
				waveCounter2 ++;
			}
		}
		
		if (ring1Active) {
			drawRing(canvas, ringCounter1);
			
			// After count 120 the ring resets and stays off until its wave passes 11 again.
			if (ringCounter1 >= 120) {
				ringCounter1 = 0;
				ring1Active = false;
			} else {
				ringCounter1 ++;
			}
		}
		
		if (ring2Active) {
			drawRing(canvas, ringCounter2);
			
			if (ringCounter2 >= 120) {
				ringCounter2 = 0;
				ring2Active = false;
			} else {
				ringCounter2 ++;
			}
		}
	}
	
	private void drawWave(Canvas canvas, int phaseCounter) {
		//FILL CIRCLE
		
		final float max = 80.0f;
		
		// Fill alpha rises to 64 over counts 0 to 2 and holds 64 from 3 to 21. It then fades from
		// 22 to 52, so count 37 gives 64 * 15 / 30 = 32, and it is 0 after that.
		if (phaseCounter <= 2) {
			fillPaint.setAlpha((int)(64 * phaseCounter / 2.0f));
		} else {
			if (phaseCounter >= 22 && phaseCounter <= 52) {
				fillPaint.setAlpha((int)(64 * (52 - phaseCounter) / 30.0f));
			} else {
				
				if (phaseCounter > 52 && phaseCounter <= 80) {
					fillPaint.setAlpha(0);
				} else {
					fillPaint.setAlpha(64);
				}
			}
		}
		
		// The radius grows linearly and reaches fillMaxRadius at count 80.
		canvas.drawCircle(canvasWidth / 2, canvasHeight / 2, fillMaxRadius * ((phaseCounter * 1.0f) / max), fillPaint);
	}
	
	private void drawRing(Canvas canvas, int phaseCounter) {
		final float max = 120.0f;
		// Ring alpha rises from 0 to 100 over counts 0 to 29 and holds 100 from 30 to 60. It then
		// falls, so count 90 gives 100 * 31 / 60 = 51 and count 120 gives 1.
		if (phaseCounter < 30) {
			ringPaint.setAlpha((int)(100 * phaseCounter / 30.0f));
		} else {
			if (phaseCounter > 60) {
				ringPaint.setAlpha((int)(100 * (120 - phaseCounter + 1) / 60.0f));
			} else {
				ringPaint.setAlpha(100);
			}
		}
		
		// The radius grows from 0.2 to 1.2 times ringMaxRadius over the 120 counts.
		canvas.drawCircle(canvasWidth / 2, 
						  canvasHeight / 2,
						  ringMaxRadius * (0.2f + phaseCounter * 1.0f / max), 
						  ringPaint);
	}
	
	public void start() {
		running = true;
		
		handler.sendEmptyMessage(0);
		
		AppSettings.getInstance().setSignalBoostStopped(false);
	}
	
	public void stop() {
		running = false;
		// Drops any pending handler message before resetting the step and wave flags.
		handler.removeMessages(0);
		scanStep = 0;
		waveStep = 0;
		wave1Active = true;
		wave2Active = true;
		
		AppSettings.getInstance().setSignalBoostStopped(true);
	}

}
