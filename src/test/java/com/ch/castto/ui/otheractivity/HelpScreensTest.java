/*
 * Exercises the settings, rating, feedback and help screens, most of them opened over a
 * SettingActivity host built by Robolectric. latest() idles the main looper before reading the
 * last shown dialog, because clicks may show dialogs through posted tasks. The rating tests touch
 * the rating bar at computed x positions. The feedback tests fill the dialog or form, then read
 * what was sent, either from RecordingSink params or from the email intent.
 * DeviceCatalog.getDeviceTypes supplies the expected types, brands and icons for the feedback
 * popups and the supported-devices list.
 */
package com.ch.castto.ui.otheractivity;

import static com.ch.castto.AppTests.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ch.castto.AppTests.RecordingSink;
import com.ch.castto.R;
import com.ch.castto.dialogs.CheckDialog;
import com.ch.castto.dialogs.FeedbackDialog;
import com.ch.castto.dialogs.FeedbackResultDialog;
import com.ch.castto.dialogs.SupportDevicesDialog;
import com.ch.castto.prefs.AppPreferences;
import com.ch.castto.ui.main.k.RatingDialog;
import com.ch.castto.utils.DeviceCatalog;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class HelpScreensTest {

    /**
     * The Robolectric application for the current test; the tests use it to read preferences,
     * grant permissions and see started activities.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Idling first means a dialog whose show was posted to the main looper counts as the latest.
     */
    private static Dialog latest() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Picks the entry at the position from the feedback dialog's popup list (types or brands).
     */
    private void pickFromPopup(int position) {
        // Reads the most recent popup window, so the type or brand field must have been clicked
        // just before. The position indexes the RadioGroup's children, which the feedback test
        // expects in DeviceCatalog order.
        RadioGroup list = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.rg);
        list.getChildAt(position).performClick();
    }

    /**
     * Touches the star of the rating dialog's five (laid out 500 px wide).
     */
    private static void rate(Dialog rating, int stars) {
        // The bar is taken as the view right after the face image in the same parent, so this
        // depends on that layout order.
        View face = rating.findViewById(R.id.img_rating_face);
        ViewGroup parent = (ViewGroup) face.getParent();
        View bar = parent.getChildAt(parent.indexOfChild(face) + 1);
        // With an exact width of 500, each of the five stars spans 100 px; the unspecified height
        // gives the bar a measured height for the touch y.
        bar.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        // Aims at the middle of a star: 5 stars gives x=450 and 3 gives x=250.
        float x = stars * 100 - 50;
        // A single ACTION_DOWN at mid-height is the only event sent.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, bar.getMeasuredHeight() / 2f, 0));
    }

    @Test
    public void settingsStoresTheNotificationSwitchAndOpensRatingPrivacyAndTerms() {
        Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        SwitchCompat notification = settings.findViewById(R.id.switch_notification);
        // Reads the starting state rather than assuming one, so the test holds whatever the stored
        // default is.
        boolean before = notification.isChecked();
        notification.performClick();
        assertEquals(!before, AppPreferences.isNotificationCast(app));
        // A second instance shows the saved value, which proves the change was stored and not only
        // shown on screen.
        Activity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(!before, ((SwitchCompat) again.findViewById(R.id.switch_notification)).isChecked());

        settings.findViewById(R.id.rating_parent).performClick();
        assertTrue(latest() instanceof RatingDialog);
        settings.findViewById(R.id.privacy_parent).performClick();
        // Privacy and terms open AlertDialogs, which the test identifies by their titles.
        assertEquals(app.getString(R.string._lib_privacy_policy), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        settings.findViewById(R.id.terms_parent).performClick();
        assertEquals(app.getString(R.string._lib_terms_of_use), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    @Test
    public void fiveStarsOpenTheStorePageAndFewerOpenFeedback() {
        Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        RatingDialog.show(settings, "settings");
        Dialog rating = latest();
        // The positive button stays disabled until a star is touched.
        assertFalse(rating.findViewById(R.id.text_ask_dialog_pos).isEnabled());
        rate(rating, 5);
        rating.findViewById(R.id.text_ask_dialog_pos).performClick();
        Intent store = shadowOf(app).getNextStartedActivity();
        // The link must start with the store details for com.ch.castto followed by &, so more
        // query parameters are expected after the id.
        assertTrue(store.getDataString(), store.getDataString().startsWith("market://details?id=com.ch.castto&"));

        RatingDialog.show(settings, "settings");
        rating = latest();
        rate(rating, 3);
        rating.findViewById(R.id.text_ask_dialog_pos).performClick();
        assertTrue(latest() instanceof FeedbackDialog);
        // Fewer than five stars must open feedback without starting any activity.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void laterOnTheFirstAutomaticRatingPromptKeepsItComing() {
        Activity home = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // auto_popup is the source value for the automatic prompt; with it, the negative button
        // reads later.
        RatingDialog.show(home, "auto_popup");
        TextView later = latest().findViewById(R.id.text_ask_dialog_neg);
        assertEquals(app.getString(R.string.later), later.getText().toString());
        later.performClick();
        // After Later on this prompt, shouldShowGuideRating still returns true.
        assertTrue(AppPreferences.shouldShowGuideRating(app));
    }

    @Test
    public void feedbackDialogNeedsTypeAndBrandThenReportsWhatWasGivenAndShowsItsResult() {
        // Registered before the dialog opens, so the submit_click params are recorded.
        RecordingSink sink = RecordingSink.register();
        Activity instructions = Robolectric.buildActivity(InstructionsActivity.class).setup().get();
        instructions.findViewById(R.id.report_device).performClick();
        Dialog feedback = latest();
        View commit = feedback.findViewById(R.id.commit);
        assertFalse(commit.isEnabled());
        feedback.findViewById(R.id.icDeviceBrand).performClick();
        // Picking a brand before a type is refused with a toast.
        assertEquals(app.getString(R.string.feed_back_toast), ShadowToast.getTextOfLatestToast());

        feedback.findViewById(R.id.icDeviceType).performClick();
        pickFromPopup(0);
        // A type alone still leaves commit disabled; it becomes enabled only once both type and
        // brand are chosen.
        assertFalse(commit.isEnabled());
        feedback.findViewById(R.id.icDeviceBrand).performClick();
        pickFromPopup(1);
        assertTrue(commit.isEnabled());
        ((EditText) feedback.findViewById(R.id.etDeviceModel)).setText("X100");
        ((EditText) feedback.findViewById(R.id.etInfo)).setText("No picture");
        CheckBox problem = (CheckBox) ((ViewGroup) feedback.findViewById(R.id.problem)).getChildAt(0);
        problem.performClick();
        // Model, description and one problem box are filled before commit.
        commit.performClick();

        DeviceCatalog.DeviceType tv = DeviceCatalog.getDeviceTypes().get(0);
        Map<String, String> report = sink.params.get("submit_click");
        assertEquals(tv.name, report.get("type"));
        assertEquals(tv.brands[1], report.get("brand"));
        assertEquals("X100", report.get("model"));
        assertEquals("No picture", report.get("more"));
        // Each checked problem is followed by a comma, so a single box gives its text plus a
        // trailing comma.
        assertEquals(problem.getText() + ",", report.get("problem"));
        assertFalse(feedback.isShowing());
        // Commit dismisses the feedback dialog and shows the result dialog.
        assertTrue(latest() instanceof FeedbackResultDialog);
    }

    @Test
    public void feedbackFormSendsAnEmailWithWhatWasTypedAndThePhoto() {
        FeedbackActivity form = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        form.findViewById(R.id.btn_get_Permission).performClick();
        String[] asked = shadowOf(form).getLastRequestedPermission().requestedPermissions;
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Cleared as in any direct call of onRequestPermissionsResult, because the flag set by
        // requestPermissions would otherwise stay set.
        ReflectionHelpers.setField(form, "mHasCurrentPermissionsRequest", false);
        // Two zeros grant both permissions that were asked for, camera and storage.
        form.onRequestPermissionsResult(1, asked, new int[]{0, 0});
        // After the grant the form launches the camera for a result, and that intent's
        // EXTRA_OUTPUT is the photo URI compared at the end.
        Intent camera = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // RESULT_OK with no data intent; only the output URI given to the camera links the photo
        // to the email.
        shadowOf(form).receiveResult(camera, Activity.RESULT_OK, null);

        ((EditText) form.findViewById(R.id.describe)).setText("The TV shows nothing");
        form.findViewById(R.id.send).performClick();
        // The send button starts a chooser, so the mail intent is read from its EXTRA_INTENT.
        Intent email = shadowOf(form).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto", email.getData().getScheme());
        // The body carries the typed description as a quoted describe entry.
        assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).contains("'describe':'The TV shows nothing'"));
        Uri photo = email.getParcelableExtra(Intent.EXTRA_STREAM);
        Uri taken = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Only the last path segment is compared, which ties the attachment to the photo file the
        // camera was told to write.
        assertEquals(taken.getLastPathSegment(), photo.getLastPathSegment());
    }

    @Test
    public void helpHubOpensInstructionsSupportedDevicesAndFeedback() {
        Activity host = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // A new CheckDialog is shown before each click, so each option is tried from a newly shown
        // hub.
        new CheckDialog(host).show();
        latest().findViewById(R.id.tvInstruction).performClick();
        assertEquals(InstructionsActivity.class.getName(), nextStarted());
        new CheckDialog(host).show();
        latest().findViewById(R.id.tvSupportDevice).performClick();
        assertTrue(latest() instanceof SupportDevicesDialog);
        new CheckDialog(host).show();
        latest().findViewById(R.id.tvFeedback).performClick();
        assertTrue(latest() instanceof FeedbackDialog);
    }

    @Test
    public void supportedDevicesListsEachKindWithItsIconsAndMiracastLeadsToCastSettings() {
        Activity host = Robolectric.buildActivity(SettingActivity.class).setup().get();
        new SupportDevicesDialog(host).show();
        RecyclerView kinds = latest().findViewById(R.id.devicesList);
        // An exact height of 20000 px lets the RecyclerView lay out every row, so
        // findViewHolderForAdapterPosition returns a holder for each position instead of null for
        // rows off screen.
        kinds.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        kinds.layout(0, 0, 1080, 20000);
        int miracast = -1;
        for (int i = 0; i < DeviceCatalog.getDeviceTypes().size(); i++) {
            DeviceCatalog.DeviceType kind = DeviceCatalog.getDeviceTypes().get(i);
            View row = kinds.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(kind.name, ((TextView) row.findViewById(R.id.title)).getText().toString());
            assertEquals(kind.icons.size(), ((ViewGroup) row.findViewById(R.id.container)).getChildCount());
            assertTrue(kind.name, kind.brands.length > 0);
            // Remembers the MiraCast row; it stays -1 if no type has that name, and the lookup
            // below would then have no holder.
            miracast = kind.name.equals("MiraCast") ? i : miracast;
        }
        View row = kinds.findViewHolderForAdapterPosition(miracast).itemView;
        ((ViewGroup) row.findViewById(R.id.container)).getChildAt(0).performClick();
        assertEquals(GotoMiracastActivity.class.getName(), nextStarted());
    }
}
