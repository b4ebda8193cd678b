/*
 * Dialog that shows a fixed progress layout and guards show and dismiss: dismiss does nothing when
 * the dialog isn't showing, and exceptions thrown by either platform call are logged as warnings
 * instead of propagating to the caller.
 */
package com.linecorp.sodacam.android.infra.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.fendezo.soda.android.R;

import unnamed.LoggerFactory;
import unnamed.TaggedLogger;

public class SimpleProgressDialog extends Dialog {
    static final TaggedLogger LOG = LoggerFactory.DEFAULT;

    View layout;

    public SimpleProgressDialog(Context context) {
        super(context, R.style.changeableMessageDialog);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layout = inflater.inflate(R.layout.simple_progress_dialog, null);
        setContentView(layout);
        // The flag is passed as both value and mask, so only that bit of the window flags changes.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM, WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }

    @Override
    public void dismiss() {
        if (!isShowing())
            return;

        try {
            super.dismiss();
        } catch (Exception e) {
            LOG.warn(e);
        }
    }

    @Override
    public void show() {
        try {
            super.show();
        } catch (Exception e) {
            LOG.warn(e);
        }
    }
}
