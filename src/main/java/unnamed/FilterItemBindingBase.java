/*
 * Abstract data-binding base that exposes the views of a filter item as public final fields. A
 * subclass fills these fields in through the constructor. This class holds only the views;
 * rebinding, dirty tracking and variables are left to ViewDataBinding and to the subclasses.
 */
package unnamed;

import androidx.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public abstract class FilterItemBindingBase extends ViewDataBinding {
    @NonNull
    public final View dividerFront;
    @NonNull
    public final View dividerBack;
    @NonNull
    public final View statusShadow;
    @NonNull
    public final ImageView favoriteIcon;
    @NonNull
    public final ImageView checkedView;
    @NonNull
    public final ImageView downloadingIcon;
    @NonNull
    public final ConstraintLayout itemMain;
    @NonNull
    public final ImageView imageView;
    @NonNull
    public final ImageView newMarkView;
    @NonNull
    public final TextView textView;

    // unboundView is passed by the generated binding but not kept
    protected FilterItemBindingBase(Object dataBindingCompnent, View root, int localFieldCount,
                                    View dividerFront, View dividerBack, View unboundView,
                                    View statusShadow, ImageView favoriteIcon, ImageView checkedView,
                                    ImageView downloadingIcon, ConstraintLayout itemMain, ImageView imageView,
                                    ImageView newMarkView, TextView textView) {
        // The binding component and local field count go straight to ViewDataBinding. A subclass
        // must match the parameter order, which differs from the field order; for example,
        // dividerBack comes before the unkept view and statusShadow after it.
        super(dataBindingCompnent, root, localFieldCount);
        this.dividerFront = dividerFront;
        this.dividerBack = dividerBack;
        this.statusShadow = statusShadow;
        this.favoriteIcon = favoriteIcon;
        this.checkedView = checkedView;
        this.downloadingIcon = downloadingIcon;
        this.itemMain = itemMain;
        this.imageView = imageView;
        this.newMarkView = newMarkView;
        this.textView = textView;
    }
}
