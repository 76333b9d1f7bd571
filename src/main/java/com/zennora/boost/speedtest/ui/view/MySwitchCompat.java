/*
 * A SwitchCompat whose switch width is forced to 48 dp after each measure, by writing
 * SwitchCompat's private mSwitchWidth field through reflection.
 */
package com.zennora.boost.speedtest.ui.view;

import android.content.Context;
import android.support.annotation.Keep;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;

import com.zennora.boost.speedtest.utils.DisplayUtil;

import java.lang.reflect.Field;

/**
 * Keep stops code shrinking from removing or renaming this class.
 */
@Keep
public class MySwitchCompat extends SwitchCompat {

    public MySwitchCompat(Context context) {
        super(context);
    }

    public MySwitchCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MySwitchCompat(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Runs after super.onMeasure has computed the field, so the 48 dp value replaces the
        // computed width.
        try {
            Class clazz = Class.forName(SwitchCompat.class.getName());
            Field field = clazz.getDeclaredField("mSwitchWidth");
            field.setAccessible(true);
            field.setInt(this, DisplayUtil.dpToPx(48.0f));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
