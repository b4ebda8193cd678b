/*
 * The base binding of the image_text layout. It holds the layout's image view, root layout and
 * text view, and offers inflation with or without a binding component.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.fendezo.soda.android.R;

/**
 * Binding for image_text, which ImageTextLayoutBinding binds: the root, its image and its text.
 */
public abstract class ImageTextBinding extends ViewDataBinding {

    @NonNull
    public final ImageView imageview;

    @NonNull
    public final RelativeLayout rootLayout;

    @NonNull
    public final TextView textview;

    /**
     * Receives views that have already been found; this class only keeps them as final fields.
     */
    protected ImageTextBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView imageview, RelativeLayout rootLayout, TextView textview) {
        super(_bindingComponent, _root, _localFieldCount);
        this.imageview = imageview;
        this.rootLayout = rootLayout;
        this.textview = textview;
    }

    @NonNull
    public static ImageTextBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default binding component set on DataBindingUtil, if one was set.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ImageTextBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
            @Nullable Object component) {
        // Inflates R.layout.image_text; the returned binding's type is inferred as
        // ImageTextBinding from the return type.
        return ViewDataBinding.inflateInternal(inflater, R.layout.image_text, root, attachToRoot, component);
    }
}
