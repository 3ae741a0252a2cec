/*
 * Shows a discount code, passed in the "code" extra, both as text and as a QR image, and manages
 * screen brightness around it. On creation it records the current system brightness. Once
 * write-settings access is granted, through the system settings screen or a permission result, it
 * raises the system brightness to the maximum of 255; pressing back writes the recorded value
 * back. A dialog offers to request that access and records the user's refusals in UserData under
 * "auto_brightness".
 */
package com.garbenex.klassy.vemberfashion;

import android.Manifest;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.widget.ImageView;
import android.widget.TextView;

import com.garbenex.klassy.vemberfashion.Helper.QRCodeHelper;
import com.garbenex.klassy.vemberfashion.SharePreference.UserData;

public class ViewQRCodeActivity extends BaseActivity {
    private String TAG = "ViewQRCodeActivity";
    private ContentResolver cResolver;
    private final int CODE_WRITE_SETTINGS_PERMISSION = 100;
    /**
     * The top of the system SCREEN_BRIGHTNESS range, which runs from 0 to 255.
     */
    private final int MAX_BRIGHNEST = 255;
    /**
     * Zero until onCreate reads the current value; getBright also returns 0 when the read fails.
     */
    private int temBright = 0;
    private UserData userData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_qrcode);

        setUpToolBar();
        enableBackControl();
        setTitleText(getString(R.string.discount_code));
        // The brightness to restore when the screen is left.
        temBright = getBright();

        TextView tvDiscountCode = findViewById(R.id.tvDiscountCode);
        ImageView qrImage = findViewById(R.id.qrImage);
        tvDiscountCode.setText(getIntent().getStringExtra("code"));

        QRCodeHelper qrCodeHelper = new QRCodeHelper();
        Bitmap qrBitmap = qrCodeHelper.generateQR(getIntent().getStringExtra("code"));
        // A null bitmap leaves the image view as inflated, while the text still shows the code.
        if (null != qrBitmap) {
            qrImage.setImageBitmap(qrBitmap);
        }
    }

    /**
     * Writes the system-wide setting rather than this window's brightness, so it needs
     * write-settings access. Any failure of the write is caught and ignored, and the brightness
     * stays as it was.
     */
    public void updateScreenBrightness(int brightnessValue) {
        try {
            ContentResolver cResolver = getContentResolver();
            Settings.System.putInt(cResolver, Settings.System.SCREEN_BRIGHTNESS, brightnessValue);
        } catch (Exception e) {

        }
    }

    void showPermissionDialog(final boolean isNeverAskAgain) {
        final AlertDialog dialog = new AlertDialog.Builder(ViewQRCodeActivity.this).create();
        dialog.setTitle(getString(R.string.auto_brightness));
        dialog.setMessage(getString(R.string.to_allow_auto_brightness));

        // When isNeverAskAgain is true the neutral button is left out, so only OK and Cancel
        // appear.
        if (!isNeverAskAgain) {
            dialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.never_ask), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    // if USer click never ask than no auto brightness functionality then store userData as '-1'

                    UserData userData = new UserData(ViewQRCodeActivity.this);
                    // The never-ask choice stores "-1", while Cancel stores "0" under the same
                    // key.
                    userData.setValue("auto_brightness", "-1");
                }
            });
        }

        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                // go for permission
                settingPermission();
            }
        });
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                UserData userData = new UserData(ViewQRCodeActivity.this);
                userData.setValue("auto_brightness", "0");
            }
        });
        dialog.show();
    }

    public void settingPermission() {
        // Below API 23 this method does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.System.canWrite(this)) {
                // The package URI opens this app's own settings page; the outcome is checked in
                // onActivityResult.
                Intent grantIntent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + getPackageName()));
                startActivityForResult(grantIntent, CODE_WRITE_SETTINGS_PERMISSION);

            } else {
                // Reached only when writing is already allowed; the answer arrives in
                // onRequestPermissionsResult with the same request code.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_SETTINGS},
                        CODE_WRITE_SETTINGS_PERMISSION);
            }
        }
    }

    public int getBright() {
        float curBrightnessValue = 0;
        try {
            // The setting is stored as an integer, so reading it as a float with a default of 0
            // and casting back keeps the whole value: 128 reads as 128.0 and returns 128.
            curBrightnessValue = android.provider.Settings.System.getFloat(
                    getContentResolver(),
                    android.provider.Settings.System.SCREEN_BRIGHTNESS,
                    0.0F);
        } catch (Exception e) {
            return 0;
        }
        return (int) curBrightnessValue;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Checks the length because an interrupted permission request can deliver empty result
        // arrays.
        if (requestCode == CODE_WRITE_SETTINGS_PERMISSION && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                updateScreenBrightness(MAX_BRIGHNEST);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Ignores both the request code and the result code and tests the actual write access
        // after any activity returns.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.System.canWrite(getApplicationContext())) {
                updateScreenBrightness(MAX_BRIGHNEST);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Restores the brightness before finishing, so the system value goes back to what onCreate
        // read.
        updateScreenBrightness(temBright);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
