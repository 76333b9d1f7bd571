/*
 * Draws a radar-style scan: a small center circle, then a line growing outward from it, then a
 * gradient wedge sweeping around the center. A ScanHandler drives the animation by advancing the
 * shared step and angle fields and calling postInvalidate, so onDraw only reads that state.
 * startScan begins the sequence, and the ConfirmCallback given to setListener is told when the
 * line is fully drawn and when the scan ends.
 */
package com.zennora.boost.speedtest.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.SweepGradient;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.zennora.boost.speedtest.callback.ConfirmCallback;
import com.zennora.boost.speedtest.utils.DimenUtils;
import com.wifimaster.R;

public class BoosterScanNewView extends View {
	
	ConfirmCallback listener;
	private int width;
	private int height;
	private Paint paint;
	/**
	 * Gradient stops run from 0 to 1 around the center. The one different colour sits at 0.75, and
	 * two stops share 0.75, so the wedge fades in from 0.65 and cuts off sharply.
	 */
	private SweepGradient gradient;
	/**
	 * Set in onMeasure to half the view's diagonal, so a circle of this radius reaches every
	 * corner.
	 */
	private float radius;
	
	/**
	 * Frame counter advanced by ScanHandler: below 30 the line grows, and from 30 on the sweep is
	 * drawn.
	 */
	int step;
	float angle;
	private Handler handler = new ScanHandler(this);

	public BoosterScanNewView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		paint = new Paint();
		gradient = new SweepGradient(0, 0, new int[]{
				getResources().getColor(R.color.transparent_white),
				getResources().getColor(R.color.transparent_white),
				getResources().getColor(R.color.transparent_white_c9),
				getResources().getColor(R.color.transparent_white),
				getResources().getColor(R.color.transparent_white)}, new float[]{0.0f, 0.65f, 0.75f, 0.75f, 1.0f});
	}

	public BoosterScanNewView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BoosterScanNewView(Context context) {
		this(context, null);
	}
	
	public void setListener(ConfirmCallback listener) {
		this.listener = listener;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		
		paint.reset();
		paint.setAntiAlias(true);
		
		paint.setColor(Color.WHITE);
		paint.setStrokeWidth(DimenUtils.dpToPx(getContext(), 1.0f));
		
		int saveCount = canvas.save();
		canvas.drawCircle(width / 2, height / 2, 10, paint);
		canvas.rotate(angle, width / 2, height / 2);
		// The line length grows linearly with step, so at step 14 it reaches (14 + 1) / 30, half
		// the radius.
		if (step < 30) {
			canvas.drawLine(width / 2, (height / 2) - 10, width / 2, (height / 2) - (((step + 1) / 30.0f) * radius), paint);
		} else {
			canvas.drawLine(width / 2, (height / 2) - 10, width / 2, (height / 2) - radius, paint);
		}
		if (step >= 30) {
			// Drops the pivot rotation, because the gradient is built around (0,0) and needs the
			// origin moved to the center first.
			canvas.restoreToCount(saveCount);
			canvas.translate(width / 2, height / 2);
			canvas.rotate(angle);
			paint.setShader(gradient);
			canvas.drawCircle(0, 0, radius, paint);
		}

	}
	
	public void startScan() {
		handler.sendEmptyMessage(0);
		Log.d("+++start", "" + System.currentTimeMillis());
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		width = MeasureSpec.getSize(widthMeasureSpec);
		height = MeasureSpec.getSize(heightMeasureSpec);
		
		radius = (float)Math.sqrt(Math.pow(width / 2, 2) + Math.pow(height / 2 , 2));
		
	}

}
