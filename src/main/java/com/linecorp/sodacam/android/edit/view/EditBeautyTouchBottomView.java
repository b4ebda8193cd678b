/*
 * Bottom panel for touch-up beauty editing. Cancel and confirm taps go straight to an
 * OnTouchBeautyActionListener, and a brush chosen in the radio group is turned into a SizeBucket.
 * Each brush button carries its level as a string tag, which is parsed and matched against the
 * SizeBucket levels.
 */
package com.linecorp.sodacam.android.edit.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioGroup;

import com.fendezo.soda.android.R;

import unnamed.SizeBucket;

public class EditBeautyTouchBottomView extends FrameLayout {
    private View cancel;
    private View confirmButton;
    private RadioGroup brushRadioGroup;
    private OnTouchBeautyActionListener listener;

    public interface OnTouchBeautyActionListener {
        void onConfirm();
        void onCancel();
        void onBrushChanged(SizeBucket sizeBucket);
    }

    public EditBeautyTouchBottomView(@NonNull Context context) {
        super(context);
        initView();
    }

    public EditBeautyTouchBottomView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public EditBeautyTouchBottomView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public EditBeautyTouchBottomView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater == null) {
            return;
        }

        View rootView = inflater.inflate(R.layout.edit_beauty_touch_bottom_view_layout, this, false);
        addView(rootView);

        cancel = rootView.findViewById(R.id.cancel);
        confirmButton = rootView.findViewById(R.id.confirm);
        brushRadioGroup = rootView.findViewById(R.id.brush_radio_group);

        // Both buttons ignore taps while no listener is set.
        cancel.setOnClickListener((View v) -> {
            if (listener != null) {
                listener.onCancel();
            }
        });
        confirmButton.setOnClickListener((View v) -> {
            if (listener != null) {
                listener.onConfirm();
            }
        });

        brushRadioGroup.setOnCheckedChangeListener((RadioGroup group, int checkedId) -> {
            // Returning here skips the tag parsing completely, and brush changes made while no
            // listener is set are never reported afterwards.
            if (listener == null) {
                return;
            }

            View btn = group.findViewById(checkedId);
            // The tag must be a String holding an integer, or the cast or the parse throws; a tag
            // of "3" picks the bucket whose getLevel() is 3.
            int level = Integer.parseInt((String) btn.getTag());
            // Stays null when no bucket has that level, and the null is then passed on to
            // onBrushChanged.
            SizeBucket settingBucket = null;
            for (SizeBucket bucket : SizeBucket.values()) {
                if (bucket.getLevel() == level) {
                    settingBucket = bucket;
                    break;
                }
            }

            listener.onBrushChanged(settingBucket);
        });
    }

    public void reset() {
        // RadioGroup.check fires the change listener only when a different button was checked, so
        // calling reset while touch_brush3 is already checked sends no onBrushChanged.
        brushRadioGroup.check(R.id.touch_brush3);
    }

    public void setOnBtnClickListener(OnTouchBeautyActionListener touchBeautyActionListener) {
        this.listener = touchBeautyActionListener;
    }

    public boolean hasPowerChanged() {
        return false;
    }
}
