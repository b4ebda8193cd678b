/*
 * Wraps the single ImageView of the common_brush_size layout. The two inflate methods create the
 * view tree and its binding in one step; there is no bind method for a view inflated elsewhere.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.fendezo.soda.android.R;

public abstract class CommonBrushSizeBinding extends ViewDataBinding {

    @NonNull
    public final ImageView brushSizeImage;
    
    /**
     * The subclass supplies the ImageView it found; this constructor only stores it.
     */
    protected CommonBrushSizeBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView brushSizeImage
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.brushSizeImage = brushSizeImage;
    }
    
    public static CommonBrushSizeBinding inflate(@NonNull LayoutInflater inflater,
                                                 @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates with the default DataBindingComponent from DataBindingUtil.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    
    public static CommonBrushSizeBinding inflate(@NonNull LayoutInflater inflater,
                                                 @Nullable ViewGroup root, boolean attachToRoot, Object component) {
        // With attachToRoot true the new view is added to root. The cast assumes inflateInternal
        // returns a binding for common_brush_size.
        return (CommonBrushSizeBinding) ViewDataBinding.inflateInternal(inflater, R.layout.common_brush_size,
                root, attachToRoot, component);
    }

}
