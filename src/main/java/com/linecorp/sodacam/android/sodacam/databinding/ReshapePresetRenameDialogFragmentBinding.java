/*
 * Gives the layout reshape_preset_rename_dialog_fragment an abstract binding type that holds four
 * of its views as final fields: closeButton, editText, clearButton and characterText. The three
 * inflate overloads all reach the four-argument form, which inflates
 * R.layout.reshape_preset_rename_dialog_fragment through ViewDataBinding.inflateInternal and casts
 * the result. The two bind overloads wrap a view already inflated from that layout instead of
 * inflating a new one. A concrete subclass's constructor fills the fields during either call.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.fendezo.soda.android.R;

public abstract class ReshapePresetRenameDialogFragmentBinding extends ViewDataBinding {
    @NonNull
    public final View closeButton;
    @NonNull
    public final EditText editText;
    @NonNull
    public final View clearButton;
    @NonNull
    public final TextView characterText;

    /**
     * Abstract, so only a subclass calls this. It passes the views in parameter order, and each
     * final field is set once here.
     */
    protected ReshapePresetRenameDialogFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount, View closeButton, EditText editText, View clearButton, TextView characterText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.closeButton = closeButton;
        this.editText = editText;
        this.clearButton = clearButton;
        this.characterText = characterText;
    }

    @NonNull
    public static ReshapePresetRenameDialogFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ReshapePresetRenameDialogFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (ReshapePresetRenameDialogFragmentBinding) ViewDataBinding.inflateInternal(inflater, R.layout.reshape_preset_rename_dialog_fragment, root, attachToRoot, component);
    }

    @NonNull
    public static ReshapePresetRenameDialogFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes a null parent with attachToRoot false, so the returned root has no parent and is
        // not attached anywhere.
        return inflate(inflater, null, false, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Uses DataBindingUtil.getDefaultComponent() as the component, like the three-argument
     * inflate.
     */
    public static ReshapePresetRenameDialogFragmentBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ReshapePresetRenameDialogFragmentBinding bind(@NonNull View view, @Nullable Object component) {
        return (ReshapePresetRenameDialogFragmentBinding) ViewDataBinding.bind(component, view, R.layout.reshape_preset_rename_dialog_fragment);
    }
}
