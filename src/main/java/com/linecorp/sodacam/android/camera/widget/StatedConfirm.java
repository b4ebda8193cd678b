/*
 * Shows a confirm control with three looks: a save button, a spinning progress icon, and a
 * completion image that fades in. The layout is chosen once from the current UiType when the view
 * is built, and its child views are kept in fields. setConfirmState shows exactly one of the save
 * button, progress view or complete view. Before switching, it cancels any running spin, so at
 * most one rotation animator is alive.
 */
package com.linecorp.sodacam.android.camera.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.fendezo.soda.android.R;

import unnamed.UiType;

public class StatedConfirm extends FrameLayout {
    /**
     * Length of one full turn in milliseconds. It is static, so every instance shares it.
     */
    private static long animationDuration = 500;
    View confirmView;
    ImageView saveButton;
    View progressView;
    ImageView progressIcon;
    ImageView backgroundView;
    ImageView completeView;
    /**
     * Last state passed to setConfirmState. It starts at SAVE to match the visibility that
     * initViews sets.
     */
    ConfirmState confirmState = ConfirmState.SAVE;
    CompleteListener listener;
    /**
     * The spin started for PROGRESS, kept so the next state change can cancel it. It is null while
     * no spin runs.
     */
    private ObjectAnimator progressAnimator;

    public StatedConfirm(Context context) {
        super(context);
        initViews();
    }

    public StatedConfirm(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public StatedConfirm(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * 화면에 대한 view를 초기화합니다.
     */
    private void initViews(){
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        UiType uiType = UiType.getCurrent();
        if (uiType == UiType.TYPE_C) {
            // Inflating against this with attachToRoot false gives the root FrameLayout layout
            // params, and addView below attaches it once.
            confirmView = inflater.inflate(R.layout.widget_c_type_animated_confirm_btn, this, false);
        } else if (uiType == UiType.TYPE_B) {
            confirmView = inflater.inflate(R.layout.widget_b_type_animated_confirm_btn, this, false);
        } else {
            confirmView = inflater.inflate(R.layout.widget_animated_confirm_btn, this, false);
        }
        addView(confirmView);

        // All three layouts must define these five ids. A missing id leaves its field null, and
        // the visibility calls then throw NullPointerException.
        saveButton = (ImageView) confirmView.findViewById(R.id.save_btn);
        progressView = confirmView.findViewById(R.id.progress_view);
        backgroundView = (ImageView) confirmView.findViewById(R.id.background);
        progressIcon = (ImageView) confirmView.findViewById(R.id.progress_icon);
        completeView = (ImageView) confirmView.findViewById(R.id.complete);

        // Start in the SAVE look, where only the save button shows.
        saveButton.setVisibility(VISIBLE);
        progressView.setVisibility(GONE);
        completeView.setVisibility(GONE);
    }

    public void setListener(CompleteListener listener) {
        this.listener = listener;
    }

    /**
     * 선택된 뷰를 set합니다.
     * @param state SAVE, PROGRESS, COMPLETE 중 하나
     */
    public void setConfirmState(ConfirmState state) {
        confirmState = state;
        // Cancelling first means leaving PROGRESS stops the spin, and entering PROGRESS twice
        // never leaves an older animator running. cancel leaves progressIcon at whatever angle it
        // had reached.
        if (progressAnimator != null) {
            progressAnimator.cancel();
            progressAnimator = null;
        }

        switch (state) {
            case SAVE:
                progressView.setVisibility(GONE);
                completeView.setVisibility(GONE);
                saveButton.setVisibility(VISIBLE);
                break;
            case PROGRESS:
                saveButton.setVisibility(GONE);
                completeView.setVisibility(GONE);
                progressView.setVisibility(VISIBLE);

                // Turns a full 360 degrees every animationDuration (500 ms) and repeats without
                // end. The animator is kept in a field so a later state change can cancel it.
                ObjectAnimator shark = ObjectAnimator.ofFloat(progressIcon, "rotation", 0f, 360f);
                shark.setDuration(animationDuration);
                shark.setRepeatCount(ValueAnimator.INFINITE);
                shark.start();
                progressAnimator = shark;
                break;
            case COMPLETE:
                // Only completeView's alpha is animated, over 300 ms. The other views are hidden
                // and completeView is shown from alpha 0.
                saveButton.setVisibility(GONE);
                progressView.setVisibility(GONE);
                completeView.setAlpha(0f);
                completeView.setVisibility(VISIBLE);
                // Entering COMPLETE again restarts the fade from alpha 0, because alpha is reset
                // just above.
                completeView.animate().setDuration(300).alpha(1f)
                        .setListener(new CompleteAnimationListener(this)).start();
                break;
        }
    }

    /**
     * The three looks that setConfirmState switches between.
     */
    public enum ConfirmState {
        SAVE,
        PROGRESS,
        COMPLETE
    }

    /**
     * Callback a caller registers through setListener.
     */
    public interface CompleteListener {
        void onComplete();
    }
}
