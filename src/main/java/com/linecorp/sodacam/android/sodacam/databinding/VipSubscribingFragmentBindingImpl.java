/*
 * Concrete binding for the VIP subscribing screen, which nests the subscribe-bar layout as a child
 * binding inside its content frame. The constructor fills a seven-slot array with mapBindings,
 * passes the views and the child binding to the parent, and registers the child with
 * setContainedBinding. invalidateAll, hasPendingBindings, setLifecycleOwner and executeBindings
 * each forward to the child, so the two bindings stay dirty, owned and bound together. A change
 * signalled by the child on local field 0 sets bit 0x1; invalidateAll sets bit 0x2.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.fendezo.soda.android.R;

public class VipSubscribingFragmentBindingImpl extends VipSubscribingFragmentBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    // Seven slots: root 0, content frame 1, included binding 2, and four views with ids in 3 to 6.
    sIncludes = new ViewDataBinding.IncludedLayouts(7);
    // The view in slot 1 (the content frame) contains one include tagged
    // "subscribe_bottom_layout", built from R.layout.subscribe_bottom_layout, whose binding goes
    // into slot 2.
    sIncludes.setIncludes(1, 
        new String[] {"subscribe_bottom_layout"},
        new int[] {2},
        new int[] {R.layout.subscribe_bottom_layout});
    // Views found by id take slots 3 to 6, after the root, the content frame and the include.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.cutout_space, 3);
    sViewsWithIds.put(R.id.btn_close, 4);
    sViewsWithIds.put(R.id.next_payment_info_text, 5);
    sViewsWithIds.put(R.id.btn_benefit, 6);
  }

  @NonNull
  private final LinearLayout rootLayout;

  @NonNull
  private final FrameLayout contentLayout;

  private long mDirtyFlags = -1L;

  public VipSubscribingFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // mapBindings also inflates the include's binding into slot 2, using sIncludes.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }

  private VipSubscribingFragmentBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // A local field count of 1 reserves local field 0, the id that onFieldChange uses for the
    // child binding.
    super(bindingComponent, root, 1, (TextView) bindings[6], (ImageView) bindings[4], (Space) bindings[3], (TextView) bindings[5], (SubscribeBottomLayoutBinding) bindings[2]);
    this.rootLayout = (LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.contentLayout = (FrameLayout) bindings[1];
    this.contentLayout.setTag(null);
    // Registers the child so that it is linked to this binding as its container.
    setContainedBinding(this.subscribeBottomLayout);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Overwrites the initial -1L (all bits set) with 0x2, the full-invalidation bit, distinct
        // from 0x1, which is set by child changes.
        mDirtyFlags = 0x2L;
    }
    // The child is invalidated too, so the next pass rebinds both layouts.
    subscribeBottomLayout.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    // Pending if either this binding's flags or the child's own state say so.
    if (subscribeBottomLayout.hasPendingBindings()) {
        return true;
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, @Nullable Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        // Local field 0 is the included binding; any other id is ignored and returns false.
        return onChangeBottomLayout((SubscribeBottomLayoutBinding) object, fieldId);
    }
    return false;
  }

  private boolean onChangeBottomLayout(SubscribeBottomLayoutBinding Bottomlayout, int fieldId) {
    switch (fieldId) {
      // field id 0 stands for a change of the whole included binding
      case 0: {
        synchronized(this) {
                // Returning true after setting 0x1 tells the base class that the change matters,
                // so a rebind is requested.
                mDirtyFlags |= 0x1L;
        }
        return true;
      }
    }
    return false;
  }

  @Override
  public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    // Forwarding keeps the child observing with the same lifecycle owner as this binding.
    subscribeBottomLayout.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
        // Clears the flags before binding the child so that a change raised during the pass is not
        // lost.
        mDirtyFlags = 0;
    }
    // Binds the included layout in the same pass rather than waiting for its own scheduled rebind.
    ViewDataBinding.executeBindingsOn(subscribeBottomLayout);
  }
}
