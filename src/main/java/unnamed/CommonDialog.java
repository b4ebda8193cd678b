/*
 * Configures a shared dialog layout. The constructor inflates R.layout.common_dialog into a
 * BaseDialog and caches its title, message, list, checkbox and button views. The Builder's apply
 * then fills those views and picks between a single confirm button and a negative/positive pair.
 * apply reaches the views through dialog.commonDialog, so that field must hold a CommonDialog
 * built for the same dialog before apply runs. Every button click dismisses the dialog first and
 * then calls the matching listener, if one is set.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.fendezo.soda.android.R;

public class CommonDialog {
    View oneButtonLayout;
    Button confirmButton;
    View twoButtonLayout;
    LinearLayout negativeButton;
    LinearLayout positiveButton;
    TextView negativeButtonText;
    ImageView negativeButtonImage;
    TextView positiveButtonText;
    ImageView positiveButtonImage;
    View titleLayout;
    TextView titleView;
    View messageLayout;
    TextView messageView;
    ListView listView;
    View checkboxLayout;
    CheckBox checkBox;

    public CommonDialog(BaseDialog dialog) {
        // Sets the content view before any findViewById, because the lookups below search that
        // inflated layout.
        dialog.setContentView(R.layout.common_dialog);

        this.titleLayout = dialog.findViewById(R.id.title_layout);
        this.titleView = (TextView) dialog.findViewById(R.id.dialog_title);

        this.messageLayout = dialog.findViewById(R.id.message_layout);
        this.messageView = (TextView) dialog.findViewById(R.id.dialog_message);

        this.twoButtonLayout = dialog.findViewById(R.id.dialog_two_button_layout);
        this.negativeButton = (LinearLayout) dialog.findViewById(R.id.negative_button);
        this.positiveButton = (LinearLayout) dialog.findViewById(R.id.positive_button);
        this.negativeButtonImage = (ImageView) dialog.findViewById(R.id.negative_button_image);
        this.positiveButtonImage = (ImageView) dialog.findViewById(R.id.positive_button_image);
        this.negativeButtonText = (TextView) dialog.findViewById(R.id.negative_button_text);
        this.positiveButtonText = (TextView) dialog.findViewById(R.id.positive_button_text);

        this.oneButtonLayout = dialog.findViewById(R.id.dialog_one_button_layout);
        this.confirmButton = (Button) dialog.findViewById(R.id.confirm_button);

        this.checkboxLayout = dialog.findViewById(R.id.dialog_checkbox_layout);
        this.checkBox = (CheckBox) dialog.findViewById(R.id.dialog_checkbox);

        this.listView = (ListView) dialog.findViewById(R.id.dialog_listview);
    }

    /**
     * Makes the whole checkbox row clickable, flipping the checkbox state on each tap; apply binds
     * this only in two-button mode with showCheckbox set.
     */
    public void bindCheckboxToggle() {
        this.checkboxLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isChecked = checkBox.isChecked();
                checkBox.setChecked(!isChecked);
                checkBox.invalidate();
            }
        });
    }

    /**
     * Changes only the title text and leaves the title row's visibility as it is, unlike
     * Builder.apply.
     */
    public void setTitle(CharSequence title) {
        this.titleView.setText(title);
    }

    /**
     * Plain field holder: callers assign the public fields directly and then call apply for a
     * dialog. The click listeners read positiveListener and negativeListener from the builder at
     * click time, so changing those fields later still takes effect.
     */
    public static class Builder {
        public CharSequence title;
        public CharSequence message;
        /**
         * Drawable resource ids; 0 leaves that button's icon untouched.
         */
        public int positiveIconRes;
        public DialogInterface.OnClickListener positiveListener;
        public int negativeIconRes;
        public DialogInterface.OnClickListener negativeListener;
        /**
         * Both default to false and are always applied at the very end of apply.
         */
        public boolean cancelable = false;
        public boolean canceledOnTouchOutside = false;
        public boolean showCheckbox = false;
        /**
         * When true, apply installs a key listener that consumes every key and dismisses on key
         * code 4.
         */
        public boolean cancelOnKey = false;
        public BaseAdapter adapter;
        /**
         * Color resource ids resolved through ContextCompat.getColor; 0 keeps the layout's color.
         */
        public int positiveTextColor;
        public CharSequence negativeText;
        /**
         * Text for the confirm button in one-button mode, or for the positive button in two-button
         * mode.
         */
        public CharSequence buttonText;
        public int negativeTextColor;
        /**
         * Stored only; apply resolves colors with the dialog's own context instead.
         */
        public Context context;
        /**
         * Bold defaults differ: positive text is bold and negative text is normal.
         */
        public boolean positiveBold = true;
        public boolean negativeBold = false;
        public AdapterView.OnItemClickListener itemClickListener;
        public DialogInterface.OnDismissListener onDismissListener;
        public DialogInterface.OnCancelListener onCancelListener;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Writes settings onto the views the dialog's CommonDialog already holds. A view is made
         * visible only when its value is set, so unset parts keep the layout's own visibility.
         * Example: with title and message set and negativeText null, both rows are shown, the
         * two-button layout is hidden, and the confirm button dismisses the dialog and then calls
         * positiveListener with BUTTON_POSITIVE.
         */
        public void apply(BaseDialog dialog) {
            if (this.title != null) {
                dialog.commonDialog.titleView.setText(this.title);
                dialog.commonDialog.titleLayout.setVisibility(View.VISIBLE);
            }
            if (this.message != null) {
                dialog.commonDialog.messageView.setText(this.message);
                dialog.commonDialog.messageLayout.setVisibility(View.VISIBLE);
            }
            // An adapter hides the message text but not its row, so a message set alongside an
            // adapter is not displayed.
            if (this.adapter != null) {
                dialog.commonDialog.listView.setAdapter(this.adapter);
                dialog.commonDialog.listView.setVisibility(View.VISIBLE);
                dialog.commonDialog.messageView.setVisibility(View.GONE);
            }
            // Checked separately from the adapter, so the listener attaches to the list view even
            // when no adapter is given.
            if (this.itemClickListener != null) {
                dialog.commonDialog.listView.setOnItemClickListener(itemClickListener);
            }
            // negativeText decides the mode: non-null gives two buttons, null gives the single
            // confirm button.
            if (this.negativeText != null) {
                dialog.commonDialog.oneButtonLayout.setVisibility(View.GONE);
                dialog.commonDialog.twoButtonLayout.setVisibility(View.VISIBLE);
                // The checkbox row is handled only in two-button mode; the one-button branch never
                // changes its visibility.
                if (this.showCheckbox) {
                    dialog.commonDialog.checkboxLayout.setVisibility(View.VISIBLE);
                    dialog.commonDialog.bindCheckboxToggle();
                } else {
                    dialog.commonDialog.checkboxLayout.setVisibility(View.GONE);
                }
                if (this.positiveIconRes != 0) {
                    dialog.commonDialog.positiveButtonImage.setVisibility(View.VISIBLE);
                    dialog.commonDialog.positiveButtonImage.setImageResource(this.positiveIconRes);
                }
                if (this.positiveTextColor != 0) {
                    dialog.commonDialog.positiveButtonText.setTextColor(ContextCompat.getColor(dialog.context, this.positiveTextColor));
                }
                if (this.positiveBold == true) {
                    // Both buttons take their base typeface from the negative text view, which is
                    // then styled bold or normal.
                    dialog.commonDialog.positiveButtonText.setTypeface(dialog.commonDialog.negativeButtonText.getTypeface(), Typeface.BOLD);
                } else {
                    dialog.commonDialog.positiveButtonText.setTypeface(dialog.commonDialog.negativeButtonText.getTypeface(), Typeface.NORMAL);
                }
                if (this.negativeIconRes != 0) {
                    dialog.commonDialog.negativeButtonImage.setVisibility(View.VISIBLE);
                    dialog.commonDialog.negativeButtonImage.setImageResource(this.negativeIconRes);
                }
                if (this.negativeTextColor != 0) {
                    dialog.commonDialog.negativeButtonText.setTextColor(ContextCompat.getColor(dialog.context, this.negativeTextColor));
                }
                if (this.negativeBold == true) {
                    dialog.commonDialog.negativeButtonText.setTypeface(dialog.commonDialog.negativeButtonText.getTypeface(), Typeface.BOLD);
                } else {
                    dialog.commonDialog.negativeButtonText.setTypeface(dialog.commonDialog.negativeButtonText.getTypeface(), Typeface.NORMAL);
                }
                dialog.commonDialog.negativeButtonText.setText(this.negativeText);
                // Dismisses before calling the listener, which receives the dialog and
                // BUTTON_NEGATIVE.
                dialog.commonDialog.negativeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        if (negativeListener != null) {
                            negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                        }
                    }
                });

                // Without buttonText the positive button keeps the layout's text.
                if (this.buttonText != null) {
                    dialog.commonDialog.positiveButtonText.setText(this.buttonText);
                }
                dialog.commonDialog.positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        if (positiveListener != null) {
                            positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        }
                        Builder.this.getClass();
                    }
                });
            } else {
                dialog.commonDialog.twoButtonLayout.setVisibility(View.GONE);
                dialog.commonDialog.oneButtonLayout.setVisibility(View.VISIBLE);
                if (this.buttonText != null) {
                    dialog.commonDialog.confirmButton.setText(this.buttonText);
                }

                dialog.commonDialog.confirmButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        if (positiveListener != null) {
                            positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        }
                    }
                });
            }

            if (this.onDismissListener != null) {
                dialog.setOnDismissListener(this.onDismissListener);
            }
            if (this.onCancelListener != null) {
                dialog.setOnCancelListener(this.onCancelListener);
            }
            if (this.cancelOnKey) {
                // Returns true for every key, so all key events are consumed, and only key code 4
                // dismisses the dialog.
                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                        if (i == 4) {
                            dialog.dismiss();
                        }
                        return true;
                    }
                });
            }
            // Applied last on every call, so these two flags override whatever the dialog had
            // before.
            dialog.setCancelable(this.cancelable);
            dialog.setCanceledOnTouchOutside(this.canceledOnTouchOutside);
        }
    }
}
