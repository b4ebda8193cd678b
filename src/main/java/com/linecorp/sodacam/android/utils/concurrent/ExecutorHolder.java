/*
 * Holds a shared serial executor and the idle future that CancelableTask starts with. Loading this
 * class also initializes CustomAsyncTask, whose Handler needs a Looper on the loading thread.
 */
package com.linecorp.sodacam.android.utils.concurrent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

public class ExecutorHolder {
	public static final ExecutorService singleExecutor;
	public static Future<Object> idleFuture;
	static {
		CustomAsyncTask.newBoundedExecutor(3, 3);
		singleExecutor = CustomAsyncTask.newSerialExecutor();
		idleFuture = new IdleFuture();
	}
}
