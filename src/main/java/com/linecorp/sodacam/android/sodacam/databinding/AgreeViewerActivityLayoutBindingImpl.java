/*
 * Binds the agreement viewer layout's five views to the parent's fields and keeps the
 * pending-binding flags. mapBindings is asked for five slots: the root at 0 and four views with
 * ids at 1 to 4, which the constructor casts and passes up in the parent's parameter order. There
 * are no variables, includes or observed fields, so executeBindings only resets dirtyFlags.
 * hasPendingBindings is therefore true only between an invalidation and the next pass.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.linecorp.sodacam.android.webview.AdvancedWebView;

public class AgreeViewerActivityLayoutBindingImpl extends AgreeViewerActivityLayoutBinding {
    private static final ViewDataBinding.IncludedLayouts INCLUDES = null;
    private static final SparseIntArray VIEWS_WITH_IDS = new SparseIntArray();
    private long dirtyFlags;

    @Override // androidx.databinding.ViewDataBinding
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    static {
        VIEWS_WITH_IDS.put(com.fendezo.soda.android.R.id.settings_top_layout, 1);
        VIEWS_WITH_IDS.put(com.fendezo.soda.android.R.id.agree_viewer_title, 2);
        VIEWS_WITH_IDS.put(com.fendezo.soda.android.R.id.agree_back_btn, 3);
        VIEWS_WITH_IDS.put(com.fendezo.soda.android.R.id.agree_content, 4);
    }

    public AgreeViewerActivityLayoutBindingImpl(DataBindingComponent dataBindingComponent, View view) {
        this(dataBindingComponent, view, ViewDataBinding.mapBindings(dataBindingComponent, view, 5, INCLUDES, VIEWS_WITH_IDS));
    }

    private AgreeViewerActivityLayoutBindingImpl(DataBindingComponent dataBindingComponent, View view, Object[] bindings) {
        // Parameter order differs from slot order: for example agree_back_btn is slot 3 and goes
        // first, while the root at slot 0 becomes rootLayout.
        super(dataBindingComponent, view, 0, (Button) bindings[3], (AdvancedWebView) bindings[4], (TextView) bindings[2], (LinearLayout) bindings[0], (FrameLayout) bindings[1]);
        this.dirtyFlags = -1L;
        // Clears the root's tag after mapping; setRootTag then ties this binding to the root view.
        this.rootLayout.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override // androidx.databinding.ViewDataBinding
    protected void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0L;
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0;
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean setVariable(int variableId, Object value) {
        return true;
    }
}
