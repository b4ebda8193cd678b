/*
 * Holds the six views of the blur effect panel as public final fields. The constructor fills them
 * once from views that a concrete binding has already looked up; GalleryBlurEffectLayoutBinding
 * passes them in from its id slots. Nothing here finds views itself.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views of the blur effect panel that GalleryBlurEffectLayout reads.
 */
public abstract class GalleryBlurEffectBinding extends ViewDataBinding {
  @NonNull
  public final ImageView cancelButton;

  @NonNull
  public final ImageView circleButton;

  @NonNull
  public final ImageView doneButton;

  @NonNull
  public final TextView label;

  @NonNull
  public final ImageView lineButton;

  @NonNull
  public final ImageView offButton;

  /**
   * The arguments arrive in the order the subclass casts its slots 1 to 6, so swapping two of them
   * assigns views to the wrong fields.
   */
  protected GalleryBlurEffectBinding(Object bindingComponent, View root, int localFieldCount,
      ImageView cancelButton,
      ImageView circleButton,
      ImageView doneButton,
      TextView label,
      ImageView lineButton,
      ImageView offButton) {
    super(bindingComponent, root, localFieldCount);
    this.cancelButton = cancelButton;
    this.circleButton = circleButton;
    this.doneButton = doneButton;
    this.label = label;
    this.lineButton = lineButton;
    this.offButton = offButton;
  }
}
