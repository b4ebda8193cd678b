/*
 * Typed holder for the edit_ai_loading_popup layout. It exposes the layout's RelativeLayout with
 * an id as a final field and offers static inflate entry points. Both inflate overloads end in
 * ViewDataBinding.inflateInternal with this layout id, and the generated subclass fills the field
 * through the protected constructor.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.fendezo.soda.android.R;

/**
 * Binding for edit_ai_loading_popup, the AI loading popup that the portrait hair and firm screens include; the AI hair
 * screen runs its progress overlay on editAsyncProgressView.
 */
public abstract class EditAiLoadingPopupBinding extends ViewDataBinding {

    @NonNull
    public final RelativeLayout editAsyncProgressView;

    protected EditAiLoadingPopupBinding(Object _bindingComponent, View _root, int _localFieldCount,
            RelativeLayout editAsyncProgressView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.editAsyncProgressView = editAsyncProgressView;
    }

    @NonNull
    public static EditAiLoadingPopupBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the app-wide default DataBindingComponent, which is null unless one was set through
        // DataBindingUtil.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static EditAiLoadingPopupBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
            @Nullable Object component) {
        // inflateInternal is generic, so the result needs no cast here.
        return ViewDataBinding.inflateInternal(inflater, R.layout.edit_ai_loading_popup, root, attachToRoot, component);
    }
}
