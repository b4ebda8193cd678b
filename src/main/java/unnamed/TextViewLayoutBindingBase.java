package unnamed;

import androidx.databinding.ViewDataBinding;
import android.view.View;
import android.widget.TextView;

public abstract class TextViewLayoutBindingBase extends ViewDataBinding {
    /**
     * The text view is accepted but not stored: no user reads it.
     */
    protected TextViewLayoutBindingBase(Object bindingComponent, View root, int localFieldCount, TextView textview) {
        super(bindingComponent, root, localFieldCount);
    }
}
