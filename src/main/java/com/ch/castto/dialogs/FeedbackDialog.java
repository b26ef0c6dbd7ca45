/*
 * Collects a device feedback report. The user picks a device type, then one of that type's brands
 * from drop-down popups, ticks problem check boxes, and may add a model and free text. The type
 * popup stores the chosen DeviceCatalog entry in selectedBrand, and the brand popup reads that
 * entry, so a brand can only be picked after a type. updateCommitState enables the commit view
 * only when both the type and brand fields hold text. Submitting sends one tracking event with the
 * collected fields, shows FeedbackResultDialog and closes this dialog.
 */
package com.ch.castto.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.ch.castto.R;
import com.ch.castto.tracking.EventTracker;
import com.ch.castto.utils.DeviceCatalog;
import com.renrafen.lib.util.DimensionUtils;

import java.util.HashMap;
import java.util.HashSet;

public class FeedbackDialog extends Dialog {
    private EditText deviceTypeInput;
    private EditText deviceBrandInput;
    private EditText deviceModelInput;
    private EditText infoInput;

    private ImageView deviceTypeIcon;
    private ImageView deviceBrandIcon;
    /**
     * Name of the chosen device type, sent as the "type" parameter on submit. It is null until a
     * type is picked.
     */
    private String selectedType;

    /**
     * Texts of the currently checked problem boxes. A set is used, so checking the same box again
     * cannot add a duplicate.
     */
    private HashSet<String> selectedProblems = new HashSet<>();
    private ConstraintLayout problemLayout;

    private TextView commitButton;
    /**
     * Holds the last type and brand texts read by updateCommitState.
     */
    private String typeText;
    private String brandText;

    /**
     * Holds the DeviceType entry chosen in the type popup. Its brands list feeds the brand popup,
     * and null means no type has been picked yet.
     */
    private DeviceCatalog.DeviceType selectedBrand;

    public FeedbackDialog(Context context) {
        super(context);
    }

    /**
     * Keeps selectedProblems in step with each problem check box. A CheckBox toggles before its
     * click listener runs, so isChecked already gives the new state.
     */
    private View.OnClickListener problemListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CheckBox checkBox = (CheckBox) v;
            if (checkBox.isChecked()) {
                selectedProblems.add(checkBox.getText().toString());
            } else {
                selectedProblems.remove(checkBox.getText().toString());
            }
        }
    };

    private void showBrandPopup(View anchor) {
        // Without a chosen type there is no brand list, so a toast is shown instead of a popup.
        if (selectedBrand == null) {
            Toast.makeText(getContext(), R.string.feed_back_toast, Toast.LENGTH_SHORT).show();
            return;
        }
        View popupContent = getLayoutInflater().inflate(R.layout.pop_list, null);
        RadioGroup flowGroup = popupContent.findViewById(R.id.rg);
        // Each call builds a new popup with fresh radio buttons, so no earlier choice appears
        // pre-checked.
        PopupWindow popupWindow = new PopupWindow(popupContent, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        for (String brand : selectedBrand.brands) {
            RadioButton checkBox = (RadioButton) getLayoutInflater().inflate(R.layout.pop_item, flowGroup, false);
            checkBox.setText(brand);
            flowGroup.addView(checkBox);
            // Only the newly checked button acts. It closes the popup, records the brand for
            // submission, fills the brand field and re-evaluates the commit state.
            checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (isChecked) {
                    popupWindow.dismiss();
                    selectedBrandName = brand;
                    deviceBrandInput.setText(brand);
                    updateCommitState();
                }
            });
        }
        showPopupWindow(anchor, popupWindow);
    }

    private void showPopupWindow(View anchor, PopupWindow popupWindow) {
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        // Setting a background drawable together with focusable lets a touch outside the popup
        // dismiss it.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        // The negative y offset lifts the popup by the anchor's height plus 10 dp, so it opens
        // over the anchor rather than below it. For example, a 48 px anchor with a 30 px margin
        // gives an offset of -78 px.
        popupWindow.showAsDropDown(anchor, 0, -anchor.getHeight() - DimensionUtils.dpToPx(getContext(), 10));
    }

    private void showTypePopup(View anchor) {
        View popupContent = getLayoutInflater().inflate(R.layout.pop_list, null);
        RadioGroup flowGroup = popupContent.findViewById(R.id.rg);
        PopupWindow popupWindow = new PopupWindow(popupContent, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        for (DeviceCatalog.DeviceType deviceType : DeviceCatalog.getDeviceTypes()) {
            RadioButton checkBox = (RadioButton) getLayoutInflater().inflate(R.layout.pop_item, flowGroup, false);
            checkBox.setText(deviceType.name);
            flowGroup.addView(checkBox);
            // Picking a type leaves the brand field and selectedBrandName as they were.
            // updateCommitState runs here on both check and uncheck events.
            checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (isChecked) {
                    popupWindow.dismiss();
                    selectedBrand = deviceType;
                    selectedType = deviceType.name;
                    deviceTypeInput.setText(deviceType.name);
                }
                updateCommitState();
            });
        }
        showPopupWindow(anchor, popupWindow);
    }

    /**
     * Reads both fields fresh on each call, so commit is enabled exactly when type and brand are
     * both non-empty. Model, extra info and problems do not affect it.
     */
    private void updateCommitState() {
        typeText = deviceTypeInput.getText().toString();
        brandText = deviceBrandInput.getText().toString();
        if (TextUtils.isEmpty(brandText)||TextUtils.isEmpty(typeText)){
            findViewById(R.id.commit).setEnabled(false);
        }else {
            findViewById(R.id.commit).setEnabled(true);
        }
    }

    /**
     * Brand picked in the brand popup, sent as the "brand" parameter. It is null until a brand is
     * picked.
     */
    private String selectedBrandName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_feedback);
        deviceTypeInput = findViewById(R.id.etDeviceType);
        deviceModelInput = findViewById(R.id.etDeviceModel);
        deviceBrandInput = findViewById(R.id.etDeviceBrand);
        infoInput = findViewById(R.id.etInfo);

        deviceTypeIcon = findViewById(R.id.icDeviceType);
        deviceBrandIcon = findViewById(R.id.icDeviceBrand);

        // Both popups are anchored to the brand icon, so they open in the same spot.
        deviceTypeIcon.setOnClickListener(v -> showTypePopup(deviceBrandIcon));
        deviceBrandIcon.setOnClickListener(v -> showBrandPopup(deviceBrandIcon));

        problemLayout = findViewById(R.id.problem);
        // Every direct child of the problem layout is cast to CheckBox. The layout must hold only
        // check boxes, or this throws ClassCastException.
        int problemChildCount = problemLayout.getChildCount();
        for (int i = 0; i < problemChildCount; i++) {
            CheckBox view = (CheckBox) problemLayout.getChildAt(i);
            view.setOnClickListener(problemListener);
        }

        findViewById(R.id.ivClose).setOnClickListener(view -> dismiss());
        commitButton = findViewById(R.id.commit);
        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> params = new HashMap<>();
                // HashMap accepts null values, so an unset type or brand is stored as null rather
                // than left out.
                params.put("type", selectedType);
                params.put("brand", selectedBrandName);
                StringBuilder stringBuilder = new StringBuilder();
                // Problems are joined in HashSet iteration order, not tap order, each followed by
                // a comma. For example, two ticked boxes A and B give "A,B," or "B,A,".
                for (String problem : selectedProblems) {
                    stringBuilder.append(problem).append(",");
                }
                String problem = stringBuilder.toString();
                // Optional fields are added only when non-empty, so the event carries just the
                // keys the user filled.
                if (!TextUtils.isEmpty(problem)) {
                    params.put("problem", problem);
                }
                String model = deviceModelInput.getText().toString();
                if (!TextUtils.isEmpty(model)) {
                    params.put("model", model);
                }
                String more = infoInput.getText().toString();
                if (!TextUtils.isEmpty(more)) {
                    params.put("more", more);
                }
                EventTracker.sendEventWithMap(getContext(), "submit_click", params);
                // The result dialog is shown before this one closes, using the same context.
                FeedbackResultDialog resultDialog = new FeedbackResultDialog(getContext());
                resultDialog.show();
                FeedbackDialog.this.dismiss();
            }
        });
    }

}
