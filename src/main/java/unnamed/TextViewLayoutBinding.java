/*
 * Data binding class for a layout whose FrameLayout root holds one TextView. The constructor maps
 * the layout's views into two slots, root first and then the TextView. It passes the TextView to
 * the base class and marks everything dirty. No variables are bound, so executeBindings only
 * clears the dirty flags, and hasPendingBindings stays true from invalidateAll until the next
 * executeBindings.
 */
package unnamed;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fendezo.soda.android.R;

public class TextViewLayoutBinding extends TextViewLayoutBindingBase {
   @Nullable
   private static final SparseIntArray sViewsWithIds;
   private long mDirtyFlags;
   @NonNull
   private final FrameLayout rootLayout;
   @Nullable
   private static final ViewDataBinding.IncludedLayouts sIncludes = null;

   static {
      SparseIntArray viewsWithIds = new SparseIntArray();
      sViewsWithIds = viewsWithIds;
      // The view with this id fills slot 1 of the array from mapBindings; slot 0 is the root.
      viewsWithIds.put(R.id.textview, 1);
   }

   public TextViewLayoutBinding(@Nullable DataBindingComponent component, @NonNull View root) {
      this(component, root, mapBindings(component, root, 2, sIncludes, sViewsWithIds));
   }

   // The bindings are mapped once and handed on, since the super call has to come first.
   private TextViewLayoutBinding(@Nullable DataBindingComponent component, @NonNull View root, Object[] bindings) {
      super(component, root, 0, (TextView)bindings[1]);
      this.mDirtyFlags = -1L;
      this.rootLayout = (FrameLayout)bindings[0];
      // The root's tag is cleared once mapping is done, and setRootTag then links the root view to
      // this binding.
      this.rootLayout.setTag((Object)null);
      this.setRootTag(root);
      this.invalidateAll();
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
         if (this.mDirtyFlags != 0L) {
            return true;
         }
         return false;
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

   @Override
   public boolean setVariable(int variableId, @Nullable Object variable) {
      // Any variable id is accepted without being stored.
      return true;
   }
}
