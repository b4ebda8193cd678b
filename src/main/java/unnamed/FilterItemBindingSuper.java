/*
 * Keeps the views of one filter list item as public final fields, set once in the constructor, so
 * a view holder reads them without any lookup. The root view and the local field count go
 * unchanged to ViewDataBinding. Each other argument is stored in the field of the same name, in
 * the order the parameters are listed.
 */
package unnamed;

import androidx.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Data binding for a filter list item (FilterItemBinding2): the views FilterListViewHolder reads,
 * taken in the order of FilterItemBinding2's super call.
 */
public abstract class FilterItemBindingSuper extends ViewDataBinding {
    @NonNull
    public final ImageView selectedIcon;
    @NonNull
    public final ImageView downloadIcon;
    @NonNull
    public final ImageView downloadingIcon;
    @NonNull
    public final ImageView favoriteIcon;
    @NonNull
    public final ImageView favoriteMark;
    /**
     * The two spacers are typed as plain View, so only View methods are reachable on them without
     * a cast.
     */
    @NonNull
    public final View lastItemSpace;
    @NonNull
    public final View groupStartSpace;
    @NonNull
    public final ImageView thumbnailImage;
    @NonNull
    public final FrameLayout thumbnailLayout;
    @NonNull
    public final FrameLayout filterItemLayout;
    @NonNull
    public final ImageView newMark;
    @NonNull
    public final TextView filterName;
    @NonNull
    public final ImageView statusDim;

    // filterItemView (the LinearLayout inside the item) is passed but not kept
    protected FilterItemBindingSuper(Object bindingComponent, View root, int localFieldCount,
            ImageView selectedIcon, ImageView downloadIcon, ImageView downloadingIcon, ImageView favoriteIcon,
            ImageView favoriteMark, View lastItemSpace, View groupStartSpace, ImageView thumbnailImage,
            FrameLayout thumbnailLayout, FrameLayout filterItemLayout, ImageView newMark, LinearLayout filterItemView,
            TextView filterName, ImageView statusDim) {
        // Must come first. ViewDataBinding keeps the root, and localFieldCount is the number of
        // observable fields the binding can watch.
        super(bindingComponent, root, localFieldCount);
        // Each field is final, so these assignments are the only place a view can be set. A null
        // passed here stays null, because @NonNull is not checked at runtime.
        this.selectedIcon = selectedIcon;
        this.downloadIcon = downloadIcon;
        this.downloadingIcon = downloadingIcon;
        this.favoriteIcon = favoriteIcon;
        this.favoriteMark = favoriteMark;
        this.lastItemSpace = lastItemSpace;
        this.groupStartSpace = groupStartSpace;
        this.thumbnailImage = thumbnailImage;
        this.thumbnailLayout = thumbnailLayout;
        this.filterItemLayout = filterItemLayout;
        this.newMark = newMark;
        this.filterName = filterName;
        this.statusDim = statusDim;
    }
}
