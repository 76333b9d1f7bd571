/*
 * Overlay window that shows the current network label and the upload and download speeds in a
 * small bar at the left or right screen edge. show() inflates the views and adds them hidden to
 * the WindowManager; onSpeedUpdate then drives visibility, text and rotation handling on each
 * speed sample. Package-private fields such as layoutParams, isExpanded, isDragging, side and
 * handler are shared with DragTouchListener, FloatClickListener, FloatHandler and the animator
 * listeners, which move, expand and collapse the window. After a show or a touch, a 4097 message
 * is queued two seconds ahead, so an idle window fades to 0.4 alpha.
 */
package com.zennora.boost.speedtest.floatwindow;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennora.boost.speedtest.BoosterApplication;
import com.zennora.boost.speedtest.log.Logger;
import com.zennora.boost.speedtest.ui.activity.MainActivity;
import com.zennora.boost.speedtest.utils.AppSettings;
import com.zennora.boost.speedtest.utils.DisplayUtil;
import com.zennora.boost.speedtest.utils.NetworkState;
import com.zennora.boost.speedtest.utils.SpeedUtil;
import com.wifimaster.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 浮动窗口组件
 *
 */
public class FloatWindow {

    /**
     * Carries the background, which switches between the centred and the left or right drawables;
     * translateBack slides it along translationX.
     */
    LinearLayout contentLayout;
    private WindowManager windowManager;
    /**
     * Window position in pixels plus size: width is 26 dp collapsed and 114 dp expanded, and
     * height stays 26 dp.
     */
    WindowManager.LayoutParams layoutParams;

    Context context;
    FrameLayout floatLayout;

    LinearLayout dataLayout;
    private LayoutInflater inflater;
    private TextView ssidText, uploadText, downloadText;
    private ImageView typeIcon;

    /**
     * Cached by onSpeedUpdate and read by updateSpeedText.
     */
    private String ssid;
    private String upSpeedText, downSpeedText;
    private float currentUpSpeed, currentDownSpeed;

    /**
     * isShowing is whether the window is meant to be visible, isAttached whether floatLayout was
     * added to windowManager, and isDimmed whether the 0.4 alpha look is applied.
     */
    private boolean isShowing;
    private boolean isAttached;
    private boolean isDimmed;

    /**
     * Orientation when the views were last built; onSpeedUpdate compares it with the current one
     * to detect rotation.
     */
    private int orientation;
    private int lastAnchor = -1;

    /**
     * Last raw touch position of a move, written by DragTouchListener.
     */
    int rawTouchX = 0;
    int rawTouchY = 0;

    boolean isExpanded = false;
    boolean isDragging = false;
    /**
     * Which layout is inflated: -1 before the first initViews, 0 for the left layout, 1 for the
     * right.
     */
    int side = -1;

    /**
     * FloatHandler uses the no-argument Handler constructor, which binds to the Looper of the
     * constructing thread, so FloatWindow must be built on a thread that has a Looper.
     */
    Handler handler = new FloatHandler(this);

    public FloatWindow(Context context) {
        layoutParams = new WindowManager.LayoutParams();

        this.context = context;
    }

    /**
     * Must run before onSpeedUpdate, because the views and windowManager are created here. The
     * window is added hidden and collapsed. If addView throws, isAttached stays false and
     * onSpeedUpdate retries the add.
     */
    public void show() {
        if (context != null) {
            windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            DisplayUtil.init(BoosterApplication.getInstance());
            layoutParams.width = DisplayUtil.dpToPx(114.0F);
            layoutParams.height = DisplayUtil.dpToPx(26.0F);
            layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
            layoutParams.format = PixelFormat.RGBA_8888;
            // Window type by platform level: 25 and up use TYPE_PHONE, 19 to 24 use TYPE_TOAST,
            // and older levels use TYPE_SYSTEM_ALERT.
            if (Build.VERSION.SDK_INT >= 25) {
                layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            } else if (Build.VERSION.SDK_INT >= 19) {
                layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
            } else {
                layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            }
            // Not focusable, so key input keeps going to the window underneath.
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                    | WindowManager.LayoutParams.FLAG_FULLSCREEN;

            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            initViews();
            if (windowManager != null && floatLayout != null && layoutParams != null) {
                try {
                    // collapse sets the 26 dp width before the first add; its updateLayout call
                    // does nothing yet, because the view has no window token.
                    if (!isExpanded) {
                        collapse(2);
                    }
                    windowManager.addView(floatLayout, layoutParams);
                    Map<String, String> logBody = new HashMap<>();
                    logBody.put("value", "1");
                    Logger.logDebugTagged("float", "add float view");
                    setVisible(false);
                    isAttached = true;
                } catch (Exception e) {
                    isAttached = false;
                    Map<String, String> logBody = new HashMap<>();
                    logBody.put("value", "0");
                    Logger.logDebugTagged("float", "add failed:" + e.getMessage());
                }
            }
        }
    }

    /**
     * Reloads the saved position for the current orientation on every call, so a rebuild discards
     * the in-memory x and y. Example with screenWidth 1080: a saved x of 300 inflates the left
     * layout with x 0 and side 0, while a saved x of 700 inflates the right layout with x at the
     * screen edge and side 1.
     */
    private void initViews() {
        orientation = context.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            layoutParams.x = AppSettings.getInstance().getPortraitX();
            layoutParams.y = AppSettings.getInstance().getPortraitY();
        } else {
            layoutParams.x = AppSettings.getInstance().getLandscapeX();
            layoutParams.y = AppSettings.getInstance().getLandscapeY();
        }

        if (layoutParams.y < DisplayUtil.statusBarHeight) {
            layoutParams.y = DisplayUtil.statusBarHeight;
        }

        if (layoutParams.x < (DisplayUtil.screenWidth / 2)) {
            floatLayout = (FrameLayout) inflater.inflate(R.layout.net_notify_detail_left, null);
            layoutParams.x = 0;
            side = 0;
        } else {
            floatLayout = (FrameLayout) inflater.inflate(R.layout.net_notify_detail_right, null);
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                layoutParams.x = DisplayUtil.screenWidth;
            } else {
                layoutParams.x = DisplayUtil.screenHeight;
            }
            side = 1;
        }

        // Each call replaces the view fields and attaches new touch and click listeners to the new
        // floatLayout.
        contentLayout = floatLayout.findViewById(R.id.content);
        contentLayout.setBackgroundResource(R.drawable.float_win_bg);
        typeIcon = floatLayout.findViewById(R.id.float_type_icon);
        if (NetworkState.getInstance().getNetworkType() == 0) {
            typeIcon.setBackgroundResource(R.drawable.float_color_icon);
        } else {
            typeIcon.setBackgroundResource(R.drawable.float_mobile_data1);
        }

        dataLayout = floatLayout.findViewById(R.id.float_data_parent);

        ssidText = floatLayout.findViewById(R.id.tv_float_curssid);
        uploadText = floatLayout.findViewById(R.id.float_data_up);
        downloadText = floatLayout.findViewById(R.id.float_data_down);

        floatLayout.setOnTouchListener(new DragTouchListener(this));
        floatLayout.setOnClickListener(new FloatClickListener(this));
    }

    /**
     * Swaps in a newly inflated view. It removes the old one (a failure, as when it was never
     * added, is only printed), rebuilds from saved settings and adds the new view. isAttached
     * becomes true only if that add succeeds.
     */
    final void rebuildView() {
        try {
            windowManager.removeView(floatLayout);
        } catch (Exception e) {
            e.printStackTrace();
        }
        initViews();
        // The new view starts visible and undimmed: it stays hidden while the old one was, and a
        // later dim applies to it.
        setVisible(isShowing);
        isDimmed = false;
        try {
            windowManager.addView(floatLayout, layoutParams);
            isAttached = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.logDebugWithTag("float", "updateManager call ");
    }

    /**
     * Takes speeds that are shown in the KB unit below 1000, or divided by 1024 and shown in the
     * MB unit from 1000 up. Three cases are handled in order: the orientation changed since the
     * views were built, the window must be hidden, or a normal text refresh.
     */
    public void onSpeedUpdate(float upSpeed, float downSpeed) {
        // On rotation the speeds of this call are not displayed. The view is rebuilt for the new
        // orientation, which also updates the orientation field through initViews.
        if (context.getResources().getConfiguration().orientation != orientation) {
            if (!AppSettings.getInstance().isFloatWindowEnabled()) {
                isShowing = false;
                collapse(2);
                if (handler != null) {
                    handler.removeMessages(4098);
                }
                setVisible(false);
                // The refresh service is stopped only when SpeedUtil.shouldRefresh() returns
                // false.
                if (!SpeedUtil.shouldRefresh()) {
                    SpeedUtil.stopRefreshService();
                }
            } else {
                if (isExpanded) {
                    if (handler != null) {
                        handler.removeMessages(4098);
                        handler.removeMessages(4097);
                        // Queues the dim two seconds out; FloatHandler handles 4097 with
                        // setDimmed(true).
                        handler.sendEmptyMessageDelayed(4097, 2000L);
                    }
                    dataLayout.setVisibility(View.GONE);
                    layoutParams.width = DisplayUtil.dpToPx(26.0F);
                    isExpanded = false;
                    rebuildView();
                    AppSettings.getInstance().setFloatExpanded(false);
                    if (!SpeedUtil.shouldRefresh()) {
                        SpeedUtil.stopRefreshService();
                    }
                } else {
                    rebuildView();
                    handler.removeMessages(4097);
                    handler.sendEmptyMessageDelayed(4097, 2000L);
                }
            }
        } else if (!AppSettings.getInstance().isFloatWindowAllowed() || !AppSettings.getInstance().isFloatWindowEnabled() || NetworkState.getInstance().getNetworkType() == 99) {
            // Hides the window when the overlay is not allowed, not enabled, or the network type
            // is 99. The isShowing guard makes this run once until the window is shown again.
            if (isShowing) {
                isShowing = false;
                collapse(2);
                if (handler != null) {
                    handler.removeMessages(4098);
                }
                setVisible(false);
                Logger.logDebugWithTag("float", "setText ");
                if (!SpeedUtil.shouldRefresh()) {
                    SpeedUtil.stopRefreshService();
                }
            }
        } else {
            ssid = NetworkState.getInstance().getSsid();

            // Each value chooses its own unit; see updateSpeedText.
            currentUpSpeed = upSpeed;
            currentDownSpeed = downSpeed;

            upSpeedText = formatSpeed(upSpeed);
            downSpeedText = formatSpeed(downSpeed);
            updateSpeedText();

            // If attached but hidden, as after openMainActivity or the hide branch, the next
            // normal sample shows it at full opacity, snaps it to an edge and queues the dim.
            if (isAttached) {
                if (!isShowing) {
                    Logger.logDebugWithTag("float", "settext viewAdd show ");
                    isShowing = true;
                    setVisible(true);
                    setDimmed(false);
                    handler.removeMessages(4097);
                    handler.sendEmptyMessageDelayed(4097, 2000L);
                    snapToEdge();
                    updateLayout();
                } else {
                    if (orientation != context.getResources().getConfiguration().orientation) {
                        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                            layoutParams.x = AppSettings.getInstance().getPortraitX();
                            layoutParams.y = AppSettings.getInstance().getPortraitY();
                        } else {
                            layoutParams.x = AppSettings.getInstance().getLandscapeX();
                            layoutParams.y = AppSettings.getInstance().getLandscapeY();
                        }
                        orientation = context.getResources().getConfiguration().orientation;
                        updateLayout();
                        Logger.logDebugWithTag("float", "settext windowManager updateView");
                    }
                }
            } else if (windowManager != null && floatLayout != null && layoutParams != null) {
                // Retries a failed add from show(). On success the window is shown as on the
                // first-show path; on failure isShowing stays false and the next sample tries
                // again.
                try {
                    windowManager.addView(floatLayout, layoutParams);
                    Logger.logDebugWithTag("float", "add success");
                    setVisible(true);
                    setDimmed(false);
                    handler.removeMessages(4097);
                    handler.sendEmptyMessageDelayed(4097, 2000L);
                    isAttached = true;
                    isShowing = true;
                } catch (Exception e) {
                    isShowing = false;
                    Logger.logDebugTagged("float", "add failed again:" + e.getMessage());
                }
                floatLayout.postInvalidate();
            }
        }
    }

    /**
     * Sets x to 0, or to the full screen width in portrait or the full screen height in landscape.
     * Example with width 1080: x 500 goes to 0, and x 540 goes to 1080.
     */
    private void snapToEdge() {
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (layoutParams.x < DisplayUtil.screenWidth / 2) {
                layoutParams.x = 0;
            } else {
                layoutParams.x = DisplayUtil.screenWidth;
            }
        } else {
            if (layoutParams.x < DisplayUtil.screenHeight / 2) {
                layoutParams.x = 0;
            } else {
                layoutParams.x = DisplayUtil.screenHeight;
            }
        }
    }

    /**
     * Only mode 2 does anything; any other value leaves the window unchanged. It shrinks the
     * window to 26 dp, hides the speed area, restores the centred background and saves the
     * collapsed state.
     */
    void collapse(int appearMode) {
        if (appearMode == 2) {
            dataLayout.setVisibility(View.GONE);
            layoutParams.width = DisplayUtil.dpToPx(26.0F);
            contentLayout.setBackgroundResource(R.drawable.float_win_bg);
            isExpanded = false;
            updateLayout();
            AppSettings.getInstance().setFloatExpanded(false);
            Logger.logDebugWb("setRule ON_MOVING_STOP");
        }
    }

    /**
     * Animates from 26 dp to 114 dp over 200 ms. Side 0 takes the left background and side 1 the
     * right. The speed area is made visible and floatLayout is set INVISIBLE before the animator
     * starts.
     */
    void animateExpand(int screenOrientation, int side) {
        Logger.logDebugWithTag("float", "animTranslateLayout mLayoutParams.x = " + layoutParams.x);
        setDimmed(false);
        ValueAnimator animator = new ValueAnimator();
        animator.setDuration(200);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addListener(new FloatExpandListener(this, screenOrientation, side));
        animator.addUpdateListener(new FloatWidthListener(this, side, screenOrientation));

        if (side == 0) {
            contentLayout.setBackgroundResource(R.drawable.float_win_bg_left);
        } else if (side == 1) {
            contentLayout.setBackgroundResource(R.drawable.float_win_bg_right);
        }
        dataLayout.setVisibility(View.VISIBLE);
        floatLayout.setVisibility(View.INVISIBLE);
        animator.setFloatValues(DisplayUtil.dpToPx(26.0F), DisplayUtil.dpToPx(114.0F));
        animator.start();
    }

    /**
     * Reads the views from initViews and the texts cached by onSpeedUpdate, so both must have run.
     * The label is the SSID for type 0 and a string resource for types 1 to 4; any other type
     * keeps the previous label. The icon follows isDimmed.
     */
    final void updateSpeedText() {
        int networkType = NetworkState.getInstance().getNetworkType();
        if (networkType == 0) {
            ssidText.setText(ssid);
            if (isDimmed) {
                typeIcon.setBackgroundResource(R.drawable.float_black_icon);
            } else {
                typeIcon.setBackgroundResource(R.drawable.float_color_icon);
            }
        } else {
            if (networkType == 1) {
                ssidText.setText(R.string.mobile_data);
            } else if (networkType == 2) {
                ssidText.setText(R.string.net_type_2G);
            } else if (networkType == 3) {
                ssidText.setText(R.string.net_type_3G);
            } else if (networkType == 4) {
                ssidText.setText(R.string.net_type_4G);
            }
            if (isDimmed) {
                typeIcon.setBackgroundResource(R.drawable.float_mobile_data2);
            } else {
                typeIcon.setBackgroundResource(R.drawable.float_mobile_data1);
            }
        }
        // Each value has its own unit. Example: up 1500 and down 800 show "1.46" with the MB unit
        // and "800" with the KB unit.
        if (currentUpSpeed < 1000.0f) {
            uploadText.setText(upSpeedText + context.getString(R.string.wifi_speed_kb));
        } else {
            uploadText.setText(upSpeedText + context.getString(R.string.wifi_speed_mb));
        }
        if (currentDownSpeed < 1000.0f) {
            downloadText.setText(downSpeedText + context.getString(R.string.wifi_speed_kb));
        } else {
            downloadText.setText(downSpeedText + context.getString(R.string.wifi_speed_mb));
        }
        floatLayout.postInvalidate();
    }

    /**
     * Slides contentLayout by 88 dp, which is the 114 dp expanded width minus the 26 dp collapsed
     * width. It moves right for side 1 and left otherwise, over 200 ms.
     */
    final void translateBack(int screenOrientation, int side) {
        Logger.logDebugWithTag("float", "translateBack call");
        ObjectAnimator objectAnimator = new ObjectAnimator();
        objectAnimator.setDuration(200);
        if (side == 1) {
            objectAnimator.setFloatValues(0, DisplayUtil.dpToPx(88.0F));
        } else {
            objectAnimator.setFloatValues(0, -DisplayUtil.dpToPx(88.0F));
        }
        objectAnimator.setPropertyName("translationX");
        objectAnimator.setTarget(contentLayout);
        objectAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        objectAnimator.addListener(new FloatCollapseListener(this));
        objectAnimator.start();
    }

    /**
     * Sends a PendingIntent with request code 1 and FLAG_UPDATE_CURRENT, and starts the activity
     * directly if send throws. Afterward the window is hidden and isShowing is cleared, so the
     * next normal onSpeedUpdate shows it again.
     */
    final void openMainActivity() {
        Intent mainIntent = new Intent(context, MainActivity.class);
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(BoosterApplication.getInstance(), 1,
                mainIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        try {
            pendingIntent.send();
        } catch (Exception e) {
            e.printStackTrace();
            BoosterApplication.getInstance().startActivity(mainIntent);
        }

        floatLayout.setVisibility(View.GONE);
        snapToEdge();
        updateLayout();

        isShowing = false;
    }

    /**
     * Examples: 5.678 gives "5.68", 45.67 gives "45.7", 800.4 gives "800", and 1500 gives 1500 /
     * 1024 = 1.4648, shown as "1.46". String.format uses the default locale, so the decimal
     * separator may differ.
     */
    private String formatSpeed(float speed) {
        if (speed < 10.0f) {
            return String.format("%.2f", speed);
        } else if (speed < 100.0f) {
            return String.format("%.1f", speed);
        } else if (speed < 1000.0f) {
            return String.valueOf(Math.round(speed));
        } else {
            return String.format("%.2f", speed / 1024.0f);
        }
    }

    /**
     * Hiding uses GONE, not INVISIBLE.
     */
    public void setVisible(boolean visible) {
        floatLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        floatLayout.postInvalidate();
    }

    /**
     * Dimming applies only when the window is not already dimmed. Undimming always reapplies the
     * bright icon and full alpha. The icon variant depends on whether the network type is 0.
     */
    final void setDimmed(boolean dimmed) {
        if (dimmed) {
            if (!isDimmed) {
                isDimmed = true;
                if (NetworkState.getInstance().getNetworkType() == 0) {
                    typeIcon.setBackgroundResource(R.drawable.float_black_icon);
                } else {
                    typeIcon.setBackgroundResource(R.drawable.float_mobile_data2);
                }
                floatLayout.setAlpha(0.4f);
            }
        } else {
            if (NetworkState.getInstance().getNetworkType() == 0) {
                typeIcon.setBackgroundResource(R.drawable.float_color_icon);
            } else {
                typeIcon.setBackgroundResource(R.drawable.float_mobile_data1);
            }
            floatLayout.setAlpha(1.0f);
            isDimmed = false;
        }
        floatLayout.postInvalidate();
    }

    /**
     * Pushes layoutParams only while the view has a window token. Before addView or after removal
     * it does nothing, and errors are only printed.
     */
    final void updateLayout() {
        try {
            if (floatLayout.getWindowToken() != null) {
                windowManager.updateViewLayout(floatLayout, layoutParams);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
