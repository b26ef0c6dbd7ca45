/*
 * Covers a song tapped on the audio screen while no TV is selected. The tap starts
 * SearchDeviceActivity with the extra from set to audio_page. pickTv is given that same intent,
 * and picking the TV then plays the waiting song with no further tap. The TV's second action and
 * the bytes it fetched are compared with Music/song.mp3 under the TemporaryFolder.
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
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.ch.castto.R;
import com.ch.castto.media.TestMediaStore;
import com.ch.castto.ui.main.dlan.audio.AudioDetailActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInTv;

@RunWith(RobolectricTestRunner.class)
public class MediaPickTest {

    @Rule
    public TemporaryFolder device = new TemporaryFolder();

    @Test
    public void songTappedWithNoTvPlaysOnceATvIsPicked() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TestMediaStore.fill(device.getRoot());
        // The try-with-resources block closes the TV on exit, even if an assertion fails.
        try (StandInTv tv = new StandInTv("Living Room TV")) {
            Activity songs = Robolectric.buildActivity(AudioDetailActivity.class).setup().get();
            row((RecyclerView) songs.findViewById(R.id.recyclerView), 0).performClick();
            Intent search = shadowOf(songs).getNextStartedActivity();
            assertEquals(SearchDeviceActivity.class.getName(), search.getComponent().getClassName());
            // The extra tells the search screen which page sent it.
            assertEquals("audio_page", search.getStringExtra("from"));

            pickTv(search);
            // played() stays null until the TV has fetched media, so a non-null value marks the
            // song's play.
            await("the TV to play the song", () -> tv.played() != null);
            File song = new File(device.getRoot(), "Music/song.mp3");
            // Index 1 is the URI action that follows Stop, and this path contains no characters
            // that need encoding.
            assertEquals("SetAVTransportURI http://127.0.0.1:8196" + song.getPath(), tv.actions().get(1));
            assertArrayEquals(Files.readAllBytes(song.toPath()), tv.played());
        }
    }
}
