package unnamed;

import androidx.databinding.ViewDataBinding;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public abstract class BlurToolBindingBase extends ViewDataBinding {
    /**
     * The view parameters are accepted but not stored: no user reads them.
     */
    protected BlurToolBindingBase(Object bindingComponent, View root, int localFieldCount, ImageView apply, ImageView blurCircle, ImageView blurLine, ImageView blurOff, RelativeLayout bottomLayout, ImageView close, TextView toolName) {
        super(bindingComponent, root, localFieldCount);
    }
}
