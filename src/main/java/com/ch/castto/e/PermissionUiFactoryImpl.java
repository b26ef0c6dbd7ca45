package com.ch.castto.e;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;

import arch.talent.permissions.Chain;
import arch.talent.permissions.proto.PermissionDispatcher;
import arch.talent.permissions.proto.PermissionUIFactory;
import arch.talent.permissions.proto.SettingsBoost;

import com.ch.castto.utils.ActivityUtils;

/**
 * Supplies the permission library with two dialogs: a rationale shown before a request and a guide
 * to the settings page. For a rationale, bit 0 of the chain's flag picks the self-toggling switch
 * dialog; otherwise the standard rationale dialog is used. Both receive the chain's rationale
 * bundle. Each panel is built only while the activity is alive. Its positive button continues
 * through the dispatcher or the settings boost, and the other button cancels or finishes the
 * chain.
 */
public class PermissionUiFactoryImpl implements PermissionUIFactory {

    @Override
    public void createShowRationPanel(Activity activity, PermissionDispatcher dispatcher, Chain chain) {
        Bundle arguments = chain.getRationaleBundle();
        int flag = chain.getFlag();
        // For example, a flag of 3 has bit 0 set and shows the switch dialog, while a flag of 2
        // shows the standard rationale.
        if ((flag & 1) != 0) {
            // If the activity is no longer alive, nothing is shown and neither dispatcher method
            // is called.
            if (!ActivityUtils.isActivityAlive(activity)) return;
            BlurayGuideDialog dialog = new BlurayGuideDialog(activity, arguments);
            dialog.setClickListener((dialog1, which) -> {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    dispatcher.dispatchRequestPermission(chain);
                } else {
                    dispatcher.dispatchCancelRequestPermission(chain);
                }
            });
            dialog.show();
        } else {
            if (!ActivityUtils.isActivityAlive(activity)) return;
            PermissionRationaleDialog dialog = new PermissionRationaleDialog(activity);
            dialog.setArguments(arguments);
            // askAgain false keeps the first-request wording: the allow button and rationale_ask.
            dialog.setAskAgain(false);
            dialog.setFlag(flag);
            dialog.setClickListener((dialog1, which) -> {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    dispatcher.dispatchRequestPermission(chain);
                } else {
                    dispatcher.dispatchCancelRequestPermission(chain);
                }
            });
            dialog.show();
        }
    }

    @Override
    public void createShowSettingsGuidePanel(Activity activity, SettingsBoost boost, Chain chain) {
        // This panel reads the guide bundle rather than the rationale bundle, and askAgain true
        // switches its defaults to the go button and the ask-again message.
        Bundle arguments = chain.getGuideBundle();
        int flag = chain.getFlag();
        if (!ActivityUtils.isActivityAlive(activity)) return;
        PermissionRationaleDialog dialog = new PermissionRationaleDialog(activity);
        dialog.setArguments(arguments);
        dialog.setAskAgain(true);
        dialog.setFlag(flag);
        dialog.setClickListener((dialog1, which) -> {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                // The positive button sends the user to the settings page; the other button ends
                // the settings flow for this chain.
                boost.goSettingsPage(chain);
            } else {
                boost.finishSettingsBoost(chain);
            }
        });
        dialog.show();
    }
}
