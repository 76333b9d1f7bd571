/*
 * Reads nine colors from the app's color resources, a start, center and end color for each of the
 * safe, risk and danger groups, and turns each into a four-element {alpha, red, green, blue} float
 * array. The constructor does this loading. It then copies the safe group into the current start,
 * center and end colors, so those always begin from the safe_start, safe_center and safe_end
 * values.
 */
package com.zennora.boost.speedtest.ui.view;

import android.content.Context;

import com.wifimaster.R;

import java.util.Timer;

public class ColorAnimator {
    private float centerAlpha = 0.0f;
    /**
     * Current center color, in {alpha, red, green, blue} order. loadColors always overwrites these
     * initial values during construction.
     */
    private float[] centerColor = new float[]{256.0f, 106.0f, 192.0f, 79.0f};
    private float[] centerColorTarget = null;
    private float centerPhase = 0.0f;
    private float centerStep = 0.0f;
    private float centerBlend = 0.0f;

    private float endAlpha = 0.0f;
    private float[] endColor = new float[]{256.0f, 0.0f, 0.0f, 0.0f};
    private float[] endColorTarget = new float[]{256.0f, 0.0f, 0.0f, 0.0f};
    private float endPhase = 0.0f;
    private float endStep = 0.0f;
    private float endBlend = 0.0f;

    private int animationStep = 1;
    private final Context context;

    private int frameCount = 0;
    private ColorListener listener = null;
    /**
     * The nine group arrays default to four zeros. They are replaced only when loadColors can
     * reach the context's resources, so without a context the current colors are copied from
     * zeros.
     */
    private float[] safeStart = new float[4];
    private float[] riskStart = new float[4];
    private float[] dangerStart = new float[4];

    public interface ColorListener {
    }

    private float[] safeCenter = new float[4];
    private float[] riskCenter = new float[4];
    private float[] dangerCenter = new float[4];

    private float[] safeEnd = new float[4];
    private float[] riskEnd = new float[4];
    private float[] dangerEnd = new float[4];

    private float startAlpha = 0;
    private float[] startColor = new float[]{256.0f, 106.0f, 192.0f, 79.0f};
    private float[] startColorTarget = null;
    private float startPhase = 0;
    private float startStep = 0;
    private float startBlend = 0;

    private Timer timer = null;

    public ColorAnimator(Context context) {
        this.context = context;
        loadColors();
    }

    private void loadColors() {
        if (context != null && context.getResources() != null) {
            this.safeStart = toFloatArray(context.getResources().getColor(R.color.safe_start));
            this.riskStart = toFloatArray(context.getResources().getColor(R.color.risk_start2));
            this.dangerStart = toFloatArray(context.getResources().getColor(R.color.danger_start));

            this.safeCenter = toFloatArray(context.getResources().getColor(R.color.safe_center));
            this.riskCenter = toFloatArray(context.getResources().getColor(R.color.risk_center2));
            this.dangerCenter = toFloatArray(context.getResources().getColor(R.color.danger_center));

            this.safeEnd = toFloatArray(context.getResources().getColor(R.color.safe_end));
            this.riskEnd = toFloatArray(context.getResources().getColor(R.color.risk_end2));
            this.dangerEnd = toFloatArray(context.getResources().getColor(R.color.danger_end));
        }
        // These copies run even when resources could not be read. They overwrite values in place,
        // so the current arrays keep their identity.
        copyColors(this.startColor, this.safeStart);
        copyColors(this.centerColor, this.safeCenter);
        copyColors(this.endColor, this.safeEnd);
    }

    public void setListener(ColorListener listener) {
        this.listener = listener;
    }

    // Splits an ARGB color int into {alpha, red, green, blue}
    private float[] toFloatArray(int color) {
        return new float[]{(float) ((color >> 24) & 255), (float) ((color >> 16) & 255), (float) ((color >> 8) & 255), (float) (color & 255)};
    }

    /**
     * Copies exactly four values from source into target. A null on either side skips the copy,
     * and an array shorter than four makes System.arraycopy throw.
     */
    private void copyColors(float[] target, float[] source) {
        if (target != null && source != null) {
            System.arraycopy(source, 0, target, 0, 4);
        }
    }
}
