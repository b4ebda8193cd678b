/*
 * Gives users of gallery_recipe_layout direct references to twelve of its views. mapBindings walks
 * the inflated FrameLayout root into a thirteen-slot array, using sViewsWithIds to place each
 * listed id in its slot. The constructor copies slots 1 to 12 into the public fields, casting each
 * to the widget type that slot must hold. The root stays private and is only untagged before
 * setRootTag records this binding on it. No variable is bound, so the dirty flag only tracks the
 * single pass invalidateAll schedules, which executeBindings answers by clearing it.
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
 * Binding for gallery_recipe_layout: the views its users read. DataBinderMapperImpl builds it for that layout; nothing is bound from variables.
 */
public class GalleryRecipeLayoutBinding extends ViewDataBinding {
    /**
     * Slot 1: the ImageView with id add_imageview.
     */
    @NonNull
    public final android.widget.ImageView ceh;
    /**
     * Slot 2: the RelativeLayout with id add_layout.
     */
    @NonNull
    public final android.widget.RelativeLayout cei;
    /**
     * Slot 3: the LinearLayout with id delete_layout.
     */
    @NonNull
    public final android.widget.LinearLayout cej;
    /**
     * Slot 4: the RelativeLayout with id exist_recipe_layout.
     */
    @NonNull
    public final android.widget.RelativeLayout cek;
    /**
     * Slot 5: the TextView with id guide_textview.
     */
    @NonNull
    public final android.widget.TextView cel;
    /**
     * Slot 6: the RelativeLayout with id not_exist_recipe_layout.
     */
    @NonNull
    public final android.widget.RelativeLayout cen;
    /**
     * Slot 7: the RecyclerView with id recipe_detail_recyclerView.
     */
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView ceo;
    /**
     * Slot 8: the RecyclerView with id recipe_recyclerView.
     */
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView cep;
    /**
     * Slot 9: the LinearLayout with id recipe_view.
     */
    @NonNull
    public final android.widget.LinearLayout ceq;
    /**
     * Slot 10: the ImageView with id rect_imageview.
     */
    @NonNull
    public final android.widget.ImageView cer;
    /**
     * Slot 11: the ImageView with id temp_recipe_thumnail_imageview.
     */
    @NonNull
    public final android.widget.ImageView ces;
    /**
     * Slot 12: the ImageView with id thumbnail_bg.
     */
    @NonNull
    public final android.widget.ImageView cet;
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Slot 0 is the root; the casts below must match these slots.
        sViewsWithIds.put(R.id.add_imageview, 1);
        sViewsWithIds.put(R.id.add_layout, 2);
        sViewsWithIds.put(R.id.delete_layout, 3);
        sViewsWithIds.put(R.id.exist_recipe_layout, 4);
        sViewsWithIds.put(R.id.guide_textview, 5);
        sViewsWithIds.put(R.id.not_exist_recipe_layout, 6);
        sViewsWithIds.put(R.id.recipe_detail_recyclerView, 7);
        sViewsWithIds.put(R.id.recipe_recyclerView, 8);
        sViewsWithIds.put(R.id.recipe_view, 9);
        sViewsWithIds.put(R.id.rect_imageview, 10);
        sViewsWithIds.put(R.id.temp_recipe_thumnail_imageview, 11);
        sViewsWithIds.put(R.id.thumbnail_bg, 12);
    }

    @NonNull
    private final android.widget.FrameLayout mboundView0;

    public GalleryRecipeLayoutBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Thirteen slots: the root plus the twelve ids in sViewsWithIds. Adding an id means
        // raising this count along with the map.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }

    private GalleryRecipeLayoutBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.ceh = (android.widget.ImageView) bindings[1];
        this.cei = (android.widget.RelativeLayout) bindings[2];
        this.cej = (android.widget.LinearLayout) bindings[3];
        this.cek = (android.widget.RelativeLayout) bindings[4];
        this.cel = (android.widget.TextView) bindings[5];
        this.cen = (android.widget.RelativeLayout) bindings[6];
        this.ceo = (androidx.recyclerview.widget.RecyclerView) bindings[7];
        this.cep = (androidx.recyclerview.widget.RecyclerView) bindings[8];
        this.ceq = (android.widget.LinearLayout) bindings[9];
        this.cer = (android.widget.ImageView) bindings[10];
        this.ces = (android.widget.ImageView) bindings[11];
        this.cet = (android.widget.ImageView) bindings[12];
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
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
        // Returns false for every id, so setting any variable on this binding reports it as
        // unused.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Nothing is bound from variables, so this only clears the dirty flag.
     */
    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    private long mDirtyFlags = 0xffffffffffffffffL;
}
