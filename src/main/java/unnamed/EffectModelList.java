/*
 * Keeps at most one edited effect model per effect type. put replaces the stored model of the same
 * type, appends a model of a new type, or drops the type when the model is unedited. remove drops
 * a type outright. Only put adds to the list, which is what keeps one model per type. clone gives
 * an independent copy by deep-copying every model.
 */
package unnamed;

import com.linecorp.sodacam.android.gallery.galleryend.view.edit.model.effect.GalleryBaseEffectModel;
import com.linecorp.sodacam.android.gallery.galleryend.view.edit.model.effect.GalleryEffectType;

import java.util.ArrayList;

public class EffectModelList implements Cloneable {
    private ArrayList<GalleryBaseEffectModel> models;

    public EffectModelList() {
        GalleryEffectType mTrackingType;
        mTrackingType = GalleryEffectType.NONE;
        models = new ArrayList<GalleryBaseEffectModel>();
    }

    public void put(GalleryBaseEffectModel galleryBaseEffectModel) {

        GalleryEffectType mTrackingType;
        mTrackingType = galleryBaseEffectModel.galleryEffectType;
        // Index of the first stored model with the same type, or -1 when the type is new.
        int index = -1;

        int i = 0;
        for (GalleryBaseEffectModel model : models) {
            if (model.galleryEffectType == mTrackingType) {
                index = i;
                break;
            }
            i++;
        }
        // An unedited model is never stored; it removes the stored model of its type instead.
        if (galleryBaseEffectModel.isEdited() == false) {
            remove(galleryBaseEffectModel.galleryEffectType);
            return;
        }
        // Example: stored [A of type X, B of type Y]. An edited C of type Y finds index 1 and
        // gives [A, C]. An edited D of type Z finds -1 and is appended, giving [A, B, D].
        if(index<0) {
            models.add(galleryBaseEffectModel);
        } else {
            models.set(index, galleryBaseEffectModel);
        }

    }

    public int size() {
        return this.models.size();
    }

    @Override
    public EffectModelList clone() {
        try {
            // super.clone copies only the field reference, so the list is replaced below to keep
            // the copy from sharing it or its models with the original.
            final EffectModelList result = (EffectModelList) super.clone();
            final ArrayList<GalleryBaseEffectModel> effectModels = new ArrayList<GalleryBaseEffectModel>();
            for (GalleryBaseEffectModel galleryBaseEffectModel : result.models) {
                effectModels.add(galleryBaseEffectModel.deepCopy());
            }
            result.models = effectModels;
            return result;
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void remove(GalleryEffectType galleryEffectType) {
        GalleryBaseEffectModel findEffectModel = null;
        for (GalleryBaseEffectModel galleryBaseEffectModel : models) {
            if (galleryBaseEffectModel.galleryEffectType == galleryEffectType) {
                findEffectModel = galleryBaseEffectModel;
                break;
            }
        }
        // A type with no stored model leaves the list unchanged.
        if (findEffectModel == null) {
            return;
        }
        models.remove(findEffectModel);
    }

    /**
     * Stores the model as put does; an unedited model clears its effect.
     */
    public void updateModel(GalleryBaseEffectModel galleryBaseEffectModel) {
        put(galleryBaseEffectModel);
    }

    /**
     * Clears the effect of the given type, so it is back to its unedited state.
     */
    public void resetEffect(GalleryEffectType galleryEffectType) {
        remove(galleryEffectType);
    }
}
