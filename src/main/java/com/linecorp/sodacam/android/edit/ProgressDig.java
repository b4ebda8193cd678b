/*
 * View that owns a progress dialog and starts a timeout whenever the dialog is shown. showProgress
 * shows the dialog and schedules a delayed message on a TimeoutHandler. dismissProgress removes
 * that pending message and dismisses the dialog. Dismissing drops the dialog reference, so the
 * next showProgress builds a new dialog.
 */
package com.linecorp.sodacam.android.edit;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.linecorp.sodacam.android.ProgressDialog;

public class ProgressDig extends FrameLayout {
    ProgressDialog progressDialog;
    private Handler handler;

    public ProgressDig(@NonNull Context context) {
        super(context);
        initView();
    }

    private void initView() {
        progressDialog = new ProgressDialog(getContext());
        WindowManager.LayoutParams params = progressDialog.getWindow().getAttributes();
        progressDialog.getWindow().setAttributes(params);
        progressDialog.getWindow().setFlags(16, 16);
    }

    public void dismissProgress() {
        if (progressDialog != null) {
            if (handler != null) {
                // Removing the pending message stops the timeout from firing for a dialog that is
                // already dismissed.
                handler.removeMessages(100);
            }
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
    /**
     * Returns false both before the dialog is shown and after it is dismissed, because the
     * reference is null then.
     */
    public boolean isShowing() {
        Dialog dialog = progressDialog;
        if (dialog != null && dialog.isShowing()) {
            return true;
        } else {
            return false;
        }
    }

    public void showProgress(boolean isTimer) {
        // Returns early so a second dialog or a second timeout is never stacked on a showing one.
        if (isShowing()) {
            return;
        }
        // Re-creates the dialog that dismissProgress dropped.
        if (progressDialog == null)
            initView();
        progressDialog.show();
        // Each call replaces the previous handler; isTimer is passed on to the new one. The
        // message is delayed by 10000 ms.
        handler = new TimeoutHandler(this, isTimer);
        handler.sendEmptyMessageDelayed(100, 10000);
    }

    public ProgressDig(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ProgressDig(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }
}
