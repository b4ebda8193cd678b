/*
 * Holds one editing recipe: its effect list, chosen filter, a path string and whether it is being
 * edited or has been saved. exist() reports whether the recipe carries any adjustment. clone()
 * gives a copy whose effect list and filter are new objects, not shared with the source.
 */
package com.linecorp.sodacam.android.gallery.galleryend.view.edit.model.recipe;

import com.linecorp.sodacam.android.filter.adapter.filterListAdapter.model.SodaFilterListModel;
import com.linecorp.sodacam.android.filter.model.LutFilterResType;

import unnamed.EffectModelList;

public class GalleryRecipeModel implements Cloneable{

    public EffectModelList galleryEffectModelManager;
    public SodaFilterListModel sodaFilterListModel;
    public GalleryRecipeModelType galleryRecipeModelType;
    public String path;


    public GalleryRecipeModel(){
        galleryEffectModelManager = new EffectModelList();
        // Uses the shared NULL filter model instead of a null reference, because exist()
        // dereferences this field.
        sodaFilterListModel = SodaFilterListModel.NULL;
        path = "";
        galleryRecipeModelType = GalleryRecipeModelType.EDITING;
    }

    public boolean exist() {
        // True when at least one effect is in the list, or when the filter's LUT type is anything
        // other than FILTER_TYPE_OR_FILTER.
        return galleryEffectModelManager.size() > 0 || sodaFilterListModel.lutFilterModel.getLutFilterResType() != LutFilterResType.FILTER_TYPE_OR_FILTER;
    }

    @Override
    public GalleryRecipeModel clone()
    {
        try {

            // super.clone copies each field shallowly, so path and the type enum are shared, which
            // works because both are immutable. The next two lines replace the mutable references.
            GalleryRecipeModel object =  (GalleryRecipeModel)super.clone();

            object.galleryEffectModelManager = this.galleryEffectModelManager.clone();
            object.sodaFilterListModel = this.sodaFilterListModel.clone();
            return object;
        }
        catch (CloneNotSupportedException e)
        {
            e.printStackTrace();
        }
        // Reached only when super.clone throws, in which case callers get null.
        return null;
    }
}
