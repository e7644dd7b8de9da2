/*
 * Robolectric test of the media permission flow. SplashActivity, created with no permissions
 * granted, starts PermissionActivity. That screen requests the three READ_MEDIA permissions, stays
 * open when a result reports a denial, and finishes once the Allow button finds all three granted.
 */
package com.valtara.cast.image.smarttv.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.purple.video.cast.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PermissionActivityTest {
    /**
     * assertArrayEquals compares in order, so the request must list images, video and audio in
     * this order.
     */
    private static final String[] MEDIA = {Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO};

    @Test
    public void splashAsksForMediaAccessAndGoesOnOnceGranted() {
        Application app = RuntimeEnvironment.getApplication();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).create().get();
        Intent ask = shadowOf(splash).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), ask.getComponent().getClassName());

        PermissionActivity screen = Robolectric.buildActivity(PermissionActivity.class, ask).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        assertArrayEquals(MEDIA, request.requestedPermissions);

        // A refusal keeps the screen; the Allow button asks again.
        screen.onRequestPermissionsResult(request.requestCode, MEDIA, new int[]{PackageManager.PERMISSION_DENIED, 0, 0});
        assertFalse(screen.isFinishing());

        // Granting at the application level means the Allow button's check succeeds, and the
        // screen finishes without a new request result.
        shadowOf(app).grantPermissions(MEDIA);
        screen.findViewById(R.id.btn_allow_permission).performClick();
        assertTrue(screen.isFinishing());
    }
}
