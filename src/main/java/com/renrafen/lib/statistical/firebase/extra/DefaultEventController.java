/*
 * Lets an app veto single Firebase events by name before they are logged.
 */
package com.renrafen.lib.statistical.firebase.extra;

import android.content.Context;

/**
 * Decides which events FirebaseEvent passes on to Firebase.
 */
public interface DefaultEventController {
    boolean needSend(Context context, String eventName);
}
