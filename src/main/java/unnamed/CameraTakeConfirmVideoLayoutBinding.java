/*
 * Data binding for a layout whose root FrameLayout holds one view with an id, renderer_layout,
 * which the base class exposes. There are no variables, so a rebind only clears the dirty flag.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.fendezo.soda.android.R;

/**
 * The FrameLayoutBinding binding that DataBinderMapperImpl builds for camera_take_confirm_video_layout; nothing is bound from variables.
 */
public class CameraTakeConfirmVideoLayoutBinding extends FrameLayoutBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Puts renderer_layout in slot 1 of the bindings array; slot 0 is the root, so mapBindings
        // is asked for 2 slots.
        sViewsWithIds.put(R.id.renderer_layout, 1);
    }

    @NonNull
    private final android.widget.FrameLayout mboundView0;

    /**
     * -1 sets every bit, so the binding counts as dirty from creation; the constructor's
     * invalidateAll then narrows this to the single flag.
     */
    private long mDirtyFlags = -1;

    public CameraTakeConfirmVideoLayoutBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private CameraTakeConfirmVideoLayoutBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 1, the renderer_layout FrameLayout, goes to the base class; the 0 is the number of
        // observed local fields, which matches onFieldChange never reporting a change.
        super(bindingComponent, root, 0, (android.widget.FrameLayout) bindings[1]);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        // The root's layout tag is cleared before setRootTag ties the root view to this binding.
        this.mboundView0.setTag(null);
        setRootTag(root);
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
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Reports every variable as set while storing nothing.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // There is nothing to push into views, so a rebind only clears the flag, after which
        // hasPendingBindings returns false.
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
