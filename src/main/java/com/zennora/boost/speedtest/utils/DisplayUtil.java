package com.zennora.boost.speedtest.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Screen metrics, read by init. screenWidth is the short side and screenHeight the long one, so
 * screenHeight serves as the landscape width.
 */
public class DisplayUtil {

    public static int screenWidth;
    public static int screenHeight;
    public static int statusBarHeight;
    private static float density = 1.0f;

    public static void init(Context context) {
        Resources res = context.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        screenWidth = Math.min(dm.widthPixels, dm.heightPixels);
        screenHeight = Math.max(dm.widthPixels, dm.heightPixels);
        density = dm.density;
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        statusBarHeight = id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public static int dpToPx(float dp) {
        return (int) (dp * density + 0.5f);
    }
}
