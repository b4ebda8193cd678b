/*
 * Data binding for a layout whose FrameLayout root holds a PopupSeekBar and a RecyclerView. The
 * binding declares no variables or observed fields, so a rebind only clears the dirty flags. The
 * constructor maps the views into three slots and hands the two child views to
 * ViewDataBindingBase. It then tags the root and marks everything dirty, which requests the first
 * rebind.
 */
package unnamed;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import com.linecorp.sodacam.android.infra.widget.PopupSeekBar;
import com.fendezo.soda.android.R;

public class PopupSeekBarBinding extends ViewDataBindingBase {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    @Nullable
    private static final SparseIntArray viewIdToIndex;
    private long mDirtyFlags;
    @NonNull
    private final FrameLayout rootLayout;

    static {
        includedLayouts = null;
        // Slot 1 is the seek bar and slot 2 the RecyclerView; mapBindings puts the root in slot 0.
        viewIdToIndex = new SparseIntArray();
        viewIdToIndex.put(R.id.popup_seek_bar, 1);
        viewIdToIndex.put(R.id.recyclerView, 2);
    }

    public PopupSeekBarBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 3 is the slot count: the root plus the two mapped views.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, includedLayouts, viewIdToIndex));
    }

    private PopupSeekBarBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root, Object[] bindings) {
        super(bindingComponent, root, 0, (PopupSeekBar) bindings[1], (RecyclerView) bindings[2]);
        // All bits set; invalidateAll at the end overwrites this with 1.
        this.mDirtyFlags = -1;
        this.rootLayout = (FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Accepts any variable id and stores nothing.
        return true;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Read and reset under the lock, so hasPendingBindings reports false after a rebind
            // until invalidateAll runs again.
            long dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
