/*
 * Binds the camera-focus layout's views to typed fields without any bound variables. The
 * constructor maps the inflated tree into a six-slot array, hands the views to the base class,
 * then marks the binding dirty and asks for a rebind. Because no variables or observable fields
 * exist, executeBindings only clears the dirty flag.
 */
package unnamed;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.fendezo.soda.android.R;

public class CameraFocusBinding extends CameraFocusBaseBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts INCLUDES = null;

    /**
     * Maps each layout view ID to its slot in the array built by mapBindings. Slot 0 is the root,
     * so the cast order in the private constructor must match these numbers.
     */
    @Nullable
    private static final SparseIntArray VIEW_ID_MAP = new SparseIntArray();

    static {
        VIEW_ID_MAP.put(R.id.renderer_layout, 1);

        VIEW_ID_MAP.put(R.id.take_camera_focus_layout, 2);

        VIEW_ID_MAP.put(R.id.take_camera_focus_image_view, 3);

        VIEW_ID_MAP.put(R.id.take_camera_focus_failed_image_view, 4);

        VIEW_ID_MAP.put(R.id.white_screen, 5);
    }

    /**
     * Starts as -1, but the constructor's call to invalidateAll replaces it with 1 before any
     * rebind runs.
     */
    private long mDirtyFlags = -1;

    public CameraFocusBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {

        // Six slots: the root at index 0 plus the five views mapped above.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, INCLUDES, VIEW_ID_MAP));
    }

    private CameraFocusBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0

                , (android.widget.FrameLayout) bindings[1]

                , (android.widget.RelativeLayout) bindings[0]

                , (android.widget.ImageView) bindings[4]

                , (android.widget.ImageView) bindings[3]

                , (android.widget.RelativeLayout) bindings[2]

                , (android.view.View) bindings[5]

        );

        this.rootView.setTag(null);

        setRootTag(root);

        // Leaves one dirty bit set so hasPendingBindings reports true until executeBindings clears
        // it.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Accepts any variable ID and reports success without storing anything, since the layout
        // declares no variables.
        boolean variableSet = true;

        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Takes and clears the flags under the lock, so a concurrent invalidateAll is not lost. There
     * are no expressions to apply afterwards.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        // batch finished
    }
}
