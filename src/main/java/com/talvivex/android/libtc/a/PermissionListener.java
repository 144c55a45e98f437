/*
 * Receives the grant or denial of each requested permission, one call per permission.
 */
package com.talvivex.android.libtc.a;

public interface PermissionListener {
    void permissionGained(String permission);
    void permissionDenied(String permission);
}
