/*
 * Abstract data-binding base that passes its binding component, root view and local field count
 * unchanged to ViewDataBinding.
 */
package unnamed;

import androidx.databinding.ViewDataBinding;
import android.view.View;

public abstract class BaseViewBinding extends ViewDataBinding {
    protected BaseViewBinding(Object bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }
}
