/*
 * Abstract data-binding base for a layout with exit, countdown and bottom-label views. It hands
 * the binding component, root view and local field count to ViewDataBinding.
 */
package unnamed;

import androidx.databinding.ViewDataBinding;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public abstract class BaseDataBinding extends ViewDataBinding {
    protected BaseDataBinding(Object bindingComponent, View root, int localFieldCount, View exitButton, ImageView bottomLabel, ImageView countdownImage, TextView countdownText, RelativeLayout exitButton2, RelativeLayout bottomLabel2, final RelativeLayout countdownImage2, View countdownText2) {
        super(bindingComponent, root, localFieldCount);
    }
}
