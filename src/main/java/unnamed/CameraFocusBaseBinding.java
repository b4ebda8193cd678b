/*
 * Holds the six views of the focus layer as public final fields, set once in the constructor.
 * Callers get an instance only through the static inflate methods, which inflate the
 * camera_focus_base layout through ViewDataBinding.inflateInternal. The three-argument form passes
 * DataBindingUtil's default component on to the four-argument one. The class is abstract, so the
 * object returned is the binding generated for that layout.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.fendezo.soda.android.R;

/**
 * Binding for camera_focus_base, the camera focus layer that CameraFocusBinding binds: the renderer layout, the focus layout with its two images, and the white screen.
 */
public abstract class CameraFocusBaseBinding extends ViewDataBinding {

    @NonNull
    public final FrameLayout rendererLayout;

    @NonNull
    public final RelativeLayout rootView;

    @NonNull
    public final ImageView takeCameraFocusFailedImageView;

    @NonNull
    public final ImageView takeCameraFocusImageView;

    @NonNull
    public final RelativeLayout takeCameraFocusLayout;

    @NonNull
    public final View whiteScreen;

    /**
     * Hands the binding component, the root view and the count of local fields the binding
     * observes to ViewDataBinding, then stores each view it was given.
     */
    protected CameraFocusBaseBinding(Object _bindingComponent, View _root, int _localFieldCount, FrameLayout rendererLayout, RelativeLayout rootView, ImageView takeCameraFocusFailedImageView, ImageView takeCameraFocusImageView, RelativeLayout takeCameraFocusLayout, View whiteScreen) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rendererLayout = rendererLayout;
        this.rootView = rootView;
        this.takeCameraFocusFailedImageView = takeCameraFocusFailedImageView;
        this.takeCameraFocusImageView = takeCameraFocusImageView;
        this.takeCameraFocusLayout = takeCameraFocusLayout;
        this.whiteScreen = whiteScreen;
    }

    @NonNull
    public static CameraFocusBaseBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static CameraFocusBaseBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
            @Nullable Object component) {
        // With attachToRoot true, the inflated layout is also added to root. The generic return
        // type of inflateInternal is what lets the result come back as this type.
        return ViewDataBinding.inflateInternal(inflater, R.layout.camera_focus_base, root, attachToRoot, component);
    }
}
