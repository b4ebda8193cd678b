/*
 * Binds the subscription bottom bar's five views from a six-slot array with a LinearLayout root.
 * It carries one variable, the activity, which can be set directly or by id through setVariable.
 * The dirty flag uses bit 0x1 for a full invalidation and 0x2 for an activity change. Setting the
 * activity records its bit, notifies property listeners and schedules a rebind, and
 * executeBindings later clears all bits without applying the activity to any view.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fendezo.soda.android.R;

public class SubscribeBottomLayoutBindingImpl extends SubscribeBottomLayoutBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // The parent's parameters run privacyText, subsBar1, subsBar2, subsRestore, subsTerm,
        // which take slots 3, 2, 4, 5 and 1 in that order.
        sViewsWithIds.put(R.id.subs_term, 1);
        sViewsWithIds.put(R.id.subs_bar1, 2);
        sViewsWithIds.put(R.id.privacy_text, 3);
        sViewsWithIds.put(R.id.subs_bar2, 4);
        sViewsWithIds.put(R.id.subs_restore, 5);
    }

    // views
    @NonNull
    private final android.widget.LinearLayout rootLayout;

    // dirty flag
    private long dirtyFlags = -1;

    public SubscribeBottomLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private SubscribeBottomLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (android.widget.TextView) bindings[3]
                , (android.view.View) bindings[2]
                , (android.view.View) bindings[4]
                , (android.widget.TextView) bindings[5]
                , (android.widget.TextView) bindings[1]
        );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // This assigns rather than ORs, so it drops an earlier 0x2 bit. That makes no
            // difference here, because any nonzero value means a rebind is pending.
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // The same variable id as VipPopupFragmentBindingImpl: 1 is activity.
        if (1 == variableId) {
            // The cast throws ClassCastException if a non-activity object arrives under id 1. A
            // null value passes and clears the activity.
            setActivity((androidx.fragment.app.FragmentActivity) variable);
        }
        else {
            // Unknown ids return false, so the caller can tell the value was not taken. The view
            // model has no id here and is set only through setViewModel.
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setActivity(@Nullable androidx.fragment.app.FragmentActivity Activity) {
        this.mActivity = Activity;
        synchronized (this) {
            // OR keeps any full-invalidation bit already set; for example 0x1 | 0x2 gives 0x3.
            dirtyFlags |= 0x2L;
        }
        // Listeners registered for property 1 hear of the change before the rebind is scheduled.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0;
        }
    }
}
