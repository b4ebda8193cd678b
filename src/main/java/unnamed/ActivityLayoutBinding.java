/*
 * Base binding for an activity layout that holds one view reference, the RelativeLayout passed to
 * the constructor, as container.
 */
package unnamed;

import androidx.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public abstract class ActivityLayoutBinding extends ViewDataBinding
{
    /**
     * Final and declared NonNull, so it is assigned exactly once in the constructor, from the
     * layout argument.
     */
    @NonNull
    public final RelativeLayout container;

    protected ActivityLayoutBinding(Object bindingComponent, View root, int localFieldCount, ImageView imageView1, ImageView imageView2, TextView textView, RelativeLayout layout)
    {
        super(bindingComponent, root, localFieldCount);
        container = layout;
    }
}
