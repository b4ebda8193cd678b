package com.linecorp.sodacam.android.utils.concurrent;

/**
 * Wraps a Runnable so that anything it throws is swallowed.
 */
final class SilentRunnable implements Runnable {

	final Runnable wrapped;

	SilentRunnable(Runnable command) {
		this.wrapped = command;
	}
	
	@Override
	public void run() {
		// Catches Throwable, so nothing thrown ever reaches the calling executor.
		try {
			wrapped.run();
		} catch (Throwable thr) {
			// ignored
		}
	}
}
