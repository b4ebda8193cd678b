/*
 * Concrete binding for the video controller bar. It maps the tree into six slots, the root at 0
 * and the five ids at 1 to 5, passes the five views up, then marks itself dirty and schedules a
 * pass. There are no variables or observed fields, so the dirty flag is its only state and
 * executeBindings just clears it.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.fendezo.soda.android.R;
import com.linecorp.sodacam.android.infra.widget.SodaPowerSeekBar;

public class VideoControllerBarLayoutBindingImpl extends VideoControllerBarLayoutBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.pause_button, 1);
        sViewsWithIds.put(R.id.mute_button, 2);
        sViewsWithIds.put(R.id.video_progress_bar, 3);
        sViewsWithIds.put(R.id.video_progress_bar_time, 4);
        sViewsWithIds.put(R.id.capture_btn, 5);
    }

    public VideoControllerBarLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private VideoControllerBarLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count is 0, meaning nothing is observed, which is why onFieldChange
        // returns false.
        super(bindingComponent, root, 0
            , (ImageView) bindings[1]
            , (ImageView) bindings[2]
            , (SodaPowerSeekBar) bindings[3]
            , (TextView) bindings[4]
            , (View) bindings[5]
            );
        ((LinearLayout) bindings[0]).setTag(null);
        setRootTag(root);
        // The field initializer has already set the flag to -1 before this body runs, even though
        // the field is declared at the bottom. This call replaces that value with 1.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Returns true from construction until the scheduled executeBindings pass clears the
            // flag.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

    private long mDirtyFlags = 0xffffffffffffffffL;
}
