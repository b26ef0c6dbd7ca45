/*
 * Adds a storage-permission gate to the DLNA base screen. An overlay stays visible while
 * WRITE_EXTERNAL_STORAGE is missing, and its open_setting button either asks for the permission
 * or, once the system will no longer prompt, opens the app's permission dialog. A grant, whether
 * reported in the request callback or noticed on a later resume, calls the subclass's
 * onPermissionGranted and hides the overlay. fromWhere holds the from_where intent extra for
 * subclasses.
 */
package com.ch.castto.ui.main.dlan.base;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.ch.castto.R;
import com.ch.castto.prefs.AppPreferences;
import com.ch.castto.utils.IntentLauncher;

import pub.devrel.easypermissions.EasyPermissions;

public abstract class AbsLocalFirstActivity extends AbsDlanBaseActivity {

    private String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private TextView openSettingView;
    private View permissionLayout;
    /**
     * Starts empty but onCreate overwrites it with the intent extra, which is null when the extra
     * is absent.
     */
    public String fromWhere = "";

    public abstract void onPermissionGranted();

    public void requestStoragePermission() {
        // Already asked once and rationale no longer shown: send the user to the settings dialog
        if (AppPreferences.isStoryPermissionRequested(this) && !ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
            IntentLauncher.openPermissionDialog(this);
        } else {
            // Runtime requests exist only on API 23 and later; below that nothing is asked and the
            // requested flag is not stored.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Request code 1 is the only code onRequestPermissionsResult acts on.
                requestPermissions(permissions, 1);
                AppPreferences.setStoryPermissionRequested(this);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base onCreate has already set the layout, so the overlay views can be found here;
        // the layout must contain both ids.
        super.onCreate(savedInstanceState);
        fromWhere = getIntent().getStringExtra("from_where");
        permissionLayout = findViewById(R.id.permission_layout_parent);
        openSettingView = findViewById(R.id.open_setting);
        openSettingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestStoragePermission();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.e("gtf", "onRequestPermissionsResult: ");
        // Other request codes are ignored, and an empty result array, as with a cancelled request,
        // does nothing.
        if (requestCode == 1) {
            if (grantResults.length >= 1) {

                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    onPermissionGranted();
                    if (permissionLayout != null) {
                        permissionLayout.setVisibility(View.GONE);
                    }
                } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    boolean b = ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0]);
                    // false right after a denial means the system will not show the prompt again,
                    // so the settings route is offered instead.
                    if (!b) {
                        IntentLauncher.openPermissionDialog(this);
                    }

                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // This is checked on every resume, so the overlay, and the list it hid, follow a grant
        // made in system settings.
        if (!EasyPermissions.hasPermissions(this, permissions)) {
            if (permissionLayout != null) {
                permissionLayout.setVisibility(View.VISIBLE);
            }

        } else {
            if (permissionLayout != null) {
                // onPermissionGranted runs only while the overlay is still showing, so a grant
                // already handled in the callback is not repeated on every resume.
                if (permissionLayout.getVisibility() == View.VISIBLE) {
                    onPermissionGranted();
                }
                permissionLayout.setVisibility(View.GONE);
            }
        }
    }
}
