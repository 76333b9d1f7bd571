/*
 * A RelativeLayout that, once inflated from XML, creates a ColorAnimator and registers a
 * LayoutCallback that holds this layout as its listener.
 */
package com.zennora.boost.speedtest.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class BackgroundLayout extends RelativeLayout {

	/**
	 * Stays null until onFinishInflate runs, so a layout built only in code gets no animator.
	 */
	private ColorAnimator animator = null;
	
	public BackgroundLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public BackgroundLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BackgroundLayout(Context context) {
		super(context);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		animator = new ColorAnimator(getContext());
		animator.setListener(new LayoutCallback(this));
		
	}
}
