/*
 * Declares the portrait-anchor item binding's two views, a TextView title and a plain newMark
 * view, set once by a subclass through the protected constructor. All inflate overloads end in the
 * four-argument form, which inflates item_edit_portrait_anchor via
 * ViewDataBinding.inflateInternal; the bind overloads wrap a view already built from that layout,
 * and forms without a component use DataBindingUtil.getDefaultComponent().
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.fendezo.soda.android.R;

public abstract class ItemEditPortraitAnchorBinding extends ViewDataBinding {
    @NonNull
    public final TextView textTitle;
    @NonNull
    public final View newMark;

    /**
     * The argument order matches the Impl, which passes slot 1 as textTitle and slot 2 as newMark.
     */
    protected ItemEditPortraitAnchorBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView textTitle, View newMark) {
        super(_bindingComponent, _root, _localFieldCount);
        this.textTitle = textTitle;
        this.newMark = newMark;
    }

    @NonNull
    public static ItemEditPortraitAnchorBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemEditPortraitAnchorBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (ItemEditPortraitAnchorBinding) ViewDataBinding.inflateInternal(inflater, R.layout.item_edit_portrait_anchor, root, attachToRoot, component);
    }

    @NonNull
    public static ItemEditPortraitAnchorBinding inflate(@NonNull LayoutInflater inflater) {
        // Returns a detached root: null parent and attachToRoot false.
        return inflate(inflater, null, false, DataBindingUtil.getDefaultComponent());
    }

    public static ItemEditPortraitAnchorBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ItemEditPortraitAnchorBinding bind(@NonNull View view, @Nullable Object component) {
        // The view must already come from item_edit_portrait_anchor.
        return (ItemEditPortraitAnchorBinding) ViewDataBinding.bind(component, view, R.layout.item_edit_portrait_anchor);
    }
}
