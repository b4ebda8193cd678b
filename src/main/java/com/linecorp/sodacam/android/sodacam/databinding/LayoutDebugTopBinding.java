/*
 * Holds the circle view, the check box and the button of layout_debug_top as final public fields
 * and inflates that layout. Both overloads end in ViewDataBinding.inflateInternal, either with
 * DataBindingUtil's default component or with a given one. LayoutDebugTopBindingImpl supplies the
 * views; this class declares no variables and no bind method.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.fendezo.soda.android.R;
import com.linecorp.sodacam.android.debug.DebugCircleColorView;

/**
 * Binding for layout_debug_top: the memory circle, the debug menu button and the fake subscription switch.
 */
public abstract class LayoutDebugTopBinding extends ViewDataBinding {

    @NonNull
    public final DebugCircleColorView circleColorView;

    @NonNull
    public final CheckBox debugFakeSubscriptionButton;

    @NonNull
    public final Button debugMenuStartButton;

    /**
     * Parameters come in name order (circle, check box, button), so subclasses must pass them in
     * that order and not in slot order.
     */
    protected LayoutDebugTopBinding(Object _bindingComponent, View _root, int _localFieldCount, DebugCircleColorView circleColorView, CheckBox debugFakeSubscriptionButton, Button debugMenuStartButton) {
        super(_bindingComponent, _root, _localFieldCount);
        this.circleColorView = circleColorView;
        this.debugFakeSubscriptionButton = debugFakeSubscriptionButton;
        this.debugMenuStartButton = debugMenuStartButton;
    }

    @NonNull
    public static LayoutDebugTopBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Same as the four-argument form with DataBindingUtil's default component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static LayoutDebugTopBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
            @Nullable Object component) {
        // The return type is inferred from the call site; attachToRoot only matters when root is
        // non-null.
        return ViewDataBinding.inflateInternal(inflater, R.layout.layout_debug_top, root, attachToRoot, component);
    }
}
