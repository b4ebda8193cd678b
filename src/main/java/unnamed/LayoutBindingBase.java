/*
 * Abstract data-binding base for a layout with grab, overlay and blur-edit views. Its constructor
 * hands the binding component, root view and local field count to ViewDataBinding.
 */
package unnamed;

import androidx.databinding.ViewDataBinding;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class LayoutBindingBase extends ViewDataBinding {

    protected LayoutBindingBase(Object bindingComponent, View root, int localFieldCount, ImageView imageViewGrabCursor, ImageView imageViewGrabBack, View viewOverlay, ImageView imageViewEditBlur, FrameLayout frameLayoutEditBlur, LinearLayout linearLayoutEditBlurButtons, TextView textViewEditBlurClose, ImageView imageViewEditBlurClose, ImageView imageViewEditBlurApply, View view2, ImageView imageView3, View view3) {
        super(bindingComponent, root, localFieldCount);
    }
}
