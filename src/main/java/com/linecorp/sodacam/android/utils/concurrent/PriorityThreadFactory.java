/*
 * Creates threads with a fixed priority. A priority outside 1 to 10 makes setPriority throw
 * IllegalArgumentException when the first thread is made, not at construction.
 */
package com.linecorp.sodacam.android.utils.concurrent;

import java.util.concurrent.ThreadFactory;

public class PriorityThreadFactory implements ThreadFactory {
	private final int priority;

	public PriorityThreadFactory(int priority) {
		this.priority = priority;
	}

	@Override
	public Thread newThread(Runnable r) {
		Thread t = new Thread(r);
		t.setPriority(priority);
		return t;
	}
}
