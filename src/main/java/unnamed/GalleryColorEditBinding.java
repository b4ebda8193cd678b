/*
 * View binding for a color-edit layout. mapBindings collects the layout's views into an 11-slot
 * array using the id-to-slot table, the base class receives them as typed views, and the root
 * layout is kept here. No variable is stored and no field change is reported, so executeBindings
 * only clears dirtyFlags.
 */
package unnamed;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.linecorp.sodacam.android.gallery.galleryend.view.edit.view.GalleryColorEffectPowerLayout;
import com.linecorp.sodacam.android.gallery.galleryend.view.edit.view.color.GalleryHighlightColorListLayout;
import com.linecorp.sodacam.android.gallery.galleryend.view.edit.view.color.GalleryShadowColorListLayout;
import com.fendezo.soda.android.R;

public class GalleryColorEditBinding extends GalleryColorEditBindingBase {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    /**
     * The value -1 sets every bit, so bindings count as pending from construction until
     * executeBindings first runs.
     */
    private long dirtyFlags = -1L;
    @NonNull
    private final RelativeLayout rootLayout;

    static {
        sViewsWithIds.put(R.id.top_layout, 1);
        sViewsWithIds.put(R.id.shadow_textView, 2);
        sViewsWithIds.put(R.id.highligth_textView, 3);
        sViewsWithIds.put(R.id.bottom_layout, 4);
        sViewsWithIds.put(R.id.close, 5);
        sViewsWithIds.put(R.id.toolName, 6);
        sViewsWithIds.put(R.id.apply, 7);
        sViewsWithIds.put(R.id.galleryShadowColorListLayout, 8);
        sViewsWithIds.put(R.id.galleryHighlightColorListLayout, 9);
        sViewsWithIds.put(R.id.galleryColorEffectPowerLayout, 10);
    }

    public GalleryColorEditBinding(@Nullable DataBindingComponent component, @NonNull View view) {
        // 11 is the length of the bindings array: one slot per table entry plus the root.
        this(component, view, ViewDataBinding.mapBindings(component, view, 11, sIncludes, sViewsWithIds));
    }

    private GalleryColorEditBinding(@Nullable DataBindingComponent component, @NonNull View view, Object[] bindings) {
        // The casts pick slots in the order the base constructor takes its views, for example slot
        // 7 (apply) first and slot 1 (top_layout) last. A wrong slot throws ClassCastException or
        // binds the wrong view.
        super(component, view, 0, (ImageView) bindings[7], (RelativeLayout) bindings[4], (ImageView) bindings[5], (GalleryColorEffectPowerLayout) bindings[10], (GalleryHighlightColorListLayout) bindings[9], (GalleryShadowColorListLayout) bindings[8], (TextView) bindings[3], (TextView) bindings[2], (TextView) bindings[6], (LinearLayout) bindings[1]);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        // The root tag is cleared first, and then setRootTag ties this binding to view so it can
        // be found from the view later.
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0L;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Accepts any id and stores nothing.
        return true;
    }


    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Clearing the flag is the whole binding pass. hasPendingBindings then returns false
            // until invalidateAll sets the flag again.
            this.dirtyFlags = 0L;
        }
    }
}
