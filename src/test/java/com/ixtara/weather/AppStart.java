/*
 * Drives the app end to end under Robolectric with native graphics on a 411x891dp xxhdpi screen.
 * It prepares TestSupport and the location and storage permissions, starts WelcomeActivity, and
 * follows the intent it launches into MainActivity. It waits for weather data, then prints the
 * visible texts and renders the window to a PNG.
 */
package com.ixtara.weather;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixtara.weather.activity.MainActivity;
import com.ixtara.weather.activity.WelcomeActivity;
import com.ixtara.weather.constant.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start: the gateway stand-in and the app under Robolectric. Launches the launcher
 * activity, lets the splash run into the main screen, supplies a location fix, prints what the
 * screen shows and saves target/screenshot.png. No assertions; not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "+w411dp-h891dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        TestSupport.gateway();
        // The permissions are granted up front so that the screens' location and storage checks
        // pass without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        TestSupport.locateAt(39.96, 116.30, "北京市", "海淀区");

        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        System.out.println("== Splash ==");
        print(welcome.getWindow().getDecorView(), "");
        // Gives the splash time to run on into its next activity before the recorded intent is
        // read.
        TestSupport.idle(3500);
        // Robolectric records started activities instead of launching them, so the main screen is
        // built by hand from the recorded intent.
        Intent next = shadowOf(welcome).getNextStartedActivity();
        System.out.println("Splash started: " + next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // mainWeatherBean becoming non-null is the sign that the main screen has received weather
        // data.
        TestSupport.waitFor(() -> Constants.mainWeatherBean != null);
        TestSupport.idle(2000);
        TestSupport.waitFor(() -> true);
        View root = main.getWindow().getDecorView();
        System.out.println("== Main screen ==");
        print(root, "");
        // Needs a laid-out root; its size comes from the screen qualifiers in @Config.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screenshot.png");
    }

    /**
     * Depth-first walk that prints non-empty TextView texts with one space of indent per level; a
     * view that is GONE or INVISIBLE hides its whole subtree from the output.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + " ");
            }
        }
    }
}
