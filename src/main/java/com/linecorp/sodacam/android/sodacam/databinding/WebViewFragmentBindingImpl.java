/*
 * Concrete binding for the web view screen: it finds sixteen views once by id and wraps the
 * permission-guide ViewStub in a ViewStubProxy tied to this binding. It evaluates no expressions
 * of its own, so a bind pass clears the dirty flag and then binds the stub's layout, but only if
 * the stub has been inflated. The constructor fills a seventeen-slot array with mapBindings,
 * passes the slots to the parent in field order, and marks itself dirty. requestRebind schedules
 * executeBindings; hasPendingBindings reads mDirtyFlags under the object's lock.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;

public class WebViewFragmentBindingImpl extends WebViewFragmentBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray viewIdMap = new android.util.SparseIntArray();

    static {
        // Slots follow the layout's view order; for example, webview takes slot 7 and becomes the
        // webView field, and the stub takes slot 16.
        viewIdMap.put(com.fendezo.soda.android.R.id.cutout_space, 1);
        viewIdMap.put(com.fendezo.soda.android.R.id.top_layout, 2);
        viewIdMap.put(com.fendezo.soda.android.R.id.inapp_back_btn, 3);
        viewIdMap.put(com.fendezo.soda.android.R.id.inapp_next_btn, 4);
        viewIdMap.put(com.fendezo.soda.android.R.id.inapp_title, 5);
        viewIdMap.put(com.fendezo.soda.android.R.id.settings_back_btn, 6);
        viewIdMap.put(com.fendezo.soda.android.R.id.webview, 7);
        viewIdMap.put(com.fendezo.soda.android.R.id.error_layout, 8);
        viewIdMap.put(com.fendezo.soda.android.R.id.reload_btn, 9);
        viewIdMap.put(com.fendezo.soda.android.R.id.share_click_event_view, 10);
        viewIdMap.put(com.fendezo.soda.android.R.id.bottom_share, 11);
        viewIdMap.put(com.fendezo.soda.android.R.id.share_fragment_container, 12);
        viewIdMap.put(com.fendezo.soda.android.R.id.loading_layout, 13);
        viewIdMap.put(com.fendezo.soda.android.R.id.loading_view, 14);
        viewIdMap.put(com.fendezo.soda.android.R.id.left_close_btn, 15);
        viewIdMap.put(com.fendezo.soda.android.R.id.permission_guide_layout_stub, 16);
    }

    public WebViewFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Seventeen slots: the root at 0 and the sixteen mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, viewIdMap));
    }
    private WebViewFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the parent's field order, not slot order: bottomShare takes slot 11
        // first, and rootLayout takes slot 0 last.
        super(bindingComponent, root, 0
            , (com.linecorp.sodacam.android.share.ui.BottomShareView) bindings[11]
            , (android.view.View) bindings[1]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.ImageView) bindings[15]
            , (android.widget.FrameLayout) bindings[13]
            , (android.widget.ImageView) bindings[14]
            , new ViewStubProxy((android.view.ViewStub) bindings[16])
            , (android.widget.TextView) bindings[9]
            , (android.widget.ImageView) bindings[6]
            , (android.view.View) bindings[10]
            , (android.widget.FrameLayout) bindings[12]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            , (com.linecorp.sodacam.android.webview.AdvancedWebView) bindings[7]
            , (android.widget.RelativeLayout) bindings[0]
            );
        // Linking the proxy to this binding lets it tie the guide layout's binding to this one
        // when the stub inflates.
        this.permissionGuideLayoutStub.setContainingBinding(this);
        // Clears the root's tag, then setRootTag stores this binding on the root view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the field's initial all-bits-set value with 0x1, the only flag used;
                // any nonzero value counts as pending.
                mDirtyFlags = 0x1L;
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
        // The stub's binding is not consulted here; only this binding's own flag is checked.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns true for any id and stores nothing, as the class keeps no variables.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field count passed up is 0, so no observable field ever signals a change.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Flags are reset before the nested binding runs, so a change raised during that pass is
        // not lost.
        synchronized(this) {
            mDirtyFlags = 0;
        }
        // the stub only has a binding once it has been inflated
        if (permissionGuideLayoutStub.getBinding() != null) {
            // Binds the guide layout in this pass rather than waiting for its own scheduled
            // rebind.
            executeBindingsOn(permissionGuideLayoutStub.getBinding());
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
