/*
 * Holds the five views of layout_before_after as final public fields and inflates that layout.
 * Both inflate overloads end in ViewDataBinding.inflateInternal with this layout id, and the call
 * needs no cast because the return type is inferred from the call site. The class offers no bind
 * method, so a binding of this type comes only from inflation; LayoutBeforeAfterBindingImpl
 * supplies the views.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.fendezo.soda.android.R;
import com.linecorp.sodacam.android.home.ui.TwoImageMaskView;

/**
 * Binding for layout_before_after: the root, the mask view, the divider line and the before/after labels.
 */
public abstract class LayoutBeforeAfterBinding extends ViewDataBinding {

    /**
     * baseLayout is the layout's root view itself, slot 0 in the bindings array of
     * LayoutBeforeAfterBindingImpl.
     */
    @NonNull
    public final ConstraintLayout baseLayout;

    @NonNull
    public final View lineView;

    @NonNull
    public final TwoImageMaskView maskView;

    @NonNull
    public final TextView tvAfter;

    @NonNull
    public final TextView tvBefore;

    /**
     * Parameters come in name order, not in slot order, so subclasses must pass each view in the
     * right position.
     */
    protected LayoutBeforeAfterBinding(Object _bindingComponent, View _root, int _localFieldCount, ConstraintLayout baseLayout, View lineView, TwoImageMaskView maskView, TextView tvAfter, TextView tvBefore) {
        super(_bindingComponent, _root, _localFieldCount);
        this.baseLayout = baseLayout;
        this.lineView = lineView;
        this.maskView = maskView;
        this.tvAfter = tvAfter;
        this.tvBefore = tvBefore;
    }

    @NonNull
    public static LayoutBeforeAfterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates to the four-argument form with DataBindingUtil's default component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static LayoutBeforeAfterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
            @Nullable Object component) {
        // With attachToRoot true and a non-null root, the inflated view is added to root.
        return ViewDataBinding.inflateInternal(inflater, R.layout.layout_before_after, root, attachToRoot, component);
    }
}
