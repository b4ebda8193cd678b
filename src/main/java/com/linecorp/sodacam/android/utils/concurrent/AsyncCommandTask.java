/*
 * Runs an AsyncCommand in the background through CommandRunner.runSafely and passes itself in, so
 * an exception caught there can be stored through setException. Completion, cancellation and abort
 * all end in deliverResult, which reports to the command exactly once.
 */
package com.linecorp.sodacam.android.utils.concurrent;

import java.util.concurrent.RejectedExecutionException;

import unnamed.CommandRunner;
import unnamed.ExceptionSetter;
import unnamed.LoaderException;

public class AsyncCommandTask extends CustomAsyncTask implements ExceptionSetter {

	AsyncCommand asyncCmd;
	protected Exception exception = null;
	boolean resultDelivered = false;

	public AsyncCommandTask(AsyncCommand asyncCmd) {
        this.asyncCmd = asyncCmd;
    }

	/**
     * Disallow callback twice even though the task is canceled.
     */
	private void deliverResult(Boolean result, Exception e) {
		// Unboxing a null result would throw, so a null result is reported as false.
		if (result == null) {
			result = false;
		}
		// Only the first of completion, cancel or abort reaches onResult; every later call returns
		// here.
		if (resultDelivered) {
			return;
		} else {
			resultDelivered = true;
		}
		asyncCmd.onResult(result.booleanValue(), e);
	}

	@Override
	protected Object doInBackground(Object[] params) {
		Void[] stupidbug = (Void[])params;
		return CommandRunner.runSafely(asyncCmd, this);
	}

	@Override
	public void onAbort() {
		deliverResult(false, new RejectedExecutionException());
	}

	@Override
	protected void onCancelled() {
		deliverResult(false, new LoaderException());
	}

	@Override
	protected void onPostExecute(Object value) {
		// exception is whatever setException stored while the command ran, or null if nothing was
		// stored.
		deliverResult((Boolean)value, exception);
	}

	@Override
	public void setException(Exception exception) {
		this.exception = exception;
	}
}
