/*
 * Message dialog with one or two buttons, configured through Builder and shown by Builder.show.
 * The constructor inflates the layout and wires click handlers that read the listener fields at
 * click time, so Builder.show can fill in text, listeners and button layout after construction. A
 * click dismisses through DialogUtils first and then calls its listener. A back press calls the
 * negative listener, or the positive one if no negative is set, and then cancels.
 */
package com.linecorp.sodacam.android.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import androidx.constraintlayout.widget.ConstraintLayout;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.fendezo.soda.android.R;

import unnamed.ResourceStrings;

public class PopupDialog extends Dialog {
    /**
     * The mode depends only on whether a negative text id was given.
     */
    enum ButtonMode {
        ONE_BUTTON,
        TWO_BUTTON
    }

    public static class Builder {
        private Activity owner;
        private int messageResId;
        private boolean cancelable = true;
        private String message;

        /**
         * 0 marks a button text as not set; a zero negative id means one-button mode.
         */
        private int positiveTextResId = 0;
        public DialogInterface.OnClickListener positiveListener;
        private int negativeTextResId = 0;
        public DialogInterface.OnClickListener negativeListener;
        private DialogInterface.OnDismissListener dismissListener;

        public Builder(Activity owner) {
            this.owner = owner;
        }

        public PopupDialog.Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public PopupDialog.Builder setMessage(int messageId) {
            messageResId = messageId;
            return this;
        }

        public PopupDialog.Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public PopupDialog.Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            negativeTextResId = textId;
            negativeListener = listener;
            return this;
        }

        public PopupDialog.Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            positiveTextResId = textId;
            positiveListener = listener;
            return this;
        }

        /**
         * Preconditions: setPositiveButton must supply a real string id, since getString(0) throws
         * Resources.NotFoundException, and one setMessage must be called, since setText(0) throws
         * too. A String message wins over a resource id.
         */
        public PopupDialog show() {
            PopupDialog dia = new PopupDialog(owner, (negativeTextResId == 0) ? ButtonMode.ONE_BUTTON : ButtonMode.TWO_BUTTON);

            if (message != null) {
                dia.textView.setText(message);
            } else {
                dia.textView.setText(messageResId);
            }

            dia.positiveButton.setText(dia.owner.getResources().getString(positiveTextResId));
            dia.positiveListener = positiveListener;

            boolean isTwo = negativeTextResId != 0;

            if (isTwo) {
                dia.verticalBar.setVisibility(View.VISIBLE);
                dia.negativeButton.setVisibility(View.VISIBLE);
                dia.positiveButton.setTextColor(ResourceStrings.getColor(R.color.soda_text_secondary_color));

                // The positive button now starts at the vertical bar's end, and its parent-start
                // constraint is cleared with -1. The params are changed in place before the first
                // show, so the first layout picks them up.
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) dia.positiveButton.getLayoutParams();
                params.startToEnd = R.id.button_vertical_bar;
                params.startToStart = -1;
            } else {
                dia.verticalBar.setVisibility(View.GONE);
                dia.negativeButton.setVisibility(View.GONE);
                dia.positiveButton.setTextColor(ResourceStrings.getColor(R.color.popup_text_color));


                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) dia.positiveButton.getLayoutParams();
                params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
            }

            if (isTwo) {
                dia.negativeButton.setText(dia.owner.getResources().getString(negativeTextResId));
                dia.negativeListener = negativeListener;
            }

            dia.setOnDismissListener(dismissListener);
            // This replaces the constructor's setCancelable(false) with the builder's value, which
            // is true by default.
            dia.setCancelable(cancelable);
            DialogUtils.showDialog(dia);

            return dia;
        }
    }


    private Activity owner;
    private TextView textView;
    private Button positiveButton;
    private Button negativeButton;
    private View verticalBar;
    private DialogInterface.OnClickListener positiveListener = null;
    private DialogInterface.OnClickListener negativeListener = null;

    PopupDialog(Activity owner, ButtonMode buttonMode) {
        super(owner);

        // requestWindowFeature must come before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        this.owner = owner;
        setContentView(R.layout.popup_dialog);

        textView = findViewById(R.id.content);

        positiveButton = findViewById(R.id.button_positive);
        positiveButton.setOnTouchListener(ViewTouchHelper.DEFAULT_TOUCH_LISTENER);

        negativeButton = findViewById(R.id.button_negative);
        negativeButton.setOnTouchListener(ViewTouchHelper.DEFAULT_TOUCH_LISTENER);

        verticalBar = findViewById(R.id.button_vertical_bar);

        // The dialog is dismissed before the listener runs; DialogUtils skips the dismiss if the
        // owner activity is finishing.
        positiveButton.setOnClickListener(v -> {
            DialogUtils.dismissDialog(PopupDialog.this, PopupDialog.this.owner);

            if (positiveListener != null) {
                positiveListener.onClick(PopupDialog.this, DialogInterface.BUTTON_POSITIVE);
            }
        });
        negativeButton.setOnClickListener(view -> {

            DialogUtils.dismissDialog(PopupDialog.this, PopupDialog.this.owner);

            if (negativeListener != null) {
                negativeListener.onClick(PopupDialog.this, DialogInterface.BUTTON_NEGATIVE);
            }
        });

        if (buttonMode == ButtonMode.ONE_BUTTON) {
            negativeButton.setVisibility(View.GONE);
        }

        // This holds until Builder.show applies the builder's cancelable value.
        setCancelable(false);
    }

    @Override
    public void onBackPressed() {
        // Dialog.onBackPressed cancels only a cancelable dialog, so this lets back close the
        // dialog, after running a listener, even when the builder set cancelable to false.
        setCancelable(true);

        if (negativeListener != null) {
            negativeListener.onClick(PopupDialog.this, DialogInterface.BUTTON_NEGATIVE);
        } else if (positiveListener != null) {
            positiveListener.onClick(PopupDialog.this, DialogInterface.BUTTON_POSITIVE);
        }

        super.onBackPressed();
    }
}
