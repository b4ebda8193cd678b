/*
 * Abstract ViewDataBinding base whose constructor receives the binding component, root view, local
 * field count and a set of bottom-bar views.
 */
package unnamed;

import androidx.databinding.ViewDataBinding;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class DataBindingBase2 extends ViewDataBinding {
    protected DataBindingBase2(Object bindingComponent, View root, int localFieldCount, ImageView bottomContainButton, ImageView bottomContainEmoji, View bottomContainEmojiNew, ImageView bottomContainEyesLozenge, FrameLayout bottomContainFrame, LinearLayout bottomContainLinearLayout, TextView bottomContainNew, ImageView bottomContainNewBody, ImageView bottomContainNewJaw, View bottomContainRedCircle, ImageView bottomContainStrip, View footer) {
        // Only the binding component, root view and local field count reach ViewDataBinding; the
        // view arguments are not stored here.
        super(bindingComponent, root, localFieldCount);
    }
}
