/*
 * Abstract data-binding base that passes the component, root view and local field count to
 * ViewDataBinding and keeps no fields of its own.
 */
package unnamed;

import androidx.databinding.ViewDataBinding;
import android.view.View;
import android.widget.TextView;

public abstract class TextViewDataBinding extends ViewDataBinding {
    protected TextViewDataBinding(Object bindingComponent, View root, int localFieldCount, TextView textView) {
        super(bindingComponent, root, localFieldCount);
    }
}
