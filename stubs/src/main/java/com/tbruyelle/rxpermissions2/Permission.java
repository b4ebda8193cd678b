/*
 * Small replacement for the rxpermissions library (com.tbruyelle.rxpermissions2), which is not
 * served from Maven Central: the result that RxPermissions.requestEach emits for one permission
 * name, with the fields the app reads.
 */
package com.tbruyelle.rxpermissions2;

public class Permission {
    public final String name;
    public final boolean granted;
    public final boolean shouldShowRequestPermissionRationale;

    public Permission(String name, boolean granted, boolean shouldShowRequestPermissionRationale) {
        this.name = name;
        this.granted = granted;
        this.shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale;
    }
}
