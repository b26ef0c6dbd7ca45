/*
 * Exercises SearchDeviceActivity's refresh button against TVs that appear or leave after the
 * screen has opened. Each StandInTv exists only inside its try-with-resources block, so closing
 * the block is what makes the TV go away. Discovery finishes asynchronously, so the tests wait on
 * the adapter's item count. The second test checks that a TV tapped while the storage request is
 * pending is not selected if it leaves before the grant arrives.
 */
package com.ch.castto.ui.main.dlan;

import static com.ch.castto.AppTests.await;
import static com.ch.castto.AppTests.row;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ch.castto.R;
import com.ch.castto.dlan.service.control.DlanManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInTv;

@RunWith(RobolectricTestRunner.class)
public class DlanRefreshTest {

    @Test
    public void refreshFindsATvThatWasNotThereAtFirst() throws Exception {
        SearchDeviceActivity search = Robolectric.buildActivity(SearchDeviceActivity.class).setup().get();
        final RecyclerView list = search.findViewById(R.id.device_recyclerView);
        // No TV exists yet, so the list starts empty and the disconnect button is INVISIBLE rather
        // than GONE.
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.INVISIBLE, search.findViewById(R.id.disconnect).getVisibility());

        try (StandInTv tv = new StandInTv("Bedroom TV")) {
            // A new search started by refresh is what finds a TV that came up after the screen
            // opened.
            search.findViewById(R.id.refersh).performClick();
            await("the new TV in the list", () -> list.getAdapter().getItemCount() == 1);
            assertEquals("Bedroom TV", ((TextView) row(list, 0).findViewById(R.id.device_name)).getText().toString());
            // The disconnect button becomes visible once a device is listed.
            assertEquals(View.VISIBLE, search.findViewById(R.id.disconnect).getVisibility());
        }
    }

    @Test
    public void tvThatLeavesWhileStorageIsAskedForIsNotPicked() throws Exception {
        SearchDeviceActivity search = Robolectric.buildActivity(SearchDeviceActivity.class).setup().get();
        final RecyclerView list = search.findViewById(R.id.device_recyclerView);
        try (StandInTv tv = new StandInTv("Kitchen TV")) {
            search.findViewById(R.id.refersh).performClick();
            await("the new TV in the list", () -> list.getAdapter().getItemCount() == 1);
            // The tap asks for storage first. Leaving the block then closes the TV while that
            // request is still open.
            row(list, 0).performClick();
        }
        await("the TV to leave the list", () -> list.getAdapter().getItemCount() == 0);
        String[] storage = shadowOf(search).getLastRequestedPermission().requestedPermissions;
        shadowOf(search.getApplication()).grantPermissions(storage);
        // The grant is delivered only after the TV has left the list. That order is what this test
        // exercises, and the selection must stay null.
        search.onRequestPermissionsResult(1, storage, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(null, DlanManager.getInstance().getSelectedDevice());
    }
}
