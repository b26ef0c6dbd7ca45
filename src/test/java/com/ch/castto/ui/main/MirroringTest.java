package com.ch.castto.ui.main;

import static com.ch.castto.AppTests.addMirroringDisplay;
import static com.ch.castto.AppTests.nextStarted;
import static com.ch.castto.AppTests.openHome;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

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
        openHome();
        int tv = addMirroringDisplay();
        assertEquals(MirrorConnectedActivity.class.getName(), nextStarted());

        ShadowDisplayManager.removeDisplay(tv);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(CastFinishFullActivity.class.getName(), nextStarted());
    }
}
