/*
 * Wraps one action code reported with an update message; the value is stored unchecked.
 */
package com.renrafen.lib.update.callback;

/**
 * What the user did with an update message: 8 cancel, 9 update, 10 skip.
 */
public class CallbackInfo {

    private final int action;

    public CallbackInfo(int action) {
        this.action = action;
    }

    public int getAction() {
        return action;
    }
}
