/*
 * Builds a fixed, ordered list of twelve effect UI models, one for each effect type added below.
 */
package com.linecorp.sodacam.android.gallery.galleryend.view.edit.model.factory;

import com.linecorp.sodacam.android.gallery.galleryend.view.edit.model.effect.GalleryEffectUIModel;
import com.linecorp.sodacam.android.gallery.galleryend.view.edit.model.effect.GalleryEffectUIType;

import java.util.ArrayList;

public class GalleryEffectUIModelFactory {



    /**
     * Returns a new list on every call, so a caller may reorder or trim its copy without affecting
     * later calls. Entries keep the order in which they are added here, from BRIGHTNESS first to
     * BLUR last.
     */
    public static ArrayList<GalleryEffectUIModel> make() {
        ArrayList<GalleryEffectUIModel> items = new ArrayList<GalleryEffectUIModel>();
        items.add(new GalleryEffectUIModel(GalleryEffectUIType.BRIGHTNESS));
        items.add(new GalleryEffectUIModel(GalleryEffectUIType.CONTRAST));
        items.add(new GalleryEffectUIModel(GalleryEffectUIType.SATURATION));

        items.add(new GalleryEffectUIModel(GalleryEffectUIType.COLOR));

        items.add(new GalleryEffectUIModel(GalleryEffectUIType.GRAIN));
        items.add(new GalleryEffectUIModel(GalleryEffectUIType.HIGHLIGHT));
        items.add(new GalleryEffectUIModel(GalleryEffectUIType.SHADOWS));
        items.add(new GalleryEffectUIModel(GalleryEffectUIType.SHARPEN));
        items.add(new GalleryEffectUIModel(GalleryEffectUIType.WARMTH));


        items.add(new GalleryEffectUIModel(GalleryEffectUIType.FADE));
        items.add(new GalleryEffectUIModel(GalleryEffectUIType.VIGNETTE));

        items.add(new GalleryEffectUIModel(GalleryEffectUIType.BLUR));




        return items;
    }
}
