/*
 * Binds a RelativeLayout root that includes six item_color_option layouts, each with its own
 * ItemColorOptionBinding, and keeps them rebinding as one unit. The static tables tell mapBindings
 * where the six included bindings sit, and the constructor registers each one as contained in this
 * binding. invalidateAll, hasPendingBindings, setLifecycleOwner and executeBindings all pass the
 * call on to the six children. A change reported by a child goes through onFieldChange and sets
 * one of six dirty bits in mDirtyFlags. executeBindings clears the bits and then runs every
 * child's pending bindings, because this binding sets no views of its own.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class CameraBackgroundColorOptionLayoutBindingImpl extends CameraBackgroundColorOptionLayoutBinding  {

    /**
     * Describes the include tags: which layout each included slot inflates and which binding index
     * receives its binding.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Seven slots: index 0 for the root and indices 1 to 6 for the included layouts.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(7);
        // Index 0 names the containing view, so all six includes hang off the root. The three
        // arrays line up by position, so the third entry puts an item_color_option binding into
        // slot 3.
        sIncludes.setIncludes(0,
            new String[] {"item_color_option", "item_color_option", "item_color_option", "item_color_option", "item_color_option", "item_color_option"},
            new int[] {1, 2, 3, 4, 5, 6},
            new int[] {com.fendezo.soda.android.R.layout.item_color_option, com.fendezo.soda.android.R.layout.item_color_option, com.fendezo.soda.android.R.layout.item_color_option, com.fendezo.soda.android.R.layout.item_color_option, com.fendezo.soda.android.R.layout.item_color_option, com.fendezo.soda.android.R.layout.item_color_option});
        // No view is picked out by id, so only the root and the includes are mapped.
        sViewsWithIds = null;
    }

    public CameraBackgroundColorOptionLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the view tree under root and fills a 7-element array, which the
        // private constructor unpacks by index.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private CameraBackgroundColorOptionLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 6 is the count of local fields the base tracks, one per included child, matching the
        // six handlers in onFieldChange. The casts rely on slot 0 holding the RelativeLayout and
        // slots 1 to 6 holding ItemColorOptionBinding objects, as the include table sets up.
        super(bindingComponent, root, 6
            , (com.linecorp.sodacam.android.sodacam.databinding.ItemColorOptionBinding) bindings[5]
            , (android.widget.RelativeLayout) bindings[0]
            , (com.linecorp.sodacam.android.sodacam.databinding.ItemColorOptionBinding) bindings[3]
            , (com.linecorp.sodacam.android.sodacam.databinding.ItemColorOptionBinding) bindings[6]
            , (com.linecorp.sodacam.android.sodacam.databinding.ItemColorOptionBinding) bindings[4]
            , (com.linecorp.sodacam.android.sodacam.databinding.ItemColorOptionBinding) bindings[2]
            , (com.linecorp.sodacam.android.sodacam.databinding.ItemColorOptionBinding) bindings[1]
            );
        // Marking each child as contained lets it route its rebinds through this parent. A child
        // left out would rebind on its own schedule.
        setContainedBinding(this.firstColorOption);
        // Clears the tag the layout gave this view for mapping, so the tag is free for other uses.
        this.colorOptionLayout.setTag(null);
        setContainedBinding(this.secondColorOption);
        setContainedBinding(this.thirdColorOption);
        setContainedBinding(this.fourthColorOption);
        setContainedBinding(this.fifthColorOption);
        setContainedBinding(this.sixthColorOption);
        // Stores this binding on the root view so it can be looked up later from that view.
        setRootTag(root);
        // Schedules the first bind, which also binds every child.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The lock matches the other writers of mDirtyFlags, which all take it.
        synchronized(this) {
                // Only bit 6, the entry with no field, is set. Bits 0 to 5 stay clear because each
                // child is invalidated directly below. This also replaces the all-ones starting
                // value of the field.
                mDirtyFlags = 0x40L;
        }
        // Each child marks its own bindings dirty. The order of these calls does not matter, since
        // requestRebind runs after all of them.
        sixthColorOption.invalidateAll();
        fifthColorOption.invalidateAll();
        secondColorOption.invalidateAll();
        fourthColorOption.invalidateAll();
        firstColorOption.invalidateAll();
        thirdColorOption.invalidateAll();
        // Schedules executePendingBindings for a later frame rather than binding now.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Returns true as soon as this binding has any dirty bit, otherwise true if any child has
        // work. It returns false only when all seven bindings are clean.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (sixthColorOption.hasPendingBindings()) {
            return true;
        }
        if (fifthColorOption.hasPendingBindings()) {
            return true;
        }
        if (secondColorOption.hasPendingBindings()) {
            return true;
        }
        if (fourthColorOption.hasPendingBindings()) {
            return true;
        }
        if (firstColorOption.hasPendingBindings()) {
            return true;
        }
        if (thirdColorOption.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Nothing is stored; the method reports true for any id and value.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // The owner is passed to each child too, so every child observes with the same lifecycle
        // as the parent.
        super.setLifecycleOwner(lifecycleOwner);
        sixthColorOption.setLifecycleOwner(lifecycleOwner);
        fifthColorOption.setLifecycleOwner(lifecycleOwner);
        secondColorOption.setLifecycleOwner(lifecycleOwner);
        fourthColorOption.setLifecycleOwner(lifecycleOwner);
        firstColorOption.setLifecycleOwner(lifecycleOwner);
        thirdColorOption.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId picks which of the six watched children changed. Any id outside 0 to 5
        // returns false, so no rebind follows.
        switch (localFieldId) {
            case 0 :
                return onColorOption0Changed((com.linecorp.sodacam.android.sodacam.databinding.ItemColorOptionBinding) object, fieldId);
            case 1 :
                return onColorOption1Changed((com.linecorp.sodacam.android.sodacam.databinding.ItemColorOptionBinding) object, fieldId);
            case 2 :
                return onColorOption2Changed((com.linecorp.sodacam.android.sodacam.databinding.ItemColorOptionBinding) object, fieldId);
            case 3 :
                return onColorOption3Changed((com.linecorp.sodacam.android.sodacam.databinding.ItemColorOptionBinding) object, fieldId);
            case 4 :
                return onColorOption4Changed((com.linecorp.sodacam.android.sodacam.databinding.ItemColorOptionBinding) object, fieldId);
            case 5 :
                return onColorOption5Changed((com.linecorp.sodacam.android.sodacam.databinding.ItemColorOptionBinding) object, fieldId);
        }
        return false;
    }
    /**
     * fieldId 0 means the whole child changed. In that case bit 0x1 is set and true is returned,
     * so the base schedules a rebind; any other fieldId leaves the flags alone. The five handlers
     * below follow the same pattern for bits 0x2 to 0x20; for example, local field 3 sets 0x8.
     */
    private boolean onColorOption0Changed(com.linecorp.sodacam.android.sodacam.databinding.ItemColorOptionBinding ColorOption0, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onColorOption1Changed(com.linecorp.sodacam.android.sodacam.databinding.ItemColorOptionBinding ColorOption1, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onColorOption2Changed(com.linecorp.sodacam.android.sodacam.databinding.ItemColorOptionBinding ColorOption2, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onColorOption3Changed(com.linecorp.sodacam.android.sodacam.databinding.ItemColorOptionBinding ColorOption3, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onColorOption4Changed(com.linecorp.sodacam.android.sodacam.databinding.ItemColorOptionBinding ColorOption4, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onColorOption5Changed(com.linecorp.sodacam.android.sodacam.databinding.ItemColorOptionBinding ColorOption5, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Flags are cleared before the children run. A change that arrives during the pass then
        // sets a fresh bit and causes another rebind instead of being lost.
        synchronized(this) {
            mDirtyFlags = 0;
        }
        // executeBindingsOn runs each child's pending bindings now, within this pass.
        executeBindingsOn(sixthColorOption);
        executeBindingsOn(fifthColorOption);
        executeBindingsOn(secondColorOption);
        executeBindingsOn(fourthColorOption);
        executeBindingsOn(firstColorOption);
        executeBindingsOn(thirdColorOption);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): colorOption0
        flag 1 (0x2L): colorOption1
        flag 2 (0x4L): colorOption2
        flag 3 (0x8L): colorOption3
        flag 4 (0x10L): colorOption4
        flag 5 (0x20L): colorOption5
        flag 6 (0x40L): null
    flag mapping end*/
}
