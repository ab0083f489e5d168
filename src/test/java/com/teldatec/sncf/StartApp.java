package com.teldatec.sncf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teldatec.sncf.activities.MainActivity;
import com.teldatec.sncf.activities.SplashActivity;
import com.teldatec.sncf.application.AppStart;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README "Start"): starts the backend replacement (also the proxy for the hosts fixed in the
 * code) before the app, starts the app as Android does (its
 * launcher activity SplashActivity, in its Application), lets the splash delay pass, follows the intent it starts
 * to MainActivity, then prints the texts on the screen, how many stations the start stored, and writes
 * target/screens/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    /** Before Robolectric makes the Application, whose onCreate sends the reference-data refreshes. */
    @BeforeClass
    public static void startBackend() throws Exception {
        TestBackend.start();
        // hosts fixed in the code (the barcode resolver, the push gateway, the blog feeds) reach the replacement as a proxy
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", String.valueOf(new java.net.URL(TestBackend.baseUrl()).getPort()));
        System.setProperty("https.proxyHost", "localhost");
        System.setProperty("https.proxyPort", String.valueOf(TestBackend.httpsProxyPort()));
    }

    @Test
    public void start() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        print("Splash", splash);
        long end = System.currentTimeMillis() + 15000;
        Intent next;
        while ((next = shadowOf(splash).getNextStartedActivity()) == null && System.currentTimeMillis() < end) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        if (next == null) {
            throw new AssertionError("the splash screen started nothing");
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        AppStart.settle();
        print("Home", main);
        System.out.println("Stations stored by the start: " + AppStart.db().getAllGares().size());
        File screens = new File("target/screens");
        screens.mkdirs();
        View root = main.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        endAnimations(root);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(screens, "home.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to target/screens/home.png");
    }

    /** Screen transitions are timed by a drawing clock that a direct draw does not run: they are ended first. */
    private static void endAnimations(View view) {
        view.clearAnimation();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                endAnimations(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static void print(String title, Activity activity) {
        StringBuilder texts = new StringBuilder();
        collect(activity.getWindow().getDecorView(), texts);
        System.out.println("== " + title + " (" + activity.getClass().getSimpleName() + ")" + texts);
    }

    private static void collect(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
