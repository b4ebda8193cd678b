/*
 * Shows a message with an icon in one Toast that is built on the first showToast call and reused
 * by later calls. The first call inflates a custom layout and keeps its text and icon views; each
 * later call updates those views and shows the same Toast again.
 */
package com.linecorp.sodacam.android.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fendezo.soda.android.R;

import unnamed.TaggedLogger;

public class CustomToast {

    private static final TaggedLogger LOG = new TaggedLogger("CustomToast");
    private Context context;
    private Toast toast;
    private TextView textView;
    private ImageView iconView;
    private boolean landscape;

    public CustomToast(Context context) {
        this.context = context;
        this.landscape = false;
    }

    /**
     * If inflating the custom layout throws, the toast falls back to a plain Toast.makeText with
     * both views left null, so the icon is skipped and the message goes through toast.setText
     * instead.
     */
    public void showToast(CharSequence message, int resIconId) {
        if (toast == null) {
            toast = new Toast(context);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            try {
                // The layout follows landscape, which the constructor sets to false.
                View v = inflater.inflate(this.landscape ? R.layout.custom_toast_landscaped : R.layout.custom_toast, null);
                textView = v.findViewById(R.id.toast_text_view);
                iconView = v.findViewById(R.id.toast_icon);

                toast.setView(v);
            } catch (Exception e) {
                LOG.warn(e);
                toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
            }

            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setDuration(Toast.LENGTH_SHORT);
        }

        if (iconView != null) {
            iconView.setImageResource(resIconId);
        }

        if (textView != null) {
            textView.setText(message);
        } else {
            toast.setText(message);
        }

        toast.show();
    }
}
