/*
 * Runs an AsyncCommand on the shared serial executor while a progress dialog is shown, then
 * reports success and any exception to the command's onResult. onPreExecute shows the dialog
 * before submission. doInBackground runs the command through CommandRunner.runSafely, passing this
 * task as the ExceptionSetter. onPostExecute or onCancelled then dismisses the dialog and reports.
 */
package com.linecorp.sodacam.android.utils.concurrent;

import android.content.Context;

import com.linecorp.sodacam.android.infra.widget.SimpleProgressDialog;

import com.linecorp.sodacam.android.infra.exceptions.AssertException;
import unnamed.CommandRunner;
import unnamed.ExceptionSetter;
import unnamed.LoaderException;
import unnamed.LoggerFactory;
import unnamed.TaggedLogger;

public class ProgressAsyncTask extends CustomAsyncTask<Void, Void, Boolean>
													implements ExceptionSetter {

	private static final TaggedLogger LOG = LoggerFactory.DEFAULT;
	
	protected Context context;
	protected SimpleProgressDialog progressDialog;
	protected Exception exception = null;

	/**
	 * onPreExecute reads this, so it must be set before execute to affect the dialog.
	 */
	boolean cancelable = true;
	private AsyncCommand callback;

	public ProgressAsyncTask(Context context, AsyncCommand callback) {
		AssertException.assertNotNull(context);
		AssertException.assertNotNull(callback);
		this.context = context;
		this.callback = callback;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		return CommandRunner.runSafely(callback, this);
	}
	
	public void execute() {
		try {
		     Void[] params = {};
		     executeOnExecutor(CustomAsyncTask.singleThreadExecutor, params);
		} catch (Exception e) {
			LOG.warn(e);
			this.exception = e;
			this.onPostExecute(false);
		}
	}

	@Override
	protected void onCancelled() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		// Cancellation always reports false with a new LoaderException and ignores any exception
		// already recorded.
		callback.onResult(false, new LoaderException());
	}

	@Override
	protected void onPreExecute() {
		progressDialog = new SimpleProgressDialog(context);
		progressDialog.setCancelable(cancelable);
		progressDialog.show();
	}

	@Override
	protected void onPostExecute(Boolean valueIfRun) {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		if (valueIfRun == null) {
			valueIfRun = false;
		}
		callback.onResult(valueIfRun, exception);
	}

	@Override
	public void setException(Exception exception) {
		this.exception = exception;
	}
}
