/*
 * A non-cancelable dialog with no title and no dimmed backdrop that spins an image and can show a
 * message and a percentage. ButterKnife finds its views only inside onCreate, and Dialog runs
 * onCreate on the first show or create. setMessage and setPercent must therefore wait until then,
 * or they hit null fields.
 */
package com.linecorp.sodacam.android;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fendezo.soda.android.R;

public class ProgressDialog extends Dialog {

    @BindView(R.id.progress_loading_progress)
    ImageView imageView;

    @BindView(R.id.progress_loading_percent_text)
    TextView percentView;
    @BindView(R.id.progress_loading_message)
    TextView messageView;

    public ProgressDialog(Context context) {
        super(context);

    }

    /**
     * A resId of 0 hides the message view; any other id shows it with that string.
     */
    public void setMessage(int resId) {
        if (resId == 0) {
            this.messageView.setVisibility(View.GONE);
        } else{
            this.messageView.setVisibility(View.VISIBLE);
            this.messageView.setText(resId);
        }
    }

    public void setPercent(int percent) {
        this.percentView.setVisibility(View.VISIBLE);
        // For a percent of 42 the text reads "42%"; no range is enforced, so 150 shows "150%".
        this.percentView.setText(percent + "%");
    }

    @Override
    public void dismiss() {

        // Exceptions from the base dismiss, such as when the dialog's window is no longer
        // attached, are logged instead of thrown.
        try {
            super.dismiss();
        } catch (Exception e) {
            Log.e("ProgressDialog", "exception in dismiss" + e.toString());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because the window accepts feature requests only until
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.soda_progress_dialog);
        // Binding needs the content view in place, so it follows setContentView.
        ButterKnife.bind(this);
        setCancelable(false);

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.take_progress_anim);
        imageView.startAnimation(anim);
    }
}
