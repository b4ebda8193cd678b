/*
 * Data-binding base class for a layout holding a profile image, a container layout and a profile
 * name text view; it passes the binding component, root view and local field count on to
 * ViewDataBinding.
 */
package unnamed;

import androidx.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public abstract class ContainerBinding extends ViewDataBinding {

    /**
     * Non-null reference to the bound layout's container view, set once in the constructor.
     */
    @NonNull
    public final RelativeLayout container;

    protected ContainerBinding(Object _bindingComponent, View _root, int _localFieldCount
            , ImageView profile, RelativeLayout container, TextView profileName) {
        super(_bindingComponent, _root, _localFieldCount);
        this.container = container;
    }
}
