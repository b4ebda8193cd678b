/*
 * Data binding class for a layout whose root RelativeLayout holds a RecyclerView. It declares no
 * variables and no bound expressions, so its dirty flags are only set and cleared and nothing is
 * written to the views.
 */
package unnamed;

import androidx.databinding.DataBindingComponent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import com.fendezo.soda.android.R;

public class RecyclerLayoutBinding extends RecyclerViewDataBinding {
  @NonNull
  private final RelativeLayout rootLayout;
  /**
   * Starts with all bits set, so bindings count as pending even before invalidateAll runs.
   */
  private long mDirtyFlags = -1L;

  public RecyclerLayoutBinding(@Nullable
  DataBindingComponent bindingComponent, @NonNull
  View root) {
    // Two views are mapped: slot 0 is the root, and slot 1 is the RecyclerView that sViewsWithIds
    // assigns to that slot.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
  }

  // The views are mapped once and handed on, since the super call has to come first
  private RecyclerLayoutBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (RecyclerView) bindings[1]);
    this.rootLayout = (RelativeLayout) bindings[0];
    // Clears the tag on the root layout, after mapBindings has already found the view.
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 1 << 0;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
      // Any variable id is accepted and nothing is stored.
      return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
        dirtyFlags = mDirtyFlags;
        // Resetting under the lock makes hasPendingBindings report false until the next
        // invalidateAll.
        mDirtyFlags = 0;
    }
  }

  @Nullable

  private static final IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
      sViewsWithIds.put(R.id.recyclerView, 1);
  }
}
