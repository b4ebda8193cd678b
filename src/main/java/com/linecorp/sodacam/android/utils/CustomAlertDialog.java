/*
 * A custom popup dialog, assembled by its Builder, showing an optional title, a content text and
 * one or two buttons. Builder.create decides one or two buttons from whether negative text was
 * given, and builds the dialog. It then pushes title, content, button texts, listeners and flags
 * into the dialog's private setters, and rewires the positive button's constraints to match.
 * Button clicks and the back key both route to the stored positive or negative
 * DialogInterface.OnClickListener. Click handling first passes through DialogHelper when
 * dismissOnClick is set.
 */
package com.linecorp.sodacam.android.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.fendezo.soda.android.R;

import com.linecorp.sodacam.android.utils.ViewTouchHelper;
import unnamed.DensityUtils;
import com.linecorp.sodacam.android.utils.DialogUtils;

public class CustomAlertDialog extends Dialog {

    private Activity activity;
    private Button positiveButton;
    private Button negativeButton;
    private View verticalBar;

    private TextView titleView;
    private TextView contentView;

    /**
     * When true, a back press with no negative listener skips the positive listener and only
     * closes the dialog.
     */
    private boolean skipPositiveOnBack;
    private OnClickListener positiveListener = null;
    private OnClickListener negativeListener = null;
    /**
     * Gates the DialogHelper.handleButtonClick call in both click handlers; the listener still
     * runs when false.
     */
    private boolean dismissOnClick = true;

    private enum BUTTON_COUNT {
        ONE_BUTTON,
        TWO_BUTTON,
    }

    /**
     * Window flags and the transparent background must be applied before inflateViews calls
     * setContentView. The dialog starts non-cancelable; Builder.create later applies its own
     * cancelable value.
     */
    private CustomAlertDialog(Activity activity, BUTTON_COUNT buttonCount, boolean whiteBackground) {
        super(activity);

        // remove title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        getWindow().setBackgroundDrawableResource(R.color.transparent);

        this.activity = activity;
        inflateViews(whiteBackground);
        bindClickListeners();
        configureButtons(buttonCount);

        setCancelable(false);
    }

    /**
     * true selects popup_dialog_black, false selects popup_dialog. Both layouts must contain every
     * id looked up here, or the later setters hit null views.
     */
    private void inflateViews(boolean whiteBackground) {
        if (whiteBackground) {
            setContentView(R.layout.popup_dialog_black);
        } else {
            setContentView(R.layout.popup_dialog);
        }

        titleView = findViewById(com.facebook.R.id.title);
        contentView = findViewById(com.facebook.R.id.content);
        positiveButton = findViewById(R.id.button_positive);
        positiveButton.setOnTouchListener(ViewTouchHelper.DEFAULT_TOUCH_LISTENER);
        negativeButton = findViewById(R.id.button_negative);
        negativeButton.setOnTouchListener(ViewTouchHelper.DEFAULT_TOUCH_LISTENER);
        verticalBar = findViewById(R.id.button_vertical_bar);
    }

    /**
     * Only ONE_BUTTON changes anything here; with TWO_BUTTON the negative button keeps the
     * visibility the layout gave it.
     */
    private void configureButtons(BUTTON_COUNT buttonCount) {
        switch (buttonCount) {
            case ONE_BUTTON:
                negativeButton.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * DialogHelper sees the dialog before the listener runs, and the listener is called either way
     * with BUTTON_POSITIVE as the which-argument.
     */
    private void onPositiveClick(View view) {
        if (dismissOnClick) {
            DialogUtils.dismissDialog(this, activity);
        }

        if (positiveListener != null) {
            // dialog, which-button
            positiveListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
        }
    }

    private void onNegativeClick(View view) {
        if (dismissOnClick) {
            DialogUtils.dismissDialog(this, activity);
        }

        if (negativeListener != null) {
            // dialog, which-button
            negativeListener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
        }
    }

    private void setSkipPositiveOnBack(boolean skipPositiveOnBack) {
        this.skipPositiveOnBack = skipPositiveOnBack;
    }

    private void bindClickListeners() {
        positiveButton.setOnClickListener((View view) -> {
            onPositiveClick(view);
        });

        negativeButton.setOnClickListener((View view) -> {
            onNegativeClick(view);
        });
    }

    private void setDismissOnClick(boolean dismissOnClick) {
        this.dismissOnClick = dismissOnClick;
    }

    private void setContentRes(int contentRes) {
        contentView.setText(contentRes);
    }

    private void setContentText(String contentText) {
        contentView.setText(contentText);
    }

    private void setNegativeButton(String negativeButtonText, OnClickListener callback) {
        negativeButton.setText(negativeButtonText);
        this.negativeListener = callback;
    }

    private void setPositiveButton(String positiveButtonText, OnClickListener callback) {
        positiveButton.setText(positiveButtonText);
        this.positiveListener = callback;
    }

    /**
     * Two buttons: the bar turns INVISIBLE, so it still takes space, and the positive button
     * starts after it. One button: bar and negative button are GONE, and the positive button
     * starts at the parent. The layout params are edited in place, so this belongs before the
     * dialog is first laid out, as create does it.
     */
    private void updateButtonLayout(boolean showNegativeButton, boolean adjustMarginStart) {
        if (showNegativeButton) {
            verticalBar.setVisibility(View.INVISIBLE);
            negativeButton.setVisibility(View.VISIBLE);

            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) positiveButton.getLayoutParams();
            lp.startToEnd = R.id.button_vertical_bar;
            lp.startToStart = ConstraintLayout.LayoutParams.UNSET;
        } else {
            verticalBar.setVisibility(View.GONE);
            negativeButton.setVisibility(View.GONE);

            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) positiveButton.getLayoutParams();
            lp.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
            if (adjustMarginStart) {
                // Copies the end margin onto the start so the lone positive button sits with equal
                // margins on both sides.
                lp.setMarginStart(lp.getMarginEnd());
            }
        }
    }

    /**
     * Forcing cancelable lets super.onBackPressed cancel the dialog, so back always closes it
     * whatever cancelable value the Builder set. The negative listener wins; for example, a
     * one-button dialog with only "OK" and a listener calls that listener with BUTTON_POSITIVE,
     * unless skipPositiveOnBack is set.
     */
    @Override
    public void onBackPressed() {
        setCancelable(true);

        if (negativeListener != null) {
            // dialog, which-button
            negativeListener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
            super.onBackPressed();
        } else if (positiveListener != null && !skipPositiveOnBack) {
            positiveListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
            super.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }


    /**
     * Showing a title moves the content below it: the top-to-top link is cleared, the content is
     * chained under the title, and an 18dp gap is added.
     */
    void setTitleRes(int titleRes) {
        titleView.setText(titleRes);
        titleView.setVisibility(View.VISIBLE);

        ((ViewGroup.MarginLayoutParams) contentView.getLayoutParams()).topMargin =
                DensityUtils.dp(18.0f);

        ((ConstraintLayout.LayoutParams) contentView.getLayoutParams()).topToTop =
                ConstraintLayout.LayoutParams.UNSET;

        ((ConstraintLayout.LayoutParams) contentView.getLayoutParams()).topToBottom =
                titleView.getId();
    }

    /**
     * Same re-anchoring as setTitleRes; when both run, this text is applied last and replaces the
     * resource title.
     */
    void setTitleText(String titleText) {
        titleView.setText(titleText);
        titleView.setVisibility(View.VISIBLE);

        ((ViewGroup.MarginLayoutParams) contentView.getLayoutParams()).topMargin =
                DensityUtils.dp(18.0f);

        ((ConstraintLayout.LayoutParams) contentView.getLayoutParams()).topToTop =
                ConstraintLayout.LayoutParams.UNSET;

        ((ConstraintLayout.LayoutParams) contentView.getLayoutParams()).topToBottom =
                titleView.getId();
    }


    /**
     * Collects options and builds a dialog on create or show. Button texts default to empty, and
     * an empty negative text is what makes the dialog one-button.
     */
    public static class Builder {

        private Activity activity;
        private String positiveButtonText = "";
        private String negativeButtonText = "";
        private String titleText;
        private String contentText;
        private boolean dismissOnClick = true;
        private boolean cancelable = true;
        private DialogInterface.OnDismissListener dismissListener;
        private boolean skipPositiveOnBack;
        private boolean adjustMarginStart = false;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        private int titleRes;

        private int contentRes;

        /**
         * Public, so these can also be assigned directly; create reads them as they are at that
         * moment.
         */
        public DialogInterface.OnClickListener positiveListener;

        public DialogInterface.OnClickListener negativeListener;

        /**
         * Example: negative text "Cancel" gives TWO_BUTTON, the bar layout, and a bound negative
         * listener. Left empty, the negative listener is never handed to the dialog, so back falls
         * through to the positive listener.
         */
        public CustomAlertDialog create() {
            BUTTON_COUNT buttonCount = negativeButtonText.isEmpty() ?
                    BUTTON_COUNT.ONE_BUTTON : BUTTON_COUNT.TWO_BUTTON;

            CustomAlertDialog dialog =
                    new CustomAlertDialog(this.activity, buttonCount, blackTheme);
            if (titleRes != 0)
                dialog.setTitleRes(titleRes);

            if (titleText != null)
                dialog.setTitleText(titleText);

            // contentText takes priority; otherwise contentRes is used if it was set.
            if (contentText != null)
                dialog.setContentText(contentText);
            else if (contentRes != 0)
                dialog.setContentRes(contentRes);

            dialog.setPositiveButton(positiveButtonText, positiveListener);

            boolean isTwoButtons = !negativeButtonText.isEmpty();
            dialog.updateButtonLayout(isTwoButtons, adjustMarginStart);
            if (isTwoButtons) {
                dialog.setNegativeButton(negativeButtonText, negativeListener);
            }

            dialog.setOnDismissListener(dismissListener);

            // Applied after construction, replacing the constructor's setCancelable(false).
            dialog.setCancelable(cancelable);
            dialog.setSkipPositiveOnBack(skipPositiveOnBack);
            dialog.setDismissOnClick(dismissOnClick);

            return dialog;
        }

        /** The message, as a string resource (setContentRes). */
        public Builder message(int content) {
            return setContentRes(content);
        }

        public Builder cancelable(boolean cancelable) {
            return setCancelable2(cancelable);
        }

        public Builder positive(int id, DialogInterface.OnClickListener listener) {
            return setPositiveButton(id, listener);
        }

        public Builder negative(int id, DialogInterface.OnClickListener listener) {
            return setNegativeButton(id, listener);
        }

        public Builder setAdjustMarginStart(boolean adjustMarginStart) {
            this.adjustMarginStart = adjustMarginStart;
            return this;
        }

        public Builder setCancelable2(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setDismissOnClick(boolean dismissOnClick) {
            this.dismissOnClick = dismissOnClick;
            return this;
        }

        public Builder setContentRes(int content) {
            this.contentRes = content;
            return this;
        }

        public Builder setMessage(int content) {
            return setContentRes(content);
        }

        public Builder setContentText(String text) {
            this.contentText = text;
            return this;
        }

        /**
         * The string is resolved from the activity's resources at call time, not at create.
         */
        public Builder setNegativeButton(int id, DialogInterface.OnClickListener listener) {
            return setNegativeButtonText(activity.getResources().getString(id), listener);
        }

        public Builder setNegativeButtonText(String text,
                                                    DialogInterface.OnClickListener listener) {
            this.negativeButtonText = text;
            this.negativeListener = listener;
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            dismissListener = listener;
            return this;
        }

        public Builder setPositiveButton(int id, DialogInterface.OnClickListener listener) {
            return setPositiveButtonText(activity.getResources().getString(id), listener);
        }

        public Builder setPositiveButtonText(String text,
                                                    DialogInterface.OnClickListener listener) {
            this.positiveButtonText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setTitleRes(int title) {
            this.titleRes = title;
            return this;
        }

        public Builder setTitleText(String text) {
            this.titleText = text;
            return this;
        }

        public Builder setTitle(String text) {
            return setTitleText(text);
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            return setPositiveButtonText(text, listener);
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            return setNegativeButtonText(text, listener);
        }

        /** false keeps the dialog open after a button press (setDismissOnClick). */
        public Builder setAutoDismiss(boolean autoDismiss) {
            return setDismissOnClick(autoDismiss);
        }

        /**
         * The dialog is built by create and then displayed through DialogHelper.showDialog rather
         * than Dialog.show directly.
         */
        public CustomAlertDialog show() {
            final CustomAlertDialog dialog = create();
            DialogUtils.showDialog(dialog);
            return dialog;
        }

        /**
         * true builds the dialog on the black layout, popup_dialog_black.
         */
        private boolean blackTheme = false;

        public Builder setBlackTheme(boolean blackTheme) {
            this.blackTheme = blackTheme;
            return this;
        }

    }
}
