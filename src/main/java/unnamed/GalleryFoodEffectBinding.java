package unnamed;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import android.view.View;

/**
 * The food effect panel's binding; GalleryFoodEffectLayout reads no views from it.
 */
public abstract class GalleryFoodEffectBinding extends ViewDataBinding {
  protected GalleryFoodEffectBinding(Object bindingComponent, View root, int localFieldCount) {
    super(bindingComponent, root, localFieldCount);
  }
}
