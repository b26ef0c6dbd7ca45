/*
 * Drives the home screen's local-media entries before and after a TV is picked, reading each
 * started screen from Robolectric's queue of started intents, which getNextStartedActivity empties
 * one entry at a time. Before a pick, a grid entry opens SearchDeviceActivity tagged with the
 * media kind. After pickTv, the media list is rebuilt and its entries open the media screen
 * directly. The StandInTv runs for the whole test and closes with the try block.
 */
package com.ch.castto.ui.main;

import static com.ch.castto.AppTests.openHome;
import static com.ch.castto.AppTests.pickTv;
import static com.ch.castto.AppTests.row;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ch.castto.R;
import com.ch.castto.ui.main.dlan.SearchDeviceActivity;
import com.ch.castto.ui.main.dlan.video.VideoDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInTv;

@RunWith(RobolectricTestRunner.class)
public class HomeGridTest {

    @Test
    public void gridOpensTheDeviceSearchUntilATvPlaysThenTheMediaList() throws Exception {
        try (StandInTv tv = new StandInTv("Living Room TV")) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            MainActivity main = openHome();
            // Row 2 of the list inside web_frame starts a screen tagged "audio"; row 1 of the home
            // grid below is the video entry.
            row((RecyclerView) main.findViewById(R.id.web_frame).findViewById(R.id.local_recycler_view), 2).performClick();
            assertEquals("audio", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("from"));
            RecyclerView grid = main.findViewById(R.id.home_local_recycler_view);
            row(grid, 1).performClick();
            Intent search = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(SearchDeviceActivity.class.getName(), search.getComponent().getClassName());
            assertEquals("video", search.getStringExtra("from"));

            pickTv(search);
            // Drops whatever pickTv's flow started, so the next getNextStartedActivity returns
            // only the intent from the click below.
            shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
            shadowOf(Looper.getMainLooper()).idle();
            Fragment media = main.getSupportFragmentManager().findFragmentById(R.id.web_frame);
            // Detaching and reattaching the fragment rebuilds its views, so the list is read as it
            // is built once the TV has been picked.
            main.getSupportFragmentManager().beginTransaction().detach(media).commitNow();
            main.getSupportFragmentManager().beginTransaction().attach(media).commitNow();
            RecyclerView local = main.findViewById(R.id.web_frame).findViewById(R.id.local_recycler_view);
            assertEquals(3, local.getAdapter().getItemCount());
            assertEquals(View.VISIBLE, main.findViewById(R.id.web_frame).getVisibility());
            row(local, 1).performClick();
            Intent videos = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(VideoDetailActivity.class.getName(), videos.getComponent().getClassName());
            assertEquals("main_page", videos.getStringExtra("from_where"));
        }
    }
}
