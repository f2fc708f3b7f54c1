/*
 * Runs the app from its launcher to show each screen. It resets the test backend, builds
 * WelcomeActivity, clicks its go-main button if the layout has one, and then builds each activity
 * the previous one started until none starts another. show runs the main looper for three seconds,
 * then prints the screen's class and its visible non-empty texts depth first. Under native
 * graphics it also saves a PNG of the window into target/.
 */
package com.melrelor.zhaizhuanke;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrelor.zhaizhuanke.view.WelcomeActivity;

import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command: the backend stand-in, then the launcher activity and the screens it
 * opens, each printed as the texts it shows (and a PNG where the machine draws one).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        TestApp.backend();
        Activity activity = show(Robolectric.buildActivity(WelcomeActivity.class).setup().get());
        View goMain = activity.findViewById(R.id.bt_goMain);
        if (goMain != null) {
            goMain.performClick();
        }
        Intent next;
        // Each pass asks only the activity just built, so any other activity queued by an earlier
        // screen is not followed.
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            activity = show(Robolectric.buildActivity(type, next).setup().get());
        }
    }

    private static Activity show(Activity activity) throws IOException {
        long end = System.currentTimeMillis() + 3000;
        // A time-only condition turns waitUntil into a fixed three-second wait that still delivers
        // network replies to the screen, well inside its ten-second limit.
        TestApp.waitUntil(() -> System.currentTimeMillis() > end);
        System.out.println("== " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView());
        if ("NATIVE".equals(System.getProperty("robolectric.graphicsMode"))) {
            View root = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            String file = "target/" + activity.getClass().getSimpleName() + ".png";
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("(screenshot " + file + ")");
        }
        return activity;
    }

    private static void print(View view) {
        // A hidden view ends the walk for its whole subtree.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
