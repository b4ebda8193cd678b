/*
 * Binds a thumbnail layout made of a RelativeLayout root and three ImageViews, exposing them
 * through the RootLayoutBinding base class. It declares no variables or observable fields, so
 * executeBindings only clears the dirty flag and nothing is ever rebound.
 */
package unnamed;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fendezo.soda.android.R;

public class ThumbnailBinding extends RootLayoutBinding    {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    /**
     * Starts with every bit set; invalidateAll replaces it with 1, and executeBindings resets it
     * to 0.
     */
    private long mDirtyFlags = -1L;

    public ThumbnailBinding(@Nullable DataBindingComponent core, @NonNull View root) {
        // mapBindings fills four slots: slot 0 is the root, slots 1 to 3 come from sViewsWithIds.
        this(core, root, mapBindings(core, root, 4, sIncludes, sViewsWithIds));
    }

    private ThumbnailBinding(@Nullable DataBindingComponent core, @NonNull View root, Object[] bindings) {
        // The base class receives slot 2 (thumbnail_bg) before slot 1 (thumbnail_imageview), then
        // slot 3.
        super(core, root, 0, (RelativeLayout)bindings[0], (ImageView)bindings[2], (ImageView)bindings[1], (ImageView)bindings[3]);
        this.rootLayout.setTag(null);
        setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            long dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return this.mDirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            this.mDirtyFlags = 1L;
        }

        this.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    static {
        // Maps view ids to binding slots 1 to 3, used by mapBindings in the public constructor.
        sViewsWithIds.put(R.id.thumbnail_imageview,1);
        sViewsWithIds.put(R.id.thumbnail_bg,2);
        sViewsWithIds.put(R.id.thumbnail_select_imageview,3);
    }
}
