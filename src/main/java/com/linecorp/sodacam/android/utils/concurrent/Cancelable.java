/*
 * Marker interface with no methods, implemented by CancelableTask.
 */
package com.linecorp.sodacam.android.utils.concurrent;

public interface Cancelable {
}
