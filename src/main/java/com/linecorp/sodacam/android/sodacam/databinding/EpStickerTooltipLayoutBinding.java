/*
 * Gives the sticker tooltip layout a binding type with no view fields, so holders reach only its
 * root through the base class. Both inflate overloads end in inflateInternal with
 * R.layout.ep_sticker_tooltip_layout, and that layout id decides which concrete binding is
 * returned.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.fendezo.soda.android.R;

/**
 * Binding for ep_sticker_tooltip_layout, the sticker tooltip that the style content screen includes; its users read no view of it.
 */
public abstract class EpStickerTooltipLayoutBinding extends ViewDataBinding {

    /**
     * The local field count passes straight to the base class; the subclass passes zero because it
     * observes nothing.
     */
    protected EpStickerTooltipLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    @NonNull
    public static EpStickerTooltipLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the process-wide default component, which is null unless one has been set through
        // DataBindingUtil.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static EpStickerTooltipLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
            @Nullable Object component) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.ep_sticker_tooltip_layout, root, attachToRoot, component);
    }
}
