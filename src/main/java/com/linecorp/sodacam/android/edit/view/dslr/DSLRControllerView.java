/*
 * A frame layout that inflates a slider panel with cancel and confirm buttons and passes slider
 * values to a ControlListener. Slider changes made by code are forwarded at once, while a user
 * drag is reported only when the touch ends, together with onSeekFinished. Each call to
 * setVisibility(VISIBLE) copies the current progress into savedProgress, notifies the mode
 * listener and refreshes the bar. restoreState later rolls progress back to that copy and reports
 * either the bar's value or zero, depending on whether confirm was pressed since the last
 * applyTheme.
 */
package com.linecorp.sodacam.android.edit.view.DSLR;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.linecorp.sodacam.android.SodaApplication;
import com.linecorp.sodacam.android.infra.widget.SodaPowerSeekBar;
import com.fendezo.soda.android.R;

import org.jetbrains.annotations.NotNull;

public class DSLRControllerView extends FrameLayout {
    /**
     * May stay null; every callback checks it before use.
     */
    ControlListener controlListener;
    DSLRModeListener modeListener;

    /**
     * Last effective progress read from the bar, updated on every change, including user drags.
     */
    int progress = 0;
    /**
     * Copy of progress taken each time the view is made visible; restoreState rolls back to it.
     */
    int savedProgress = 0;
    /**
     * Set only by the confirm button and cleared only by applyTheme; it decides what
     * hasAdjustedPower and restoreState report.
     */
    boolean confirmed = false;


    private View contentView;

    private View bottomActions;

    private ImageView cancelButton;
    private ImageView confirmButton;
    private TextView titleText;
    private SodaPowerSeekBar seekBar;

    public enum ColorTheme {
        WHITE, GRAY;
    }

    public interface ControlListener {
        void onProgressChanged2(int progress);
        void onSeekFinished();
        void onCancel();
        void onConfirm();
    }

    public interface DSLRModeListener {
        void onShow();
    }

    public DSLRControllerView(Context context) {
        super(context);
        ColorTheme colorTheme = ColorTheme.GRAY;
        initView();
    }

    public DSLRControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ColorTheme colorTheme = ColorTheme.GRAY;
        initView();
    }

    public DSLRControllerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ColorTheme colorTheme = ColorTheme.GRAY;
        initView();
    }

    private void bindClickListeners() {
        cancelButton.setOnClickListener(v -> onCancelClicked(v));
        confirmButton.setOnClickListener(v -> onConfirmClicked(v));
    }


    /**
     * If the inflater service is null, nothing is inflated and all view fields stay null.
     */
    private void initView() {

        LayoutInflater inflate = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (inflate != null) {
            // Inflated without attaching, then added explicitly so the layout becomes this frame's
            // only child.
            contentView = inflate.inflate(R.layout.dslr_view_layout, this, false);
            addView(contentView);

            seekBar = contentView.findViewById(R.id.dslr_seek_bark);
            seekBar.setOffsetType(SodaPowerSeekBar.OffsetType.DEFAULT);
            // The starting value 60 is the same value resetToDefault restores.
            seekBar.setDefaultValue(0.6f);
            seekBar.setEffectiveProgress(60);
            seekBar.setOnSeekBarChangeListener(new SodaPowerSeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(@NotNull SodaPowerSeekBar seekBar, int progress, boolean fromUser) {
                    // The field tracks drags too, but only changes not made by the user are
                    // forwarded here; drags are reported once, in onStopTrackingTouch.
                    DSLRControllerView.this.progress = seekBar.getEffectiveProgress();
                    if (!fromUser) {
                        if (controlListener != null) {
                            controlListener.onProgressChanged2(DSLRControllerView.this.progress);
                        }
                    }

                }

                @Override
                public void onStartTrackingTouch(@NotNull SodaPowerSeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(@NotNull SodaPowerSeekBar seekBar) {
                    DSLRControllerView.this.progress = seekBar.getEffectiveProgress();
                    if (controlListener != null) {
                        controlListener.onProgressChanged2(DSLRControllerView.this.progress);
                        controlListener.onSeekFinished();
                    }
                }
            });
            bottomActions =  contentView.findViewById(R.id.bottom_actions);
            cancelButton =  contentView.findViewById(R.id.cancel);
            confirmButton =  contentView.findViewById(R.id.confirm);
            titleText = contentView.findViewById(R.id.dslr_text);
            // Must run after the buttons are found, since it sets listeners on them.
            bindClickListeners();
        }
    }

    private void onCancelClicked(View v) {
        if (controlListener != null) {
            controlListener.onCancel();
        }
    }

    private void onConfirmClicked(View v) {
        confirmed = true;
        if (controlListener != null) {
            controlListener.onConfirm();
        }
    }

    /**
     * Clearing confirmed starts a new unconfirmed session, so restoreState will report 0 until
     * confirm is pressed again.
     */
    public void applyTheme(ColorTheme colorTheme) {
        setColorTheme(colorTheme);
        confirmed = false;
    }

    /**
     * Both 0 and -1 count as not adjusted. For example, confirmed with progress 60 gives true, and
     * confirmed with progress 0 gives false.
     */
    public boolean hasAdjustedPower() {
        return progress != 0 && progress != -1 && confirmed;
    }

    public boolean isConfirmed() {
        return this.confirmed;
    }

    public int getControllerValue() {
        return seekBar.getEffectiveProgress();
    }

    public String getControllerValueText() {
        return String.valueOf(seekBar.getEffectiveProgress());
    }

    /**
     * Updates the bar and the progress field without touching confirmed or calling the control
     * listener directly.
     */
    public void resetToDefault() {
        setControllerValue(60);
        progress = 60;
        savedProgress = 0;
    }

    public void setControllerValue(int value) {
        // Negative values, such as -1, are ignored and leave the bar unchanged.
        if (value < 0) return;

        seekBar.setEffectiveProgress(value);

    }

    public void resetSeekBar() {
        seekBar.refresh();
        seekBar.invalidate();
    }

    /**
     * Example: the view is shown at 40, so savedProgress is 40, and the user drags to 80. Then
     * progress becomes 40. If confirmed, the bar is set back to 40 and 40 is reported. Otherwise
     * the bar stays at 80 and the listener receives 0.
     */
    public void restoreState() {
        progress = savedProgress;
        if (savedProgress >= 0 && confirmed) {
            setControllerValue(savedProgress);
        }
        if (controlListener != null) {
            if (!confirmed) {
                controlListener.onProgressChanged2(0);
            } else {
                int progressOfSeek = seekBar.getEffectiveProgress();
                controlListener.onProgressChanged2(progressOfSeek);
            }
        }
    }

    /**
     * Only WHITE selects the gray background with white text; any other value, including null,
     * selects the white background with gray text.
     */
    public void setColorTheme(ColorTheme theme) {
        if (theme == ColorTheme.WHITE) {
            this.setBackgroundColor(ContextCompat.getColor(SodaApplication.getContext(), R.color.bottom_gray_background_color));
            this.seekBar.setSeekbarType(SodaPowerSeekBar.SeekbarType.WHITE_CHINA);
            this.titleText.setTextColor(ContextCompat.getColor(SodaApplication.getContext(), R.color.white));
            this.cancelButton.setBackground(SodaApplication.getContext().getResources().getDrawable(R.drawable.close_white));
            this.confirmButton.setBackground(SodaApplication.getContext().getResources().getDrawable(R.drawable.bottom_bar_confirm_btn_916));
        } else {
            this.setBackgroundColor(ContextCompat.getColor(SodaApplication.getContext(), R.color.white));
            this.seekBar.setSeekbarType(SodaPowerSeekBar.SeekbarType.GRAY_CHINA);
            this.titleText.setTextColor(ContextCompat.getColor(SodaApplication.getContext(), R.color.soda_gray));
            this.cancelButton.setBackground(SodaApplication.getContext().getResources().getDrawable(R.drawable.close));
            this.confirmButton.setBackground(SodaApplication.getContext().getResources().getDrawable(R.drawable.common_bottom_apply_gray));
        }
    }

    public void setOnBtnClickListener(ControlListener listener) {
        this.controlListener = listener;
    }

    public void setOnDSLRModeListener(DSLRModeListener listener) {
        this.modeListener = listener;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Only VISIBLE has an effect. The snapshot is taken before onShow, so changes the mode
        // listener makes are not part of savedProgress.
        if (visibility == View.VISIBLE) {
            savedProgress = progress;
            if (modeListener != null) {
                modeListener.onShow();
            }
            resetSeekBar();
        }

    }
}
