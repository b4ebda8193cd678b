/*
 * Bottom bar of the edit screen with five action groups: filter, beauty, beauty touch, style and
 * DSLR effect. Each group reports its EditTab to a single OnBottomActionListener. No tab state is
 * kept here; a tap only posts a callback through DelayedEventBus.of(300L) instead of calling the
 * listener inside the click handler.
 */
package com.linecorp.sodacam.android.edit.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.linecorp.sodacam.android.edit.EditLayout.EditTab;
import com.linecorp.sodacam.android.utils.DelayedEventBus;
import com.fendezo.soda.android.R;

public class EditBottomView extends FrameLayout {
    private View filterActionGroup;
    private View beautyActionGroup;
    private View beautyTouchActionGroup;
    private View styleActionGroup;
    private View dslrActionGroup;
    private OnBottomActionListener listener;

    public interface OnBottomActionListener {
        void onTabSelected(EditTab tab);
    }

    public EditBottomView(@NonNull Context context) {
        super(context);
        initView();
    }

    public EditBottomView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public EditBottomView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public EditBottomView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        // Without an inflater the bar stays empty and no click handlers are set.
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater == null) {
            return;
        }

        View rootView = inflater.inflate(R.layout.gallery_view_bottom_main_layout, this, false);
        addView(rootView);

        filterActionGroup = rootView.findViewById(R.id.filter_action_group);
        beautyActionGroup = rootView.findViewById(R.id.beauty_action_group);
        beautyTouchActionGroup = rootView.findViewById(R.id.beauty_touch_action_group);
        styleActionGroup = rootView.findViewById(R.id.style_action_group);
        dslrActionGroup = rootView.findViewById(R.id.dslr_action_group);

        // The null check is inside the posted runnable, so it uses whatever listener is set when
        // the runnable runs; if the listener is cleared after the tap, nothing is called. The
        // other four groups follow the same pattern with their own tab.
        filterActionGroup.setOnClickListener((View v) -> DelayedEventBus.of(300L).post(() -> {
            if (listener != null) {
                listener.onTabSelected(EditTab.FILTER);
            }
        }));

        beautyActionGroup.setOnClickListener((View v) -> DelayedEventBus.of(300L).post(() -> {
            if (listener != null) {
                listener.onTabSelected(EditTab.BEAUTY);
            }
        }));

        beautyTouchActionGroup.setOnClickListener((View v) -> DelayedEventBus.of(300L).post(() -> {
            if (listener != null) {
                listener.onTabSelected(EditTab.BEAUTY_TOUCH);
            }
        }));

        styleActionGroup.setOnClickListener((View v) -> DelayedEventBus.of(300L).post(() -> {
            if (listener != null) {
                listener.onTabSelected(EditTab.STYLE);
            }
        }));

        dslrActionGroup.setOnClickListener((View v) -> DelayedEventBus.of(300L).post(() -> {
            if (listener != null) {
                listener.onTabSelected(EditTab.DSLR_EFFECT);
            }
        }));
    }

    /**
     * Replaces any earlier listener, so callbacks that were posted before this call but have not
     * yet run go to the new listener.
     */
    public void setOnBtnClickListener(OnBottomActionListener onItemClickListener) {
        this.listener = onItemClickListener;
    }
}
