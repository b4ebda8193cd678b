package com.linecorp.sodacam.android.utils.concurrent;

import android.os.AsyncTask;

import com.linecorp.sodacam.android.infra.exceptions.CancelledException;

import unnamed.AsyncTaskCallback;
import unnamed.AsyncTaskUtils;
import unnamed.ExceptionReceiver;

/**
 * Runs asyncCmd on a background thread and reports the outcome once through asyncCmd.onPostExecute.
 * Failures are passed back through setException or, when starting fails, caught in execute.
 */
public class SafeAsyncTaskEx extends AsyncTask<Void, Void, Boolean> implements ExceptionReceiver {

    protected Exception exception = null;

    protected Error error = null;

    AsyncTaskCallback asyncCmd;

    @Override
    protected Boolean doInBackground(Void... params) {
        return AsyncTaskUtils.runInBackground(asyncCmd, this);
    }

    /**
     * A null result counts as failure. The exception passed on is whatever setException stored
     * during the background run.
     */
    @Override
    protected void onPostExecute(Boolean success) {
        if (null == success) {
            success = Boolean.FALSE;
        }
        asyncCmd.onPostExecute(success, exception);
    }

    /** Constructor */
    public SafeAsyncTaskEx(AsyncTaskCallback asyncCmd) {
        this.asyncCmd = asyncCmd;
    }

    /**
     * 이 메소드를 호출하면 백그라운드 작업은 종료될 수도 있고 종료되지 않을 수도 있습니다.
     * 백그라운드 작업이 이미 시작된 경우라면 종료되지 않을 확률이 높습니다.
     *
     * cancel 되었을 때 작업 처리 종료의 처리는 onPostExecute 콜백으로 전달됩니다.
     * (Exception 은 CancelledException)
     */
    public void cancel() {
        // Interrupts a running task. AsyncTask then calls onCancelled instead of onPostExecute.
        cancel(true);
    }

    /**
     * 비동기 작업을 실행합니다.
     */
    public void execute() {
        try {
            AsyncTaskUtils.execute(this);
        } catch (Exception e) {
            e.printStackTrace();
            this.exception = e;
            onPostExecute(false);
        } catch (Error error) {
            error.printStackTrace();
            this.error = error;
            // The Error is kept in the error field; onComplete receives only the exception field.
            onPostExecute(false);
        }
    }

    /**
     * {@link AsyncTask#onCancelled()}
     */
    @Override
    protected void onCancelled() {
        asyncCmd.onPostExecute(false, new CancelledException());
    }

    @Override
    public void setException(Exception exception) {
        this.exception = exception;
    }

    /**
     * Runs an AsyncCommand: a thrown Exception is kept and reported as failure, as for a callback.
     */
    public SafeAsyncTaskEx(AsyncCommand command) {
        this.asyncCmd = new AsyncTaskCallback() {
            @Override
            public boolean doInBackground() {
                try {
                    return command.executeExceptionSafely();
                } catch (Exception e) {
                    setException(e);
                    return false;
                }
            }

            @Override
            public void onPostExecute(boolean success, Exception e) {
                command.onResult(success, e);
            }
        };
    }
}
