/*
 * Checks what the video, audio and picture-folder screens list from the media store that
 * TestMediaStore fills under a TemporaryFolder. It also checks how VideoDetailActivity's
 * permission overlay behaves without storage access. Durations are shown as m:ss or h:mm:ss, and
 * folders as a name and a count. The permission flow runs as follows: request, denial leading to
 * PermissionDialog, grant leading to the listed items, and then, on a later screen, a return from
 * settings handled through resume.
 */
package com.ch.castto.ui.main.dlan;

import static com.ch.castto.AppTests.row;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ch.castto.R;
import com.ch.castto.media.MediaRepository;
import com.ch.castto.media.TestMediaStore;
import com.ch.castto.ui.main.dlan.audio.AudioDetailActivity;
import com.ch.castto.ui.main.dlan.dialog.PermissionDialog;
import com.ch.castto.ui.main.dlan.picture.folder.PictureFolderActivity;
import com.ch.castto.ui.main.dlan.video.VideoDetailActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MediaListTest {

    @Rule
    public TemporaryFolder device = new TemporaryFolder();

    /**
     * Reads the text of the view with the given id in the row at the given position; every column
     * check below goes through it.
     */
    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    @Test
    public void eachListShowsTheDevicesItems() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TestMediaStore.fill(device.getRoot());

        RecyclerView videos = Robolectric.buildActivity(VideoDetailActivity.class).setup().get().findViewById(R.id.recyclerView);
        assertEquals("clip.mp4", text(videos, 0, R.id.video_name));
        // 3:05 is 3 minutes and 5 seconds, with the seconds padded to two digits.
        assertEquals("3:05", text(videos, 0, R.id.video_time));

        RecyclerView songs = Robolectric.buildActivity(AudioDetailActivity.class).setup().get().findViewById(R.id.recyclerView);
        assertEquals("Song", text(songs, 0, R.id.audio_name));
        assertEquals("Band", text(songs, 0, R.id.audio_author));
        // Past one hour an hours field is added: 1:02:05 is 3725 seconds.
        assertEquals("1:02:05", text(songs, 0, R.id.audio_time));

        RecyclerView folders = Robolectric.buildActivity(PictureFolderActivity.class).setup().get().findViewById(R.id.recyclerView);
        // Folder 0 covers all pictures, and its count of 3 is Home's 1 plus Trip's 2; the named
        // folders follow in this order.
        assertEquals("All 3", text(folders, 0, R.id.folder_name) + " " + text(folders, 0, R.id.folder_sum));
        assertEquals("Home 1", text(folders, 1, R.id.folder_name) + " " + text(folders, 1, R.id.folder_sum));
        assertEquals("Trip 2", text(folders, 2, R.id.folder_name) + " " + text(folders, 2, R.id.folder_sum));
    }

    @Test
    public void songsWithNoMimeTypeOrAnEmptyFileStayInTheList() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Replaces the audio table with two rows: one with size 0 and duration 0, and one with a
        // null mime type.
        TestMediaStore.put(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{"_id", "_display_name", "title", "duration", "artist", "album", "year", "mime_type", "_size", "_data"},
                new Object[]{1, "a.mp3", "Empty", 0, "Band", "Album", null, "audio/mpeg", 0, "/Music/a.mp3"},
                new Object[]{2, "b.ogg", "Untyped", 60000, "Band", "Album", null, null, 3000000, "/Music/b.ogg"});

        RecyclerView songs = Robolectric.buildActivity(AudioDetailActivity.class).setup().get().findViewById(R.id.recyclerView);
        // Two songs plus one more adapter item, so neither row was filtered out.
        assertEquals(2 + 1, songs.getAdapter().getItemCount());
        // The song without a mime type is still shown, by its title.
        assertEquals("Untyped", text(songs, 1, R.id.audio_name));
    }

    @Test
    public void folderPathThatIsAFileHasNothingToList() throws Exception {
        // Given the path of an existing regular file rather than a folder, scanFolder returns an
        // empty list.
        assertEquals(0, MediaRepository.getInstance().scanFolder(device.newFile("a.jpg").getPath()).size());
    }

    @Test
    public void withoutStoragePermissionTheOverlayAsksAndThenSendsToSettings() throws Exception {
        // Nothing grants storage before setup, so the overlay must show.
        TestMediaStore.fill(device.getRoot());
        VideoDetailActivity activity = Robolectric.buildActivity(VideoDetailActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.permission_layout_parent).getVisibility());

        // On this first tap the button asks for the permission at runtime.
        activity.findViewById(R.id.open_setting).performClick();
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        assertEquals(storage[0], shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // A denial starts PermissionDialog.
        activity.onRequestPermissionsResult(1, storage, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(PermissionDialog.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        shadowOf(activity.getApplication()).grantPermissions(storage);
        // The shadow grant comes first, so any permission check made while the result is handled
        // already sees storage as granted.
        activity.onRequestPermissionsResult(1, storage, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(View.GONE, activity.findViewById(R.id.permission_layout_parent).getVisibility());
        RecyclerView videos = activity.findViewById(R.id.recyclerView);
        assertEquals("clip.mp4", text(videos, 0, R.id.video_name));

        // After denying again, a new screen takes the other branch: its button starts
        // PermissionDialog directly.
        shadowOf(activity.getApplication()).denyPermissions(storage);
        ActivityController<VideoDetailActivity> again = Robolectric.buildActivity(VideoDetailActivity.class).setup();
        again.get().findViewById(R.id.open_setting).performClick();
        assertEquals(PermissionDialog.class.getName(), shadowOf(again.get()).getNextStartedActivity().getComponent().getClassName());
        // Granted in the system's settings, and back.
        shadowOf(activity.getApplication()).grantPermissions(storage);
        // Pausing and resuming acts like coming back from settings, and the list must load once
        // the permission is found granted.
        again.pause().resume();
        assertEquals("clip.mp4", text((RecyclerView) again.get().findViewById(R.id.recyclerView), 0, R.id.video_name));
    }
}
