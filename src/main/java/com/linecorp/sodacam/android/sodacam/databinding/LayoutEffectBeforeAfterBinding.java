/*
 * Exposes the two ImageViews and the TextView of layout_effect_before_after and inflates that
 * layout. Both inflate overloads end in ViewDataBinding.inflateInternal with this layout id. The
 * views are filled in by LayoutEffectBeforeAfterBindingImpl, and there is no bind method for
 * wrapping a view inflated by other means.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.fendezo.soda.android.R;

/**
 * Binding for layout_effect_before_after: the before and after images and the label.
 */
public abstract class LayoutEffectBeforeAfterBinding extends ViewDataBinding {

    @NonNull
    public final ImageView afterImage;

    @NonNull
    public final ImageView beforeImage;

    @NonNull
    public final TextView textView;

    /**
     * Parameters are in name order (after, before, text), so subclasses must pass them that way.
     */
    protected LayoutEffectBeforeAfterBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView afterImage, ImageView beforeImage, TextView textView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.afterImage = afterImage;
        this.beforeImage = beforeImage;
        this.textView = textView;
    }

    @NonNull
    public static LayoutEffectBeforeAfterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates with DataBindingUtil's default component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static LayoutEffectBeforeAfterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
            @Nullable Object component) {
        // attachToRoot only adds the view when root is non-null.
        return ViewDataBinding.inflateInternal(inflater, R.layout.layout_effect_before_after, root, attachToRoot, component);
    }
}
