/*
 * Checks that pro is granted only through the app's own rules. A purchase reported with a
 * signature that does not verify changes nothing. The content provider answers other apps with a
 * text value. The message sent to TestVipService leaves pro off, while the stored flag alone turns
 * it on. The test instance itself subscribes to the default EventBus to collect VipEvents.
 */
package com.ch.castto.billing;

import static com.ch.castto.AppTests.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.ch.castto.R;
import com.ch.castto.billing.aidl.TestVipService;
import com.ch.castto.event.VipEvent;
import com.ch.castto.prefs.AppPreferences;
import com.renrafen.lib.billing.BillingDb;
import com.renrafen.lib.billing.BillingManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BillingRulesTest {

    public final List<Boolean> vipEvents = new ArrayList<>();

    /**
     * EventBus calls this on the posting thread, and only finds subscriber methods that are
     * public.
     */
    @Subscribe
    public void onEvent(VipEvent event) {
        vipEvents.add(event.enabled);
    }

    @Test
    public void purchaseWhoseSignatureDoesNotVerifyIsNotCounted() throws Exception {
        // The lifetime plan exists only once the purchase config is loaded; the idle then lets the
        // billing client start on the main thread.
        await("the purchase config", () -> BillingController.getInstance().getProduct("lifetime") != null);
        shadowOf(Looper.getMainLooper()).idle();
        // Registered only after the idle, so the list holds just the events that follow the
        // purchase.
        EventBus.getDefault().register(this);
        BillingActivity activity = Robolectric.buildActivity(BillingActivity.class).setup().get();
        activity.findViewById(R.id.billing_lifetime_layout).performClick();

        // The order JSON names the lifetime product with purchaseState 0, but its signature string
        // does not verify. It is handed straight to BillingManager's listener with response code
        // 0, the client's OK.
        Purchase forged = new Purchase("{\"orderId\":\"GPA.0001\",\"packageName\":\"com.ch.castto\","
                + "\"productId\":\"lifetime\",\"purchaseTime\":1700000000000,\"purchaseState\":0,"
                + "\"purchaseToken\":\"token\"}", "Zm9yZ2Vk");
        ((PurchasesUpdatedListener) BillingManager.getInstance()).onPurchasesUpdated(
                BillingResult.newBuilder().setResponseCode(0).build(), Collections.singletonList(forged));
        shadowOf(Looper.getMainLooper()).idle();

        // Each check looks at a different place where pro could be recorded: events, the screen,
        // the controller, the billing database and the stored SKU.
        assertTrue(vipEvents.isEmpty());
        assertFalse(activity.isFinishing());
        assertFalse(BillingController.getInstance().isPro());
        assertFalse(new BillingDb(activity).isSkuBought("lifetime"));
        assertEquals("", AppPreferences.getSkuId(activity));
    }

    @Test
    public void anotherAppAsksTheProviderWhetherAFunctionIsPaidFor() {
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(
                Uri.parse("content://com.ch.castto.billing"), new String[]{"cast_pro"}, null, null, null)) {
            // One row whose single column takes the name that was asked for; the value is the text
            // "false", not a boolean.
            assertTrue(cursor.moveToFirst());
            assertEquals("cast_pro", cursor.getColumnName(0));
            assertEquals("false", cursor.getString(0));
        }
    }

    @Test
    public void proFollowsTheStoredFlagAndTheDebugSwitchIsRefusedOutsideDebugBuilds() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertFalse(BillingController.getInstance().isPro());

        IBinder binder = Robolectric.buildService(TestVipService.class).create().get().onBind(new Intent());
        // A one-element array, because the anonymous Handler can only write through an effectively
        // final local.
        final Bundle[] reply = new Bundle[1];
        Message enable = Message.obtain(null, 110);
        enable.replyTo = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                reply[0] = msg.getData();
            }
        });
        new Messenger(binder).send(enable);
        // The reply Handler runs on the main looper, so the reply arrives only after this idle;
        // without it reply[0] would stay null.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(reply[0].getBoolean("isVip"));
        assertFalse(BillingController.getInstance().isPro());

        // isPro follows the stored flag, so setting it flips the result with no event and no
        // restart.
        AppPreferences.setProVersion(app, true);
        assertTrue(BillingController.getInstance().isPro());
    }
}
