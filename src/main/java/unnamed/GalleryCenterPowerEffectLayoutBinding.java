/*
 * Looks up the four id views of gallery_center_power_effect_layout under the root and passes them
 * to DataBindingBase, keeping the root LinearLayout in slot 0 itself. No variable is bound, so the
 * dirty flag only tracks whether a rebind was requested since executeBindings last cleared it.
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
 * The DataBindingBase binding that DataBinderMapperImpl builds for gallery_center_power_effect_layout; nothing is bound from variables.
 */
public class GalleryCenterPowerEffectLayoutBinding extends DataBindingBase {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // The slot order is seek bar, done, cancel, label, and the constructor's casts must match
        // these indices.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.seek_bar, 1);
        sViewsWithIds.put(R.id.done_button, 2);
        sViewsWithIds.put(R.id.cancel_button, 3);
        sViewsWithIds.put(R.id.label, 4);
    }

    @NonNull
    private final android.widget.LinearLayout mboundView0;

    /**
     * The initial -1 (all bits set) is replaced by 1 in the constructor's invalidateAll, since
     * field initializers run before the rest of the constructor body.
     */
    private long mDirtyFlags = -1;

    public GalleryCenterPowerEffectLayoutBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 5 slots: the root plus the four ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private GalleryCenterPowerEffectLayoutBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The parent receives the seek bar first and the label last. The done and cancel buttons
        // have one argument between them that no id slot fills, so null is passed there.
        super(bindingComponent, root, 0, (com.linecorp.sodacam.android.infra.widget.CenterSeekBar) bindings[1], (android.widget.ImageView) bindings[2], null, (android.widget.ImageView) bindings[3], (android.widget.TextView) bindings[4]);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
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
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
