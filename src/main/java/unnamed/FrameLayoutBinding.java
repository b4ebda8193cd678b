/*
 * Abstract data-binding base that exposes a layout's FrameLayout as the public container field.
 * Subclasses pass in the view they found, and all other binding work comes from ViewDataBinding.
 */
package unnamed;

import androidx.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.FrameLayout;

public abstract class FrameLayoutBinding extends ViewDataBinding {
    @NonNull
    public final FrameLayout container;

    protected FrameLayoutBinding(Object bindingComponent, View view, int localFieldCount, FrameLayout container) {
        super(bindingComponent, view, localFieldCount);
        this.container = container;
    }
}
