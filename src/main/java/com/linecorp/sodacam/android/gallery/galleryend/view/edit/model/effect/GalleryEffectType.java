/*
 * Lists each adjustable gallery effect and links it to the GalleryEffectUIType that stands for it
 * in the editing UI. Most constants map to the UI type of the same name.
 */
package com.linecorp.sodacam.android.gallery.galleryend.view.edit.model.effect;

public enum GalleryEffectType {
    BRIGHTNESS                  ( GalleryEffectUIType.BRIGHTNESS     ),
    CONTRAST                    ( GalleryEffectUIType.CONTRAST       ),
    FADE                        ( GalleryEffectUIType.FADE           ),
    HIGHLIGHT                   ( GalleryEffectUIType.HIGHLIGHT      ),
    SHADOWS                     ( GalleryEffectUIType.SHADOWS        ),
    SHARPEN                     ( GalleryEffectUIType.SHARPEN        ),
    STRUCTURE                   ( GalleryEffectUIType.STRUCTURE      ),
    WARMTH                      ( GalleryEffectUIType.WARMTH         ),
    SATURATION                  ( GalleryEffectUIType.SATURATION     ),
    VIGNETTE                    ( GalleryEffectUIType.VIGNETTE       ),
    BLUR                        ( GalleryEffectUIType.BLUR           ),
    /**
     * Both color effects share the single COLOR UI type, so isSame(COLOR) is true for either one.
     */
    SHADOWS_COLOR               ( GalleryEffectUIType.COLOR      ),
    HIGHLIGHT_COLOR             ( GalleryEffectUIType.COLOR      ),
    GRAIN                       ( GalleryEffectUIType.GRAIN          ),
    NONE                        ( GalleryEffectUIType.NONE           ),
    ;

    /**
     * Every constant passes a type to the constructor, which overwrites this NONE default.
     */
    public GalleryEffectUIType galleryEffectUIType = GalleryEffectUIType.NONE;

    GalleryEffectType (GalleryEffectUIType type) {
        this.galleryEffectUIType = type;
    }

    /**
     * Reference comparison is exact here because enum constants are singletons.
     */
    public boolean isSame( GalleryEffectUIType type ) {
        return ( galleryEffectUIType == type );
    }

}
