/*
 * Checks that a secondary display, added by AppTests.addMirroringDisplay, makes the home screen
 * start MirrorConnectedActivity. It then checks that removing that display starts
 * CastFinishFullActivity. openHome supplies a home screen that is already shown, and the display
 * id it returns is what ShadowDisplayManager.removeDisplay needs later. After each step, the
 * visible frame on the home screen shows which layout is active.
 */
package com.ch.castto.ui.main;

import static com.ch.castto.AppTests.addMirroringDisplay;
import static com.ch.castto.AppTests.nextStarted;
import static com.ch.castto.AppTests.openHome;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.ch.castto.R;

import com.ch.castto.ui.main.dlan.MirrorConnectedActivity;
import com.ch.castto.ui.otheractivity.CastFinishFullActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDisplayManager;

@RunWith(RobolectricTestRunner.class)
public class MirroringTest {

    @Test
    public void mirroringDisplayOpensTheConnectedScreenAndItsEndTheFinishScreen() throws Exception {
        MainActivity main = openHome();
        int tv = addMirroringDisplay();
        assertEquals(MirrorConnectedActivity.class.getName(), nextStarted());
        // No video apps are installed: the home screen's media grid moves to the installed-app frame.
        assertEquals(View.VISIBLE, main.findViewById(R.id.installed_app_frame).getVisibility());

        ShadowDisplayManager.removeDisplay(tv);
        // The display-removed callback arrives on the main looper, so the looper is idled before
        // the next started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(CastFinishFullActivity.class.getName(), nextStarted());
        // Once mirroring has ended, the home screen shows its local-file frame.
        assertEquals(View.VISIBLE, main.findViewById(R.id.local_file_frame).getVisibility());
    }
}
