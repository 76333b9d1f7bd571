/*
 * Touch handler for the floating window that moves it by rewriting owner.layoutParams on each
 * move, clamped to the screen and below the status bar. A move of more than 20 px from the down
 * point counts as a drag; anything less is a tap. A tap calls floatLayout.performClick, which
 * reaches FloatClickListener. A drag asks BoosterService to stop refreshing and collapses the
 * window. On release, x is animated to the nearer side edge through SnapAnimatorListener and
 * SnapEndListener. Positions are saved to AppSettings under the orientation captured at touch
 * down.
 */
package com.zennora.boost.speedtest.floatwindow;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.zennora.boost.speedtest.BoosterApplication;
import com.zennora.boost.speedtest.BoosterService;
import com.zennora.boost.speedtest.utils.AppSettings;
import com.zennora.boost.speedtest.utils.DisplayUtil;

class DragTouchListener implements View.OnTouchListener {
    final FloatWindow owner;
    int rawX, rawY;
    /**
     * touchOffset[0] is the finger x inside the view and touchOffset[1] is the finger y minus the
     * window y, so a move keeps the grab point under the finger.
     */
    int[] touchOffset;
    int downRawX, downRawY;
    /**
     * Captured once at construction: portraitWidth is DisplayUtil.screenWidth and landscapeWidth
     * is DisplayUtil.screenHeight.
     */
    int portraitWidth;
    int landscapeWidth;
    /**
     * Read on every ACTION_DOWN and used for clamping, saving and snapping until the next down;
     * SnapEndListener reads it too.
     */
    int startOrientation;

    DragTouchListener(FloatWindow floatWindow) {
        owner = floatWindow;
        touchOffset = new int[]{0, 0};
        portraitWidth = DisplayUtil.screenWidth;
        landscapeWidth = DisplayUtil.screenHeight;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        rawX = (int) event.getRawX();
        rawY = (int) event.getRawY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startOrientation = owner.context.getResources().getConfiguration().orientation;
                downRawX = (int) event.getRawX();
                downRawY = (int) event.getRawY();
                touchOffset[0] = (int) event.getX();
                touchOffset[1] = rawY - owner.layoutParams.y;
                owner.isDragging = false;
                owner.setDimmed(false);
                // Returning true claims the gesture so that move and up events arrive.
                return true;
            case MotionEvent.ACTION_MOVE:
                owner.layoutParams.x = rawX - touchOffset[0];
                owner.layoutParams.y = rawY - touchOffset[1];

                // Example in portrait with portraitWidth 1080 and width 300: a computed x of 900
                // overflows (1200 > 1080) and becomes 780, and a negative x becomes 0.
                if (owner.layoutParams.x < 0) {
                    owner.layoutParams.x = 0;
                } else if (startOrientation == Configuration.ORIENTATION_PORTRAIT && owner.layoutParams.x + owner.layoutParams.width > portraitWidth) {
                    owner.layoutParams.x = portraitWidth - owner.layoutParams.width;
                } else if (startOrientation == Configuration.ORIENTATION_LANDSCAPE && owner.layoutParams.x + owner.layoutParams.width > landscapeWidth) {
                    owner.layoutParams.x = landscapeWidth - owner.layoutParams.width;
                }

                // y is kept at or below the status bar height and bounded by the screen extent of
                // the starting orientation.
                if (owner.layoutParams.y < DisplayUtil.statusBarHeight) {
                    owner.layoutParams.y = DisplayUtil.statusBarHeight;
                } else if (startOrientation == Configuration.ORIENTATION_PORTRAIT && owner.layoutParams.y + owner.layoutParams.height > landscapeWidth) {
                    owner.layoutParams.y = landscapeWidth - owner.layoutParams.height;
                } else if (startOrientation == Configuration.ORIENTATION_LANDSCAPE && owner.layoutParams.y + owner.layoutParams.height > portraitWidth) {
                    owner.layoutParams.y = portraitWidth - owner.layoutParams.height;
                }

                owner.updateLayout();

                owner.rawTouchX = (int) event.getRawX();
                owner.rawTouchY = (int) event.getRawY();
                if (!owner.isDragging) {
                    // Once set, isDragging stays true for the rest of the gesture; it is cleared
                    // on the next down or by SnapEndListener.
                    owner.isDragging = Math.abs(owner.rawTouchX - downRawX) > 20 || Math.abs(owner.rawTouchY - downRawY) > 20;
                    if (owner.isDragging) {
                        Intent stopRefreshIntent = new Intent(BoosterApplication.getInstance(), BoosterService.class);
                        stopRefreshIntent.setPackage(BoosterApplication.getInstance().getPackageName());
                        stopRefreshIntent.putExtra("booster_stop_refresh_action", true);
                        BoosterApplication.getInstance().startService(stopRefreshIntent);
                        // Drops a pending 4098 message, which FloatHandler would turn into
                        // translateBack.
                        owner.handler.removeMessages(4098);
                    }
                }
                if (owner.isDragging) {
                    // Every drag move collapses the window and cancels the pending dim, so it
                    // stays at full opacity while moving.
                    owner.collapse(2);
                    if (owner.handler != null) {
                        owner.handler.removeMessages(4097);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Saved before the snap; SnapEndListener saves again with the final snapped x.
                if (startOrientation == Configuration.ORIENTATION_PORTRAIT) {
                    AppSettings.getInstance().setPortraitX(owner.layoutParams.x);
                    AppSettings.getInstance().setPortraitY(owner.layoutParams.y);
                } else {
                    AppSettings.getInstance().setLandscapeX(owner.layoutParams.x);
                    AppSettings.getInstance().setLandscapeY(owner.layoutParams.y);
                }
                // No drag means a tap, so performClick runs FloatClickListener and no snap
                // happens.
                if (!owner.isDragging) {
                    owner.floatLayout.performClick();
                    break;
                }
                ValueAnimator animator = new ValueAnimator();
                animator.setDuration(200);
                animator.setInterpolator(new AccelerateDecelerateInterpolator());
                animator.addUpdateListener(new SnapAnimatorListener(this));
                animator.addListener(new SnapEndListener(this));

                // Snaps by the window centre. Example with screenWidth 1080 and width 300: x 200
                // gives centre 350 < 540 and animates to 0, while x 600 gives 750 and animates to
                // 1080 minus 26 dp.
                if (startOrientation == Configuration.ORIENTATION_PORTRAIT) {
                    if (owner.layoutParams.x + (owner.layoutParams.width / 2) < (DisplayUtil.screenWidth / 2)) {
                        animator.setFloatValues(owner.layoutParams.x, 0);
                    } else {
                        animator.setFloatValues(owner.layoutParams.x, DisplayUtil.screenWidth - DisplayUtil.dpToPx(26.0F));
                    }
                } else if (owner.layoutParams.x + (owner.layoutParams.width / 2) < (DisplayUtil.screenHeight / 2)) {
                    animator.setFloatValues(owner.layoutParams.x, 0);
                } else {
                    animator.setFloatValues(owner.layoutParams.x, DisplayUtil.screenHeight - DisplayUtil.dpToPx(26.0F));
                }
                animator.start();
                break;
        }
        // Move, up and cancel return false; the tap is dispatched by the explicit performClick
        // above.
        return false;
    }
}
