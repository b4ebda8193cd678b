/*
 * Builder's setters write into one CommonDialog.Builder, create builds a fresh BaseDialog and
 * applies those params to it, and show does the same, then shows it.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * The app's common dialog: its views are bound by CommonDialog, and Builder fills a
 * CommonDialog.Builder that is applied to the dialog on create.
 */
public class BaseDialog extends Dialog {
    public final Context context;
    public final CommonDialog commonDialog;

    public BaseDialog(Context context) {
        super(context);
        this.context = context;
        // Made in the constructor with this dialog, so it already exists when create calls
        // params.apply.
        this.commonDialog = new CommonDialog(this);
    }

    public static class Builder {
        private final CommonDialog.Builder params;

        public Builder(Context context) {
            this.params = new CommonDialog.Builder(context);
        }

        public Builder setTitle(int titleRes) {
            // The resource is resolved to text right away through the builder's context.
            params.title = params.context.getText(titleRes);
            return this;
        }

        public Builder setMessage(int messageRes) {
            params.message = params.context.getText(messageRes);
            return this;
        }

        public Builder setMessage(CharSequence message) {
            params.message = message;
            return this;
        }

        /**
         * Both positive overloads end in the CharSequence one, so the text lands in buttonText
         * either way.
         */
        public Builder setPositiveButton(int textRes, DialogInterface.OnClickListener listener) {
            return setPositiveButton(params.context.getText(textRes), listener);
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            params.buttonText = text;
            params.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int textRes, DialogInterface.OnClickListener listener) {
            params.negativeText = params.context.getText(textRes);
            params.negativeListener = listener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            params.cancelable = cancelable;
            return this;
        }

        /**
         * Each call makes a new dialog from the same params, so repeated calls share the same
         * texts and listeners.
         */
        public BaseDialog create() {
            BaseDialog dialog = new BaseDialog(params.context);
            params.apply(dialog);
            return dialog;
        }

        public BaseDialog show() {
            BaseDialog dialog = create();
            // Returned after show so the caller can dismiss it.
            dialog.show();
            return dialog;
        }
    }
}
