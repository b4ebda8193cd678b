/*
 * Callback for a queued task that an executor drops to make room.
 */
package com.linecorp.sodacam.android.utils.concurrent;

public interface Abortable {

	public void onAbort();
}
