/*
 * Abstract data-binding base that gives the panel's root view to ViewDataBinding and keeps the
 * cancel and done buttons, the label and the seek bar in final fields. A generated subclass finds
 * the views and passes them in.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.linecorp.sodacam.android.infra.widget.PopupSeekBar;

/**
 * Views of the colour effect power panel that GalleryColorEffectPowerLayout reads.
 */
public abstract class ColorEffectPowerBinding extends ViewDataBinding {
  @NonNull
  public final ImageView cancelButton;

  @NonNull
  public final ImageView doneButton;

  @NonNull
  public final TextView label;

  @NonNull
  public final PopupSeekBar seekBar;

  /**
   * Each view is stored exactly as passed, once, at construction.
   */
  protected ColorEffectPowerBinding(Object bindingComponent, View root, int localFieldCount,
      ImageView cancelButton,
      ImageView doneButton,
      TextView label,
      PopupSeekBar seekBar) {
    super(bindingComponent, root, localFieldCount);
    this.cancelButton = cancelButton;
    this.doneButton = doneButton;
    this.label = label;
    this.seekBar = seekBar;
  }
}
