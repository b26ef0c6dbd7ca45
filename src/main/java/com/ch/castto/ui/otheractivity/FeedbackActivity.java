/*
 * Feedback screen that gathers device details, an outcome choice, a description and an optional
 * photo, then hands them all to an email app. onCreate fills the page with the model,
 * manufacturer, network type and IPv4 address and wires up the buttons. The photo button checks
 * camera and storage permissions through EasyPermissions. Once they are granted it starts the
 * camera with an output file, and onActivityResult turns that file into photoPath. The send button
 * reads every value again, builds a subject and a single-quoted key-value body, and opens an email
 * chooser, attaching the photo when one is set. Touch handling hides the keyboard when a press
 * lands outside the focused text field.
 */
package com.ch.castto.ui.otheractivity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.ch.castto.R;
import com.ch.castto.utils.StatusBarUtils;
import com.ch.castto.utils.UriPathUtils;

import java.io.File;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class FeedbackActivity extends AppCompatActivity implements View.OnClickListener,
        EasyPermissions.PermissionCallbacks {
    /**
     * The group of outcome options; its checked id is looked up again on every send.
     */
    RadioGroup succeedGroup = null;  //判断Radio是否选中
    /**
     * First taken from the layout's initial selection and looked up again on send, so the latest
     * choice is the one reported.
     */
    RadioButton checkedRadio = null;  //判断被选中是哪个选项
    EditText describeInput = null;
    private Button sendButton;
    ScrollView scrollView;
    /**
     * Stays empty until a photo result arrives; the send step attaches a file only when this is
     * set.
     */
    String photoPath = "";

    /**
     * Both permissions must be held before the camera opens; they are requested together under
     * request code 1.
     */
    private String[] permissions = new String[] { Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE };

    private ImageView previewImage;
    /**
     * Refilled on each send in a fixed order (model, manufacturer, network, IP, outcome text,
     * description), and the body reads it by positions 0 to 5.
     */
    private ArrayList reportItems = new ArrayList();
    private File photoFile;
    private Uri photoUri;

    private void checkCameraPermission(){
        if (EasyPermissions.hasPermissions(this, permissions)) {
            Toast.makeText(this, "Permissions granted already.", Toast.LENGTH_SHORT).show();
            openCamera();
        } else {
            // The result is passed on in onRequestPermissionsResult, and EasyPermissions then
            // calls onPermissionsGranted or onPermissionsDenied.
            EasyPermissions.requestPermissions(this, "Album and photo function is needed.", 1, permissions);
        }
    }

    private void openCamera(){
        // The file is named after the current time in milliseconds under the external storage
        // root, so each capture gets a new file.
        photoFile = new File(Environment.getExternalStorageDirectory().getPath() + "/" + System.currentTimeMillis() + ".jpg");

        Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        takePhotoIntent.putExtra("android.intent.extras.CAMERA_FACING", 0);

        // From Android N onward, file URIs cannot be passed to other apps, so a FileProvider
        // content URI with the matching authority is used together with a read grant; older
        // versions use a plain file URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            photoUri = FileProvider.getUriForFile(this,
                    "com.ch.castto.fileprovider",
                    photoFile);
            takePhotoIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            photoUri = Uri.fromFile(photoFile);
        }
        // set the image file name
        takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                photoUri);

        // Request code 1 ties the result to the camera branch in onActivityResult.
        startActivityForResult(takePhotoIntent, 1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        StatusBarUtils.setStatusBarTint(this, Color.GRAY);
        findViewById(R.id.image_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        succeedGroup = findViewById(R.id.isSucceed);
        checkedRadio = findViewById(succeedGroup.getCheckedRadioButtonId());
        describeInput = findViewById(R.id.describe);
        scrollView = findViewById(R.id.scrollview);
        TextView model_t = findViewById(R.id.model);
        TextView carrier_t = findViewById(R.id.carrier);
        model_t.setText(android.os.Build.MODEL);                //获取手机型号
        carrier_t.setText(android.os.Build.MANUFACTURER);

        TextView network_t = findViewById(R.id.network);
        TextView ip_t = findViewById(R.id.ip);

        int networkType = getNetworkType(this);

        // getNetworkType codes map to text: -1 becomes "no network", 0 becomes "mobile network"
        // and 1 becomes "WiFi".
        String networkString = networkType == -1  ? "no network" :
                (networkType == 0  ? "mobile network" :
                        (networkType == 1  ? "WiFi" : ""));
        network_t.setText(networkString);
        ip_t.setText(getLocalIpAddress());


        Button btnGetPermission = findViewById(R.id.btn_get_Permission);
        previewImage = findViewById(R.id.iv_monitor);
        btnGetPermission.setOnClickListener(this);

        describeInput.setOnEditorActionListener(new TextView.OnEditorActionListener(){
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                String str = describeInput.getText().toString();
                // Only the Send action is consumed (returning true); other editor actions return
                // false and get the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    describeInput.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The keyboard is hidden only when the input method is active and a focused
                    // view with a window token exists.
                    if (imm.isActive() && getCurrentFocus() != null){
                        if (getCurrentFocus().getWindowToken() != null) {
                            imm.hideSoftInputFromWindow(describeInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                    }
                    return true;
                }
                return false;
            }
        });

        sendButton = findViewById(R.id.send);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // 每次发送都重新收集当前的信息
                reportItems.clear();
                checkedRadio = findViewById(succeedGroup.getCheckedRadioButtonId());

                reportItems.add(android.os.Build.MODEL);
                reportItems.add(android.os.Build.MANUFACTURER);

                // The network is read again at send time, so a change since the page opened is
                // reported correctly.
                int networkType = getNetworkType(getApplicationContext());

                String networkString = networkType == -1  ? "no network" :
                        (networkType == 0  ? "mobile network" :
                            (networkType == 1  ? "WiFi" : ""));

                reportItems.add(networkString);
                reportItems.add(getLocalIpAddress());
                // getText returns a CharSequence; the raw list holds any object, and the
                // concatenation below calls toString on each.
                reportItems.add(checkedRadio.getText());
                reportItems.add(describeInput.getText());

                // Example: model "X1" and manufacturer "Acme" give the subject "Come from X1 -
                // Acme mobile phone's information。".
                String title = "Come from " + reportItems.get(0) + " - " +
                        reportItems.get(1) + " mobile phone's information。";
                // Builds single-quoted key-value text in the order of reportItems, ending in CRLF,
                // for example {'model':'X1','carrier':'Acme',...}.
                String body = "{'model':'" + reportItems.get(0) + "'," +
                        "'carrier':'"  + reportItems.get(1)+ "'," +
                        "'network':'"  + reportItems.get(2)+ "'," +
                        "'ip':'"  + reportItems.get(3)+ "'," +
                        "'isSucceed':'"  + reportItems.get(4)+ "'," +
                        "'describe':'"  + reportItems.get(5)+ "'}\r\n";
                Toast.makeText(getBaseContext(), title + body, Toast.LENGTH_SHORT).show();

                // SENDTO with mailto data restricts the chooser to apps that handle email
                // addresses.
                Intent email = new Intent(Intent.ACTION_SENDTO);
                email.setType("application/octet-stream");
                email.setData(Uri.parse("mailto:support@feedback.example"));
                // 设置邮件默认标题
                email.putExtra(Intent.EXTRA_SUBJECT, title);
                // 设置要默认发送的内容
                email.putExtra(Intent.EXTRA_TEXT, body);
                // When a photo path is set, the photo is attached as a file URI built from that
                // path.
                if (photoPath != "") {
                    Uri att = Uri.fromFile(new File(photoPath));
                    email.putExtra(Intent.EXTRA_STREAM, att);
                }
                // 调用系统的邮件系统
                startActivity(Intent.createChooser(email, "Choose your email app"));
            }

        });
    }

    /**
     * A null token, meaning no focused window, leaves the keyboard as it is.
     */
    private void hideKeyboard(IBinder token) {
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Returns true only when the focused view is an EditText and the press lies strictly outside
     * its window bounds; for example, a field at (0,100) measuring 300x50 with a press at y 200
     * counts as outside.
     */
    private boolean isTouchOutsideView(View view, MotionEvent event){
        if (view != null && (view instanceof EditText)){
            int[] coordinates = {0, 0};
            view.getLocationInWindow(coordinates);
            int x = coordinates[0];
            int y = coordinates[1];
            int w = x + view.getWidth();
            int h = y + view.getHeight();
            return !(event.getX() > x && event.getX() < w && event.getY() > y && event.getY() < h);
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Checked only on ACTION_DOWN so the keyboard is hidden once per gesture; the event is
        // always passed to super so the views still receive the touch.
        boolean isShouldHideKeyboard = false;
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            final View v = getCurrentFocus();
            isShouldHideKeyboard = isTouchOutsideView(v, ev);
            if (isShouldHideKeyboard) {
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**触碰时隐藏软键盘*/
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Reached when no view consumed the touch; hides the keyboard tied to the description
        // field whatever has focus.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(describeInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        return super.onTouchEvent(event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Forward results to EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        Toast.makeText(this, "Permissions granted.", Toast.LENGTH_SHORT).show();
        // Once the permissions are granted, the camera opens straight away without another button
        // press.
        openCamera();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        Toast.makeText(this, "Please don't deny the permissions, otherwise photo function won't work.", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On N and later the path is taken from the File itself, because photoUri is a content
        // URI; on earlier versions the encoded path of the file URI is used.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                photoPath = String.valueOf(photoFile);
            } else {
                photoPath = photoUri.getEncodedPath();
            }

            Glide.with(this).load(photoPath)
                    .into(previewImage);
        }
        // Request code 2 results carry a content Uri in data, which UriPathUtils resolves to a
        // file path; both branches preview the image with Glide.
        if (requestCode == 2 && resultCode == RESULT_OK){
            photoPath = UriPathUtils.getPath(this, data.getData());

            Glide.with(this).load(photoPath)
                    .into(previewImage);
        }
        // The superclass is called last, after this activity's own handling.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Only the permission button is routed here, so a single case without a break is
            // enough.
            case R.id.btn_get_Permission:
                checkCameraPermission();
        }
    }

    /**
     * Returns the first non-loopback IPv4 address across all interfaces in enumeration order, or
     * "no ip" when none is found or the interfaces cannot be listed.
     */
    public static String getLocalIpAddress() {

        try {

            for (Enumeration en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {

                NetworkInterface intf = (NetworkInterface) en.nextElement();

                for (Enumeration enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {

                    InetAddress inetAddress = (InetAddress) enumIpAddr.nextElement();

                    if (inetAddress instanceof Inet4Address && !inetAddress.isLoopbackAddress()) {

                        return inetAddress.getHostAddress();

                    }

                }

            }

        } catch (SocketException ex) {

            ex.printStackTrace();

        }

        return "no ip";

    }

    /**
     * Returns 1 for a connected WiFi network and 0 for a connected mobile network. It returns -1
     * in every other case: no active network, a network that is not connected, or a connected
     * network of another type.
     */
    public static int getNetworkType(Context context) {
        int netType = -1;
        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (mNetworkInfo == null) {
            netType = -1;
        } else if (mNetworkInfo.isConnected()) {
            int nType = mNetworkInfo.getType();
            if (nType == ConnectivityManager.TYPE_WIFI) {
                netType = 1;
            } else if (nType == ConnectivityManager.TYPE_MOBILE) {
                netType = 0;
            }
        }

        return netType;
    }
}
