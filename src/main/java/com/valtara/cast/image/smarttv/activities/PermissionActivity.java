/*
 * Asks the system for any missing permissions in one request. Once every one is granted, it starts
 * the intent carried in EXTRA_NEXT and closes; a denial leaves this screen open. The check already
 * runs on creation, so when nothing is missing the screen passes straight through.
 */
package com.valtara.cast.image.smarttv.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.purple.video.cast.R;
import com.valtara.cast.image.smarttv.utils.PermissionHelper;

import app.listeners.ClickDispatcher2;

/**
 * Asks for the media access the lists need (and notification access when asked to), started by
 * PermissionHelper.check. Once all is granted it goes on with the intent it was given and closes.
 */
public final class PermissionActivity extends AppCompatActivity {
    public static final String EXTRA_NEXT = "next_intent";
    public static final String EXTRA_NOTIFY = "with_notifications";
    /**
     * Tags the request so that onRequestPermissionsResult ignores answers to any other request.
     */
    public static final int REQUEST_CODE = 101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission);
        TextView allow = findViewById(R.id.btn_allow_permission);
        allow.setOnClickListener(new ClickDispatcher2(this, 0));
        checkAndRequestPermissions();
    }

    public void checkAndRequestPermissions() {
        // EXTRA_NOTIFY defaults to false, so notification access is left out unless the starter
        // set it.
        String[] missing = PermissionHelper.missingPermissions(this, getIntent().getBooleanExtra(EXTRA_NOTIFY, false));
        if (missing.length == 0) {
            goOn();
            return;
        }
        ActivityCompat.requestPermissions(this, missing, REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CODE) {
            return;
        }
        // One denied entry is enough to stay on this screen. With no results at all, as when the
        // request is cut short, the length check below also keeps the screen open.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        if (grantResults.length > 0) {
            goOn();
        }
    }

    private void goOn() {
        // Without a next intent the screen just closes.
        Intent next = getIntent().getParcelableExtra(EXTRA_NEXT);
        if (next != null) {
            startActivity(next);
        }
        finish();
    }
}
