/*
 * A speedometer dial: a 290-degree arc, a center dot, a faint filled disc and a needle. setSpeed
 * converts a speed into a dial angle and queues it through CustomView. The dispatcher thread then
 * calls onMessage, which stores the angle and posts a SpeedTestUpdater to the UI thread. onDraw
 * only reads needleAngle, so the needle moves as the dispatcher delivers each queued angle.
 */
package com.zennora.boost.speedtest.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.zennora.boost.speedtest.model.FloatPair;
import com.zennora.boost.speedtest.utils.DisplayUtil;
import com.wifimaster.R;

public class SpeedTestView extends CustomView implements MessageListener {

	public SpeedTestView(Context context, AttributeSet attr, int defStyle) {
		super(context, attr, defStyle);
		
		init();
	}

	public SpeedTestView(Context context) {
		this(context, null);
	}
	
	public SpeedTestView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	private Paint paint;
	private RectF bounds;
	private float radius;
	private float strokeWidth;
	private float dotRadius;
	private int saveCount;
	private float lastSpeedValue;
	
	private void init() {
		
		setWillNotDraw(false);
		
		radius = DisplayUtil.dpToPx(radiusDp);
		dotRadius = DisplayUtil.dpToPx(dotRadiusDp);
		strokeWidth = DisplayUtil.dpToPx(strokeDp);
		
		setMessageListener(this);
		// The arc's box is centred on the origin that onDraw translates to, and sits one stroke
		// width inside radius.
		bounds = new RectF(-(radius - strokeWidth),
				-(radius - strokeWidth),
				radius - strokeWidth,
				radius - strokeWidth); 
		
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(strokeWidth);
		paint.setColor(getResources().getColor(R.color.white));
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		
		super.onDraw(canvas);
		
		saveCount = canvas.save();
		canvas.translate(getWidth() / 2.0f, getHeight() / 2.0f);
		// Rotating by 125 starts the arc at 125 degrees clockwise from the right. The 290-degree
		// sweep then ends at 55, leaving a 70-degree gap centred at the bottom.
		canvas.rotate(125);
		
		canvas.drawArc(bounds, 0, 290, false, paint);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawCircle(0, 0, dotRadius, paint);
		
		// With FILL style still set, this 360-degree arc paints a faint filled disc behind the
		// dial.
		paint.setAlpha(15);
		canvas.drawArc(bounds, 0, 360, false, paint);
		
		canvas.restoreToCount(saveCount);
		
		saveCount = canvas.save();
		
		// Restores stroke style and full alpha, which the first block left as fill at 15 on the
		// shared paint.
		paint.setStyle(Paint.Style.STROKE);
		paint.setAlpha(255);
		canvas.translate(getWidth() / 2.0f, getHeight() / 2.0f);
		// The needle points up (270 degrees), so rotating by needleAngle-270 aims it at needleAngle;
		// 125 rotates by -145.
		canvas.rotate(needleAngle - 270, 0, 0);
		
		// The needle runs from a quarter radius below the center to just short of the arc.
		canvas.drawLine(0, radius / 4, 0, -(radius - dotRadius), paint);
	}
	
	float speed;
	private final float radiusDp = 106;
	private final float dotRadiusDp = 5;
	private final float strokeDp = 1;
	
	/**
	 * Starts at 125, the dial's zero position, and is written from the dispatcher thread in
	 * onMessage.
	 */
	private float needleAngle = 125;
	private float lastAngle = 125;
	
	/**
	 * Synchronized so that concurrent callers do not interleave the lastSpeedValue and lastAngle
	 * updates.
	 */
	public synchronized void setSpeed(float speed) {
		
		this.speed = speed;
		
		// Divides by 1024 and multiplies by 8, so an input of 131072 gives 1024.
		float valueSpeed = 8 * (speed / 1024);
		
		// Skips a repeat of the last value and anything above 102400, so the top band ends at the
		// largest value accepted.
		if (lastSpeedValue != valueSpeed && !(valueSpeed > 102400)) {
			lastSpeedValue = valueSpeed;
			
			// each speed range maps to a 40 degree section of the dial
			float newAngle = 0;
			if (valueSpeed <= 512) {
				newAngle = 125 + 40 * valueSpeed / 512;
			} else if (valueSpeed <= 1024) {
				newAngle = 165 + (valueSpeed - 512) * 40 / 512;
			} else if (valueSpeed <= 5120) {
				// Example: 3072 falls in this band and gives 205 + 2048 * 40 / 4096 = 225 degrees.
				newAngle = 205 + (valueSpeed - 1024) * 40 / 4096;
			} else if (valueSpeed <= 20480) {
				newAngle = 245 + (valueSpeed - 5120) * 40 / 15360;
			} else if (valueSpeed <= 51200) {
				newAngle = 285 + (valueSpeed - 20480) * 40 / 30720;
			} else if (valueSpeed <= 102400) {
				// The top band ends at 365 degrees, when the value is 102400.
				newAngle = 325 + (valueSpeed - 51200) * 40 / 51200;
			}
			
			int angleChange = (int)Math.abs(lastAngle - newAngle);
			if (angleChange <= 360) {
				if (angleChange > 1) {
					// Queues the angle with the value divided by 1000; the dispatcher later hands
					// this pair to onMessage.
					addMessage(new FloatPair(newAngle, valueSpeed / 1000));
				} else {
					addMessage(new FloatPair(newAngle, valueSpeed / 1000));
				}
				lastAngle = newAngle;
			}
		}
	}
	
	PointerChangeListener pointerListener = null;
	
	@Override
	public void onMessage(FloatPair message) {
		
		// Only angles strictly between 125 and 360 are accepted, so a speed of zero (exactly 125)
		// and values from 96000 up (360 or more) leave the needle where it is.
		if (message.getFirst() > 125 && message.getFirst() < 360) {
			needleAngle = message.getFirst();
			// onMessage runs on the dispatcher thread, so the update is posted to the UI thread.
			post(new SpeedTestUpdater(this));
		}
		
	}
	
	public void setOnPointerChangeListener(PointerChangeListener listener) {
		this.pointerListener = listener;
	}
	
	public interface PointerChangeListener {
		
		public void onPointerChange(float newSpeed);
	}
	
	@Override
	public void start() {
		
		super.start();
	}
	
	@Override
	public void resume() {
		
		super.resume();
	}
}
