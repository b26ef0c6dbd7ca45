/*
 * Casts the bundled test.png to a single StandInTv named Living Room TV and checks the whole round
 * trip. The TV is shared by the class through @BeforeClass and @AfterClass. The steps are
 * discovery in DlanManager, picking the TV in SearchDeviceActivity, DlanConnectedActivity pushing
 * the picture, and then disconnecting. The test registers itself on the default EventBus so that
 * each FlagEvent's enabled value is appended to flags in order. The TV's action log is checked by
 * position: Stop, SetAVTransportURI, Play after connecting, and a fourth Stop after disconnecting.
 */
package com.ch.castto.ui.main.dlan;

import static com.ch.castto.AppTests.await;
import static com.ch.castto.AppTests.row;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ch.castto.R;
import com.ch.castto.device.model.DeviceItem;
import com.ch.castto.dlan.service.control.DlanManager;
import com.ch.castto.event.FlagEvent;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInTv;

@RunWith(RobolectricTestRunner.class)
public class DlanCastTest {

    /**
     * Static, so one TV serves the whole class and is closed only after the last test.
     */
    private static StandInTv tv;
    /**
     * Appended to by onEvent in delivery order. JUnit creates a new test instance per test, so
     * each test starts with an empty list.
     */
    public final List<Boolean> flags = new ArrayList<>();

    @BeforeClass
    public static void startTv() throws Exception {
        tv = new StandInTv("Living Room TV");
    }

    @AfterClass
    public static void stopTv() {
        tv.close();
    }

    /**
     * Public and annotated so that EventBus finds it when the test registers. With no thread mode
     * given, it runs on the posting thread.
     */
    @Subscribe
    public void onEvent(FlagEvent event) {
        flags.add(event.getEnabled());
    }

    @Test
    public void pickedTvShowsTheTestPictureFromTheAppsServerUntilDisconnected() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Registered before the click, so the FlagEvent posted by the pick is recorded.
        EventBus.getDefault().register(this);
        // Discovery is asynchronous, so the test waits until the manager's device list is non-null
        // and non-empty.
        await("the app to see the TV", () -> DlanManager.getInstance().getDevices() != null
                && !DlanManager.getInstance().getDevices().isEmpty());
        SearchDeviceActivity search = Robolectric.buildActivity(SearchDeviceActivity.class).setup().get();
        final RecyclerView list = search.findViewById(R.id.device_recyclerView);
        // The activity's adapter is filled separately from the manager's list, so the test waits
        // for it as well.
        await("the TV in the list", () -> list.getAdapter().getItemCount() > 0);
        assertEquals("Living Room TV", ((TextView) row(list, 0).findViewById(R.id.device_name)).getText().toString());

        row(list, 0).performClick();
        DeviceItem selected = (DeviceItem) DlanManager.getInstance().getSelectedDevice();
        assertEquals("Living Room TV", selected.getValue().getDetails().getFriendlyName());
        // The pick must have posted exactly one FlagEvent, and its value must be true.
        assertEquals(Arrays.asList(true), flags);
        assertTrue(search.isFinishing());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(DlanConnectedActivity.class.getName(), next.getComponent().getClassName());

        Robolectric.buildActivity(DlanConnectedActivity.class, next).setup();
        // Three actions mean the connected screen has sent Stop, the URI, and Play.
        await("the TV to play", () -> tv.actions().size() == 3);
        byte[] picture;
        // Reads the same asset the app serves, so the bytes the TV fetched can be compared with
        // it.
        try (InputStream in = app.getAssets().open("test.png")) {
            picture = in.readAllBytes();
        }
        assertArrayEquals(picture, tv.played());
        List<String> actions = tv.actions();
        assertEquals("Stop", actions.get(0));
        // The pattern allows any path before /CastScreen/test.png, while the host and port are
        // fixed. The actual action is passed as the failure message.
        assertTrue(actions.get(1), actions.get(1).matches("SetAVTransportURI http://127\\.0\\.0\\.1:8196/.*/CastScreen/test\\.png"));
        assertEquals("Play", actions.get(2));

        // A fresh SearchDeviceActivity is used to disconnect, which shows that the button acts on
        // the manager's selection and not on the screen that made it.
        SearchDeviceActivity again = Robolectric.buildActivity(SearchDeviceActivity.class).setup().get();
        again.findViewById(R.id.disconnect).performClick();
        await("the TV to stop", () -> tv.actions().size() == 4);
        assertEquals("Stop", tv.actions().get(3));
        assertEquals(null, DlanManager.getInstance().getSelectedDevice());
        assertEquals(false, selected.isSelected());
        // Disconnecting appends exactly one false after the earlier true.
        assertEquals(Arrays.asList(true, false), flags);
        assertTrue(again.isFinishing());
    }
}
