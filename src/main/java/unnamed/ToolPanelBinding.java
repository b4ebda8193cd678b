/*
 * Data-binding class for a tool panel layout. The static table maps five view ids to binding
 * slots. The constructor maps the root into six slots, with slot 0 as the root frame and slots 1
 * to 5 passed to the base class as typed views. The layout binds no variables, so the dirty flags
 * only record whether a rebind is pending, and executeBindings just clears them.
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

import com.linecorp.sodacam.android.infra.widget.PopupSeekBar;
import com.fendezo.soda.android.R;

public class ToolPanelBinding extends ToolPanelBindingBase {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    private long mDirtyFlags;
    @NonNull
    private final FrameLayout mboundView0;

    static {
        sIncludes = null;
        // These slot indices must match the casts in the private constructor. For example,
        // R.id.apply lands in slot 4 and is cast to ImageView.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.bottom_layout, 1);
        sViewsWithIds.put(R.id.close, 2);
        sViewsWithIds.put(R.id.toolName, 3);
        sViewsWithIds.put(R.id.apply, 4);
        sViewsWithIds.put(R.id.PopupSeekBar, 5);
    }

    public ToolPanelBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 6 is the total slot count: the root plus the five listed ids.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private ToolPanelBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root, Object[] bindings) {
        super(bindingComponent, root, 0, (PopupSeekBar) bindings[5], (ImageView) bindings[4], (RelativeLayout) bindings[1], (ImageView) bindings[2], (TextView) bindings[3]);
        // Starting with every bit set marks the binding as pending. invalidateAll then sets the
        // flags to 1 and requests a rebind.
        this.mDirtyFlags = -1;
        this.mboundView0 = (FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }


    protected void executeBindings() {
        synchronized(this) {
            long dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
    }


    public boolean hasPendingBindings() {
        synchronized(this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }


    public void invalidateAll() {
        synchronized(this) {
            this.mDirtyFlags = 1;
        }
        requestRebind();
    }


    protected boolean onFieldChange(int localizedFieldId, Object object, int fieldId) {
        return false;
    }


    public boolean setVariable(int variableId, @Nullable Object object) {
        // Every variable id is reported as accepted, although nothing is stored.
        return true;
    }
}
