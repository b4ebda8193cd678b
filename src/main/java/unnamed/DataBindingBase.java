package unnamed;

import androidx.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.linecorp.sodacam.android.infra.widget.CenterSeekBar;

/**
 * Data binding for a centre seek bar panel (CenterSeekBarBinding): the seek bar, the done and
 * cancel buttons and the label that GalleryCenterPowerEffectLayout reads.
 */
public abstract class DataBindingBase extends ViewDataBinding {
    @NonNull
    public final CenterSeekBar seekBar;
    @NonNull
    public final ImageView doneButton;
    @NonNull
    public final ImageView cancelButton;
    @NonNull
    public final TextView label;

    // The bottom layout is passed but not kept
    protected DataBindingBase(Object bindingComponent, View root, int localFieldCount,
            CenterSeekBar seekBar, ImageView doneButton, RelativeLayout layout, ImageView cancelButton,
            TextView label) {
        super(bindingComponent, root, localFieldCount);
        this.seekBar = seekBar;
        this.doneButton = doneButton;
        this.cancelButton = cancelButton;
        this.label = label;
    }
}
