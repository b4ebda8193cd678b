/*
 * Pushes the nickname string into nicknameText using two dirty bits: setNickname sets 0x1 and
 * invalidateAll sets 0x2. Either bit makes the next executeBindings copy mNickname into the
 * TextView, after the flags are read and cleared under the lock. The constructor maps three slots,
 * keeps the root in its own field and ends with invalidateAll. As a result, the first pass writes
 * the initial nickname, which is null.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Shows the nickname variable in nicknameText; nothing is observed.
 */
public class LayoutCameraTakeNicknameBindingImpl extends LayoutCameraTakeNicknameBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.fendezo.soda.android.R.id.nickname_container, 1);
        // Slots 1 and 2 must match the container and text casts in the constructor; slot 0 is the
        // root.
        sViewsWithIds.put(com.fendezo.soda.android.R.id.nickname_text, 2);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;

    public LayoutCameraTakeNicknameBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 3 slots: root, container and text view.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private LayoutCameraTakeNicknameBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.FrameLayout) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        // The root is kept in its own field, apart from the two views handed to the parent.
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, so any pending 0x1 is dropped; 0x2 alone still passes
                // the 0x3 mask in executeBindings, so the text is rewritten.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No BR ids are known for this layout, so no variable is taken by id.
        return false;
    }

    @Override
    public void setNickname(@Nullable String nickname) {
        // The value is stored before the flag is set, so a pass started by this call reads the new
        // value.
        this.mNickname = nickname;
        synchronized(this) {
            // ORs so that a pending 0x2 from invalidateAll is kept; for example 0x2 | 0x1 = 0x3.
            mDirtyFlags |= 0x1L;
        }
        // The pass reads mNickname when it runs, so it writes the latest value, not the one
        // current at this call.
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so no field change requests a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copy and clear under the lock, so a setNickname that lands during this pass sets a
            // fresh bit and gets its own pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String nickname = mNickname;
        // 0x3 covers both bits; after the constructor alone, flags are 0x2, and 0x2 & 0x3 = 2, so
        // the null nickname is written.
        if ((dirtyFlags & 0x3L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.nicknameText, nickname);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): nickname
        flag 1 (0x2L): null
    flag mapping end*/
}
