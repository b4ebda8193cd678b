/*
 * Gives two layouts' bindings a shared ViewDataBinding parent whose constructors take each
 * layout's view references but forward only the binding component, root view and local field count
 * to the superclass. A subclass gets no view field from here, so any view it needs must be kept in
 * the subclass itself.
 */
package unnamed;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.linecorp.sodacam.android.infra.widget.PopupSeekBar;

public abstract class ViewDataBindingBase extends ViewDataBinding {
    /**
     * PopupSeekBarBinding's views: accepted but not stored, since no user reads them.
     */
    protected ViewDataBindingBase(Object bindingComponent, View root, int localFieldCount, PopupSeekBar popupSeekBar, RecyclerView recyclerView) {
        super(bindingComponent, root, localFieldCount);
    }

    /**
     * RecipeFragmentBinding's views: accepted but not stored, since no user reads them.
     */
    protected ViewDataBindingBase(Object bindingComponent, View root, int localFieldCount, ImageView addImageview, RelativeLayout addLayout, LinearLayout deleteLayout, RelativeLayout existRecipeLayout, TextView guideTextview, View line, RelativeLayout notExistRecipeLayout, RecyclerView recipeDetailRecyclerView, RecyclerView recipeRecyclerView, LinearLayout recipeView, ImageView rectImageview, ImageView tempRecipeThumnailImageview, ImageView thumbnailBg) {
        // The two overloads differ only in the count and types of their parameters, so each
        // caller's argument list must match one of them exactly.
        super(bindingComponent, root, localFieldCount);
    }
}
