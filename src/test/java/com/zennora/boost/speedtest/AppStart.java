/*
 * Resolves the manifest's launcher activity from the package manager's launch intent and drives it
 * through its full start. It then advances the main looper by one second, walks the window's view
 * tree to print its texts, and draws the decor view into a bitmap saved as a PNG. Nothing is
 * asserted: the console output and the picture are the results.
 */
package com.zennora.boost.speedtest;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start in its host: Robolectric builds the real BoosterApplication and the manifest's
 * launcher activity, prints the screen's visible texts and writes target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The launch intent names the activity the manifest marks as MAIN/LAUNCHER; if the package
        // has none, this is null and the next line fails.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // asSubclass gives buildActivity the Activity type it needs and throws ClassCastException
        // if the named class is not an Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // Passing the launch intent lets the activity see the same intent a launcher would send,
        // and setup() takes it through create, start, resume and visible.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // one tick of the main screen's once-a-second rate refresh
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        View root = activity.getWindow().getDecorView();
        System.out.println("Screen of " + launcher.getSimpleName() + " (" + context.getClass().getSimpleName() + "):");
        printTexts(root);
        // A view that was never laid out reports 0 by 0, and createBitmap rejects zero sizes, so
        // each side is held to at least 1 pixel.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/main-screen.png");
        // Creates the target directory if it is absent, so the stream below can open the file.
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Picture: " + out.getAbsolutePath());
    }

    /**
     * Walks the tree depth-first, parents before children.
     */
    private static void printTexts(View view) {
        // isShown is false when this view or any ancestor is not visible, so returning here skips
        // the whole hidden subtree.
        if (!view.isShown()) {
            return;
        }
        // Empty texts are skipped so that blank labels print no lines.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
