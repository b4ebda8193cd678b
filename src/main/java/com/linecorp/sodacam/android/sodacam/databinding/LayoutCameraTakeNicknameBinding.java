/*
 * Declares the container and text views of layout_camera_take_nickname and a nickname property
 * whose setter a subclass provides. It also wraps a view already inflated from that layout into a
 * binding. getNickname returns whatever the setter last stored;
 * LayoutCameraTakeNicknameBindingImpl stores the value and schedules the text update.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

/**
 * Binding for layout_camera_take_nickname: the views its users read, and the nickname text.
 */
public abstract class LayoutCameraTakeNicknameBinding extends ViewDataBinding {
    @NonNull
    public final FrameLayout nicknameContainer;
    @NonNull
    public final TextView nicknameText;

    @Bindable
    protected String mNickname;

    protected LayoutCameraTakeNicknameBinding(Object _bindingComponent, View _root, int _localFieldCount, FrameLayout nicknameContainer, TextView nicknameText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.nicknameContainer = nicknameContainer;
        this.nicknameText = nicknameText;
    }

    /**
     * Implementations must store into mNickname, because getNickname reads that field.
     */
    public abstract void setNickname(@Nullable String nickname);

    @Nullable
    public String getNickname() {
        return mNickname;
    }

    public static LayoutCameraTakeNicknameBinding bind(@NonNull View view) {
        // Uses DataBindingUtil's default component, which may be null.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must come from layout_camera_take_nickname.
     */
    public static LayoutCameraTakeNicknameBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast assumes the binding built for this layout id is a
        // LayoutCameraTakeNicknameBinding.
        return (LayoutCameraTakeNicknameBinding) ViewDataBinding.bind(component, view, com.fendezo.soda.android.R.layout.layout_camera_take_nickname);
    }
}
