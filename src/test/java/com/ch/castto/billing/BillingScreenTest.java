/*
 * Opens the billing screen before any store prices arrive, and checks what it shows and what one
 * tap on a plan does. A callback added to BillingManager records its setup and purchase events in
 * order. The list is asserted right after the click with no idle, so all three calls happen inside
 * performClick.
 */
package com.ch.castto.billing;

import static com.ch.castto.AppTests.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ch.castto.R;
import com.renrafen.lib.billing.BillingManager;
import com.renrafen.lib.billing.callback.CallBackInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BillingScreenTest {

    /**
     * Throws ClassCastException if the view with this id is not a TextView.
     */
    private static String text(BillingActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheThreePlansWithoutPricesAndATappedPlanGoesToTheStoreButPaysNothing() throws Exception {
        final List<String> calls = new ArrayList<>();
        await("the purchase config", () -> BillingController.getInstance().getProduct("lifetime") != null);
        // The loaded config starts the billing client on the main thread.
        shadowOf(Looper.getMainLooper()).idle();
        // Added after the config idle, so the client's earlier setup is not recorded; only the
        // calls caused by the click are.
        BillingManager.getInstance().addProcessCallback(new EmptyBillingCallback() {
            @Override
            public void startPurchaseFlow(CallBackInfo info) {
                calls.add("flow " + info.getSkuId());
            }

            @Override
            public void onRetrySetUp() {
                calls.add("retry");
            }

            @Override
            public void onSetUpFinished(boolean initSuccess, int responseCode) {
                calls.add("setup " + responseCode);
            }
        });
        BillingActivity activity = Robolectric.buildActivity(BillingActivity.class).setup().get();

        // The one-year plan is shown, and every price reads "--" because the store has given none.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.billing_one_year_layout).getVisibility());
        assertEquals("-- / month", text(activity, R.id.tv_onemonth_price));
        assertEquals(" -- / lifetime", text(activity, R.id.tv_life_time_price));
        assertEquals("Billed as -- per year", text(activity, R.id.tv_oneYear_desc));
        assertTrue(text(activity, R.id.billingDesc).startsWith("Lifetime: -- once."));

        activity.findViewById(R.id.billing_one_year_layout).performClick();
        // The client connects again for the purchase, and the store answers BILLING_UNAVAILABLE.
        assertEquals(Arrays.asList("retry", "setup 3", "flow oneyear"), calls);
        // The purchase flow started but no purchase came back, so pro stays off and the screen
        // stays open.
        assertFalse(BillingController.getInstance().isPro());
        assertFalse(activity.isFinishing());
    }
}
