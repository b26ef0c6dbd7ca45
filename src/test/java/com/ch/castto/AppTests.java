/*
 * Static helpers shared by the app's Robolectric tests. The main looper runs only when a test
 * idles it, so await alternates advancing it with real sleeps. This lets background threads finish
 * while posted work still runs. row, pickTv and openHome build on await to reach and tap the UI.
 * nextStarted reads what was launched, and RecordingSink captures events by registering with
 * StatisticalManager.
 */
package com.ch.castto;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.display.DisplayManagerGlobal;
import android.os.Looper;
import android.view.Display;
import android.view.DisplayInfo;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ch.castto.dlan.service.control.DlanManager;
import com.ch.castto.prefs.AppPreferences;
import com.ch.castto.ui.main.MainActivity;
import com.ch.castto.ui.main.dlan.SearchDeviceActivity;
import com.renrafen.lib.statistical.AbsEventAble;
import com.renrafen.lib.statistical.StatisticalManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

/**
 * What the app's tests share: running the main looper while background work (UPnP, HTTP) goes
 * on, tapping list rows, and seeing the events the app sends.
 */
public final class AppTests {

    private AppTests() {
    }

    /**
     * Runs the main looper, its clock going with real time, until the condition holds, or fails
     * after ten seconds.
     */
    public static void await(String what, Callable<Boolean> condition) throws Exception {
        // Each of the 200 rounds gives 50 ms of looper time plus a 50 ms sleep. That is about ten
        // seconds of real waiting and ten of looper clock before giving up.
        for (int i = 0; i < 200; i++) {
            // Advancing the looper clock runs the posted and delayed tasks due within that window;
            // the sleep then gives background threads real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /**
     * The row of the list at the position, laid out and ready to tap.
     */
    public static View row(RecyclerView list, int position) {
        // An exact 1080 by 1920 measure and layout makes the list bind its visible rows. A
        // position outside them has no view holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Picks the first TV that the device search lists, as a user would, from the search screen
     * that the intent opens (null: opened from the home screen).
     */
    public static void pickTv(Intent search) throws Exception {
        // Both a null and an empty device list count as no TV yet.
        await("the app to see a TV", () -> DlanManager.getInstance().getDevices() != null
                && !DlanManager.getInstance().getDevices().isEmpty());
        SearchDeviceActivity activity = Robolectric.buildActivity(SearchDeviceActivity.class, search).setup().get();
        final RecyclerView list = activity.findViewById(R.id.device_recyclerView);
        // The screen's list is awaited separately before row 0 is tapped.
        await("a TV in the list", () -> list.getAdapter().getItemCount() > 0);
        row(list, 0).performClick();
    }

    /**
     * Opens the app from its icon as on any launch after the first, and waits for its home screen.
     */
    public static MainActivity openHome() throws Exception {
        AppPreferences.consumeFirstOpen(RuntimeEnvironment.getApplication());
        final MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        // The splash view going GONE is the signal that the home screen is showing.
        await("the home screen", () -> main.findViewById(R.id.splash_parent).getVisibility() == View.GONE);
        return main;
    }

    /**
     * The class name, or else the action, of the next screen that the app started.
     */
    public static String nextStarted() {
        // Taking the intent removes it from the shadow's queue, so successive calls return
        // successive launches.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction();
    }

    /**
     * Adds a Wi-Fi display, as the system does when mirroring starts: a secure presentation
     * display. Returns its id.
     */
    public static int addMirroringDisplay() {
        // Copying the default display keeps its size and density; only the type and flags make it
        // a mirroring display.
        DisplayInfo info = new DisplayInfo(DisplayManagerGlobal.getInstance().getDisplayInfo(Display.DEFAULT_DISPLAY));
        info.type = Display.TYPE_WIFI;
        info.flags = Display.FLAG_PRESENTATION | Display.FLAG_SECURE;
        // Added through the display manager's shadow by reflection. Idling then delivers the
        // display-added callbacks to listeners.
        int id = ReflectionHelpers.callInstanceMethod(Shadow.extract(DisplayManagerGlobal.getInstance()), "addDisplay",
                ReflectionHelpers.ClassParameter.from(DisplayInfo.class, info));
        shadowOf(Looper.getMainLooper()).idle();
        return id;
    }

    /**
     * An event sink that keeps the names of the events the app sends, and their parameters.
     */
    public static class RecordingSink extends AbsEventAble {
        /**
         * Synchronized and concurrent collections, because events may be recorded on threads other
         * than the one reading them.
         */
        public final List<String> names = Collections.synchronizedList(new ArrayList<String>());
        public final Map<String, Map<String, String>> params = new ConcurrentHashMap<>();

        public static RecordingSink register() {
            RecordingSink sink = new RecordingSink();
            StatisticalManager.getInstance().addEventAble(sink);
            return sink;
        }

        @Override
        public int getType() {
            return 1 << 20;
        }

        @Override
        protected boolean onSendEvent(Context context, String eventName, boolean sensitive, String eventParamsName,
                                      Map<String, String> eventParams) {
            names.add(eventName);
            // Keeps only the latest parameters for each event name. It stores a copy, so the
            // caller's later changes don't show, and a null map becomes an empty one.
            params.put(eventName, eventParams == null ? new HashMap<String, String>() : new HashMap<>(eventParams));
            return true;
        }
    }
}
