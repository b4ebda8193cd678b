/*
 * Binds a layout whose root is a FrameLayout holding a RelativeLayout, two ImageViews, a TextView
 * and a CenterSeekBar, each found by id and handed to the base class. The public constructor has
 * mapBindings fill a six-slot array, the private one casts each slot to its view type, and
 * invalidateAll then schedules a first rebind. No variables or observed fields exist, so a rebind
 * only clears the dirty flags.
 */
package unnamed;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.linecorp.sodacam.android.infra.widget.CenterSeekBar;
import com.fendezo.soda.android.R;

public class CenterSeekBarBinding extends DataBindingBase {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Each id is paired with its slot in the array mapBindings fills; slot 0 is the root, so
        // these five ids take slots 1 to 5 and six slots are requested.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.bottom_layout, 1);
        sViewsWithIds.put(R.id.close, 2);
        sViewsWithIds.put(R.id.toolName, 3);
        sViewsWithIds.put(R.id.apply, 4);
        sViewsWithIds.put(R.id.CenterSeekBar, 5);
    }

    @NonNull
    private final FrameLayout mboundView0;
    /**
     * Starts with every bit set, so bindings count as pending even before invalidateAll runs.
     */
    private long mDirtyFlags = -1;

    public CenterSeekBarBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private CenterSeekBarBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (CenterSeekBar) bindings[5]
                , (ImageView) bindings[4]
                , (RelativeLayout) bindings[1]
                , (ImageView) bindings[2]
                , (TextView) bindings[3]);
        this.mboundView0 = (FrameLayout) bindings[0];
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
            if (mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Every variable id is accepted and its value dropped, since nothing here reads a
        // variable.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Reading and zeroing under the lock makes hasPendingBindings return false once this
            // has run; no view is updated afterwards.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
