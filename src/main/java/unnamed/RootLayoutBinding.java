/*
 * Abstract data-binding base whose constructor receives the inflated views; only the root
 * RelativeLayout is kept as a public non-null field.
 */
package unnamed;

import androidx.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public abstract class RootLayoutBinding extends ViewDataBinding {
    @NonNull
    public final RelativeLayout rootLayout;

    protected RootLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount, RelativeLayout rootLayout, ImageView soFatRadio,
                                ImageView soFatRadioOff, ImageView soFatRadioOn) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = rootLayout;
    }
}
