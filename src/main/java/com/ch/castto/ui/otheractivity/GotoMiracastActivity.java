/*
 * Has no screen of its own; on creation it only hands off to a system settings page.
 */
package com.ch.castto.ui.otheractivity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

/**
 * Takes the user to the system's screen mirroring (cast) settings, or to the wireless settings on
 * systems without them, and closes.
 */
public class GotoMiracastActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            startActivity(new Intent(Settings.ACTION_CAST_SETTINGS));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
        }
        // Closing at once keeps this activity out of the back stack.
        finish();
    }
}
