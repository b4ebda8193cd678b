/*
 * Three status values, in order: initialized, normal, updated.
 */
package com.linecorp.sodacam.android.infra.log.nstat;

public enum NstatDB$AppStatus {
    INITIALIZED,
    NORMAL,
    UPDATED
}
