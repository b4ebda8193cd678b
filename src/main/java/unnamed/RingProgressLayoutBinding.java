/*
 * Data-binding base class holding a layout's RelativeLayout root, its RingProgressBar and its
 * LinearLayout container, which a subclass supplies through the constructor.
 */
package unnamed;

import androidx.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.linecorp.sodacam.android.camera.widget.RingProgressBar;

public abstract class RingProgressLayoutBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout container;
    @NonNull
    public final RelativeLayout rootLayout;
    @NonNull
    public final RingProgressBar progressBar;

    protected RingProgressLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount, RelativeLayout rootLayout, RingProgressBar progressBar, LinearLayout container) {
        // The ViewDataBinding base takes the binding component, the root view and the count of
        // observed local fields.
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = rootLayout;
        this.progressBar = progressBar;
        this.container = container;
    }
}
