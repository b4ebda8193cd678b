package com.linecorp.sodacam.android.utils.permission;

/**
 * What a permission request can tell at once: GRANTED when the permissions are already held,
 * IGNORED when no prompt is shown (the rationale window is active), UNKNOWN when the answer comes
 * later through the request's callback.
 */
public enum PermissionPeekResult {
    GRANTED,
    IGNORED,
    UNKNOWN;

    public boolean isGranted() {
        return this == GRANTED;
    }
}
