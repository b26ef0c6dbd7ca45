/*
 * Plays local media on one shared StandInTv from the video list, the picture folders, and the
 * picture viewer. Before each test the storage permission is granted and TestMediaStore is filled
 * from a new TemporaryFolder. pickTv runs only while DlanManager has no selected device, so later
 * tests reuse the first pick. assertPlays takes the action count from before the trigger and
 * checks the next three entries, which lets one test verify two plays in a row. The cast URL
 * follows the org.jupnp.network.useAddresses system property and uses port 8196.
 */
package com.ch.castto.ui.main.dlan;

import static com.ch.castto.AppTests.await;
import static com.ch.castto.AppTests.pickTv;
import static com.ch.castto.AppTests.row;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ch.castto.R;
import com.ch.castto.dlan.service.control.DlanManager;
import com.ch.castto.media.TestMediaStore;
import com.ch.castto.ui.main.dlan.picture.PictureItemActivityAbs;
import com.ch.castto.ui.main.dlan.picture.detail.PictureDetailActivity;
import com.ch.castto.ui.main.dlan.picture.folder.PictureFolderActivity;
import com.ch.castto.ui.main.dlan.video.VideoDetailActivity;
import com.ch.castto.utils.CastManager;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInTv;

@RunWith(RobolectricTestRunner.class)
public class MediaCastTest {

    /**
     * Static, so its action log keeps growing across tests; counts are therefore always taken
     * relative to a before value.
     */
    private static StandInTv tv;

    /**
     * A new folder for each test; TestMediaStore.fill lays the media out under its root, and the
     * expected file paths are built from that root.
     */
    @Rule
    public TemporaryFolder device = new TemporaryFolder();

    @BeforeClass
    public static void startTv() throws Exception {
        tv = new StandInTv("Living Room TV");
    }

    @AfterClass
    public static void stopTv() {
        tv.close();
    }

    @Before
    public void pickTheTv() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TestMediaStore.fill(device.getRoot());
        // Picks the TV only once, because later tests find the earlier selection still set.
        if (DlanManager.getInstance().getSelectedDevice() == null) {
            pickTv(null);
        }
    }

    /**
     * Waits for the TV's next Play, and checks that it was given the app's URL of the file, its
     * path percent-encoded, with metadata that holds the file's name, and played the file's bytes.
     */
    private static void assertPlays(final int actionsBefore, File file) throws Exception {
        // Each play adds exactly Stop, SetAVTransportURI, and Play, so the test waits for three
        // more actions than before.
        await("the TV to play " + file.getName(), () -> tv.actions().size() == actionsBefore + 3);
        List<String> actions = tv.actions().subList(actionsBefore, actionsBefore + 3);
        assertEquals("Stop", actions.get(0));
        // Only spaces, # and & are encoded, and spaces go first. For example, b & #2.png becomes
        // b%20&%20#2.png, then b%20&%20%232.png, then b%20%26%20%232.png.
        assertEquals("SetAVTransportURI http://127.0.0.1:8196" + file.getPath().replace(" ", "%20").replace("#", "%23").replace("&", "%26"), actions.get(1));
        // The metadata title is the file name with a leading slash.
        assertEquals("/" + file.getName(), tv.title());
        assertEquals("Play", actions.get(2));
        assertArrayEquals(Files.readAllBytes(file.toPath()), tv.played());
    }

    @Test
    public void castUrlFollowsTheDevicesCurrentAddress() {
        // Reads the address configured for the run, and the finally block restores it so later
        // tests still see the same value.
        String address = System.getProperty("org.jupnp.network.useAddresses");
        assertEquals("http://" + address + ":8196", CastManager.getInstance().getLocalUrl());
        System.setProperty("org.jupnp.network.useAddresses", "127.0.0.2");
        try {
            // The URL follows the property as it is at call time; a value cached from the first
            // call would fail this check.
            assertEquals("http://127.0.0.2:8196", CastManager.getInstance().getLocalUrl());
        } finally {
            System.setProperty("org.jupnp.network.useAddresses", address);
        }
    }

    @Test
    public void tappedVideoPlaysOnTheSelectedTv() throws Exception {
        VideoDetailActivity activity = Robolectric.buildActivity(VideoDetailActivity.class).setup().get();
        int before = tv.actions().size();
        // Row 0 is clip.mp4 from the filled store.
        row((RecyclerView) activity.findViewById(R.id.recyclerView), 0).performClick();
        assertPlays(before, new File(device.getRoot(), "Movies/clip.mp4"));
    }

    @Test
    public void pictureFolderOpensItsPicturesAndTheViewerPushesEachOneShown() throws Exception {
        Activity folders = Robolectric.buildActivity(PictureFolderActivity.class).setup().get();
        // Row 2 is the Trip folder, which follows All and Home, as MediaListTest checks.
        row((RecyclerView) folders.findViewById(R.id.recyclerView), 2).performClick();
        Intent detail = shadowOf(folders).getNextStartedActivity();
        assertEquals(PictureDetailActivity.class.getName(), detail.getComponent().getClassName());

        Activity pictures = Robolectric.buildActivity(PictureDetailActivity.class, detail).setup().get();
        RecyclerView list = pictures.findViewById(R.id.recyclerView);
        // Trip's two pictures plus one more adapter item.
        assertEquals(2 + 1, list.getAdapter().getItemCount());
        row(list, 0).performClick();
        Intent viewer = shadowOf(pictures).getNextStartedActivity();
        assertEquals(PictureItemActivityAbs.class.getName(), viewer.getComponent().getClassName());

        int before = tv.actions().size();
        // Setting up the viewer is enough to push the first picture shown, a.jpg.
        Activity shown = Robolectric.buildActivity(PictureItemActivityAbs.class, viewer).setup().get();
        assertPlays(before, new File(device.getRoot(), "Pictures/Trip/a.jpg"));

        View image = shown.findViewById(R.id.imageView);
        long now = SystemClock.uptimeMillis();
        // Down at x=300, then up 100 ms later at x=150 on the same y: a 150 px move to the left,
        // after which the next picture, b & #2.png, is expected to play.
        image.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, 100, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 150, 100, 0));
        // The second play comes after the first, so its three actions start at before + 3.
        assertPlays(before + 3, new File(device.getRoot(), "Pictures/Trip/b & #2.png"));
    }
}
