/*
 * Starts four local servers once for the class and hands their URLs to the app through system
 * properties, then drives one launch of MainActivity on Robolectric's paused main looper. Each
 * step ends by advancing that looper's clock, so work the app posts or delays has run before the
 * next screen is read. print and printTexts dump the visible texts of a view tree, and tap joins a
 * click to half a second of looper time.
 */
package com.ch.castto;

import static com.ch.castto.AppTests.await;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ch.castto.ui.main.MainActivity;
import com.ch.castto.utils.IpCountry;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Collections;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import standin.ConfigServer;
import standin.IpCountryServer;
import standin.StandInTv;
import standin.StatsCollector;

/**
 * The start (README): the app in Robolectric with the stand-ins on loopback, opened from its
 * launcher icon and taken through its first screens as a user would; it prints what each screen
 * shows and saves the home screen to target/start-home.png. Not a test: run it by its name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    private static StatsCollector collector;
    private static ConfigServer configServer;
    private static IpCountryServer countryServer;
    private static StandInTv tv;

    @BeforeClass
    public static void startStandIns() throws Exception {
        collector = new StatsCollector(0);
        configServer = new ConfigServer();
        countryServer = new IpCountryServer(Collections.singletonMap("127.0.0.1", "US"));
        tv = new StandInTv("Living Room TV");
        // Set before the test method runs, so they are in place by the time MainActivity is built.
        System.setProperty("ecs.service", collector.url());
        System.setProperty("server.3", configServer.baseUrl());
        System.setProperty("server.8", countryServer.baseUrl());
    }

    @AfterClass
    public static void stopStandIns() {
        tv.close();
        countryServer.close();
        configServer.close();
        collector.close();
    }

    private static void print(String title, View root) {
        System.out.println("== " + title);
        printTexts(root, "  ");
    }

    /**
     * Walks the tree depth first. A view that is not VISIBLE stops the walk for its whole subtree.
     * The indent is passed down unchanged, so every printed line gets the same two spaces whatever
     * its depth.
     */
    private static void printTexts(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i), indent);
            }
        }
    }

    private static void tap(View view) {
        view.performClick();
        // performClick runs the listener at once; the idle then runs whatever the listener posted
        // or delayed by up to half a second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void start() throws Exception {
        await("the IP country", () -> IpCountry.isUsCountry(RuntimeEnvironment.getApplication()));
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        View root = main.getWindow().getDecorView();
        print("First screen", main.findViewById(R.id.first_page_container));

        View close = main.findViewById(R.id.close);
        // Taps whichever of the two buttons the first screen has. The tap must lead to a
        // permission request, or getLastRequestedPermission below returns null.
        tap(close != null ? close : main.findViewById(R.id._btn_start));
        ShadowActivity.PermissionsRequest storage = shadowOf(main).getLastRequestedPermission();
        System.out.println("== Asked for " + String.join(", ", storage.requestedPermissions) + ": allowed");
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Calling onRequestPermissionsResult by hand skips the framework dispatch that would clear
        // this Activity field; left true, a later permission request from the app would be
        // answered at once with empty results.
        ReflectionHelpers.setField(main, "mHasCurrentPermissionsRequest", false);
        // 0 is PackageManager.PERMISSION_GRANTED, matching the grant made above.
        main.onRequestPermissionsResult(storage.requestCode, storage.requestedPermissions, new int[]{0});
        // Eleven seconds of looper time lets the app's delayed work after the grant, such as a
        // dialog, finish before the next step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));

        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog may already be closed, hence the isShowing check; button2 is the
        // AlertDialog's negative button.
        if (dialog != null && dialog.isShowing()) {
            print("Dialog", dialog.getWindow().getDecorView());
            tap(dialog.findViewById(android.R.id.button2));
        }
        print("Home screen", root);
        // createBitmap throws on a zero width or height, so this relies on the layout done by
        // setup(). The NATIVE graphics mode is what lets draw() put real pixels into the bitmap.
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        try (FileOutputStream out = new FileOutputStream("target/start-home.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== Saved target/start-home.png (" + root.getWidth() + "x" + root.getHeight() + ")");
    }
}
