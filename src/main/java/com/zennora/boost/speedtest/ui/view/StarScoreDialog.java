/*
 * Builds and shows the star rating dialog, and holds the state its helper classes share: the five
 * star views, the rating, the introRunning flag and a Handler. showDialog sizes the window and,
 * after 500 ms, StarShowRunnable starts the intro. StarAnimationListener then lights the stars in
 * turn until StarResetRunnable greys them and enables taps. A tap sets the rating and animates
 * that star. When the animation ends, submitRating, or rateAndSubmit for five stars, reports the
 * rating and shows a toast; cancelling reports 0 instead.
 */
package com.zennora.boost.speedtest.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zennora.boost.speedtest.utils.AppSettings;
import com.zennora.boost.speedtest.utils.AppUtil;
import com.wifimaster.R;

public class StarScoreDialog {
    ImageView star1;
    ImageView star2;
    ImageView star3;
    ImageView star4;
    ImageView star5;
    LinearLayout starContainer;
    TextView messageView;

    /**
     * Built with no Looper argument, so it posts to the thread that builds the dialog; the intro
     * runnables run there.
     */
    final Handler handler;
    /**
     * 0 means no star has been chosen yet. Click listeners set 1 to 5, and onRated receives that
     * value.
     */
    int rating = 0;
    /**
     * True from showDialog until StarResetRunnable runs. While it is set, a star's animation end
     * chains to the next star instead of submitting.
     */
    boolean introRunning;
    private View rootView;
    private final Context context;
    final ScoreListener listener;

    public interface ScoreListener {
        void onRated(int rating);
    }

    public StarScoreDialog(Context context, ScoreListener listener) {
        this.context = context;
        this.handler = new Handler();
        this.listener = listener;
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent; showDialog then places this one view in the dialog through the
        // builder.
        this.rootView = inflater.inflate(R.layout.dialog_score_b, null);
        this.star1 = this.rootView.findViewById(R.id.iv_score1);
        this.star2 = this.rootView.findViewById(R.id.iv_score2);
        this.star3 = this.rootView.findViewById(R.id.iv_score3);
        this.star4 = this.rootView.findViewById(R.id.iv_score4);
        this.star5 = this.rootView.findViewById(R.id.iv_score5);
        this.starContainer = this.rootView.findViewById(R.id.ll_stars);
        this.messageView = this.rootView.findViewById(R.id.dialog_score_msg);
        this.rating = 0;
    }

    public void showDialog() {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this.context, R.style.AlertDialog);
        builder.setView(this.rootView);
        builder.setOnCancelListener(new ScoreCancelListener(this));
        Dialog dialog = builder.show();
        Display display = ((WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // Height wraps content and gravity is top, so y is an offset from the top. On a
        // 1080x1920 display the width is 831 and y is 280, both truncated.
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.width = (int) (((double) display.getWidth()) * 0.77d);
        lp.gravity = Gravity.TOP;
        lp.y = (int) (((double) display.getHeight()) * 0.146d);
        dialog.getWindow().setAttributes(lp);
        dialog.setCanceledOnTouchOutside(true);
        // Records the dialog as shown as soon as it appears, before the user rates or cancels it.
        AppSettings.getInstance().setScoreDialogShown(true);
        this.introRunning = true;
        // The 500 ms delay lets the dialog appear before star 1 starts the intro.
        this.handler.postDelayed(new StarShowRunnable(this, dialog), 500);
        this.starContainer.setOnClickListener(new RatingLockListener(this));
    }

    public void setMessage(String message, int maxLines) {
        this.messageView.setText(message);
        // Only a maxLines of 2 starts the layout check, which may replace an overflowing message
        // with the support text. Other values leave the text as set.
        if (maxLines == 2) {
            checkTextOverflow(this.messageView);
        }
    }

    private void checkTextOverflow(TextView textView) {
        textView.getViewTreeObserver().addOnGlobalLayoutListener(new TextOverflowListener(this, textView));
    }

    public void animateStar(Dialog dialog, ImageView star) {
        // Each call loads a new animation and attaches a new listener, so each end callback knows
        // the exact star and dialog it was started for.
        Animation animationShow = AnimationUtils.loadAnimation(this.context, R.anim.star_show);
        animationShow.setAnimationListener(new StarAnimationListener(this, star, dialog));
        star.startAnimation(animationShow);
    }

    public void submitRating() {
        if (this.listener != null) {
            this.listener.onRated(this.rating);
        }
        Toast.makeText(this.context, this.context.getString(R.string.dialog_score_toast_msg), Toast.LENGTH_LONG).show();
    }

    public void rateAndSubmit() {
        // The market page opens first, then the listener receives the same rating as submitRating
        // would send, then the toast appears.
        AppUtil.openInMarket(this.context, AppSettings.getInstance().getMarketUrl());
        if (this.listener != null) {
            this.listener.onRated(this.rating);
        }
        Toast.makeText(this.context, this.context.getString(R.string.dialog_score_toast_msg), Toast.LENGTH_LONG).show();
    }
}
