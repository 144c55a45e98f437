/*
 * Verifies that PermissionRequester asks its activity for a permission, and that it reports
 * results to the listener one permission at a time, in array order, only for its own request code.
 */
package com.talvivex.android.libtc.a;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PermissionRequesterTest {

    @Test
    public void requestsAndReportsEachResult() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> results = new ArrayList<>();
        PermissionRequester requester = new PermissionRequester(activity);
        requester.setListener(new PermissionListener() {
            @Override
            public void permissionGained(String permission) {
                results.add("gained " + permission);
            }

            @Override
            public void permissionDenied(String permission) {
                results.add("denied " + permission);
            }
        });

        requester.requestPermission(Manifest.permission.CAMERA);
        // The request code is read from the shadow rather than assumed, so the test holds whatever
        // code the requester picks.
        int requestCode = shadowOf(activity).getLastRequestedPermission().requestCode;
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        String[] asked = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
        int[] granted = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED};
        // A result carrying a different request code is ignored, and the listener is not called.
        requester.onRequestResult(requestCode + 1, asked, granted);
        assertEquals(0, results.size());

        // With the matching code, each name is paired with the grant result at the same index:
        // CAMERA is reported gained and RECORD_AUDIO denied.
        requester.onRequestResult(requestCode, asked, granted);
        assertEquals("gained " + Manifest.permission.CAMERA, results.get(0));
        assertEquals("denied " + Manifest.permission.RECORD_AUDIO, results.get(1));
    }
}
