/*
 * Null-tolerant helpers that dismiss and show dialogs, logging any exception the dialog call
 * raises instead of rethrowing it.
 */
package com.linecorp.sodacam.android.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import unnamed.TaggedLogger;

public class DialogUtils {
    static final TaggedLogger LOG = new TaggedLogger("food");

    public static void dismissDialog(DialogInterface dialog, Activity owner) {
        if (dialog == null) {
            return;
        }

        // A null owner skips this check, and a finishing owner skips the dismiss entirely.
        if (owner != null) {
            if (owner.isFinishing()) {
                return;
            }
        }

        try {
            dialog.dismiss();
        } catch (Exception e) {
            LOG.warn(e);
        }
    }

    public static void showDialog(Dialog dia) {
        if (dia == null) {
            return;
        }

        Window win = dia.getWindow();

        // Without a window the styling is skipped, but the dialog is still shown; with one, the
        // transparent background, black decor view and 0.3 dim are set before show.
        if (win != null) {
            win.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            win.getDecorView().setBackgroundColor(Color.BLACK);
            win.getAttributes().dimAmount = 0.3F;
        }

        try {
            dia.show();
        } catch (Exception e) {
            LOG.warn(e);
        }
    }
}
