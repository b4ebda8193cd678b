/*
 * An abstract data-binding base for a tool panel layout. Subclasses pass the root and the panel's
 * views.
 */
package unnamed;

import androidx.databinding.ViewDataBinding;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.linecorp.sodacam.android.infra.widget.PopupSeekBar;

public abstract class ToolPanelBindingBase extends ViewDataBinding {
    /**
     * The view parameters are accepted but not stored: no user reads them.
     */
    protected ToolPanelBindingBase(Object bindingComponent, View root, int localFieldCount, PopupSeekBar popupSeekBar, ImageView apply, RelativeLayout bottomLayout, ImageView close, TextView toolName) {
        // Only the binding component, the root and the observable field count reach
        // ViewDataBinding.
        super(bindingComponent, root, localFieldCount);
    }
}
