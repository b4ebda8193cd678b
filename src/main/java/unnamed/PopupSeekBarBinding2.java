/*
 * Data-binding base that exposes a layout's popup seek bar, two images and a label as final
 * fields. Concrete subclasses pass the bound views in through the constructor.
 */
package unnamed;

import androidx.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.linecorp.sodacam.android.infra.widget.PopupSeekBar;

public abstract class PopupSeekBarBinding2 extends ViewDataBinding {
  @NonNull
  public final PopupSeekBar seekBar;

  @NonNull
  public final ImageView firstImage;

  @NonNull
  public final ImageView secondImage;

  @NonNull
  public final TextView label;

  /**
   * The RelativeLayout argument is accepted but not stored, so no field exposes it;
   * localFieldCount goes straight to ViewDataBinding.
   */
  protected PopupSeekBarBinding2(Object bindingComponent, View root, int localFieldCount,
      PopupSeekBar seekBar, ImageView firstImage, RelativeLayout layout, ImageView secondImage,
      TextView label) {
    super(bindingComponent, root, localFieldCount);
    this.seekBar = seekBar;
    this.firstImage = firstImage;
    this.secondImage = secondImage;
    this.label = label;
  }
}
