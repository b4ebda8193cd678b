/*
 * Describes each tool in the gallery edit UI by three Android resource ids: a name string, a
 * button drawable and a second drawable whose name ends in _s. Every constant except NONE passes
 * the same string resource as its name id, so only the drawables tell the tools apart here. NONE
 * uses 0 for all three ids, a value Android never assigns to a real resource, so code that
 * displays a tool can test for 0 to recognize NONE.
 */
package com.linecorp.sodacam.android.gallery.galleryend.view.edit.model.effect;

import com.fendezo.soda.android.R;

public enum GalleryEffectUIType {
    BRIGHTNESS                  ( R.string.facebook, R.drawable.tool_btn_brightness              , R.drawable.tool_btn_brightness_s              ),
    CONTRAST                    ( R.string.facebook, R.drawable.tool_btn_contrast                , R.drawable.tool_btn_contrast_s                ),
    FADE                        ( R.string.facebook, R.drawable.tool_btn_fade                    , R.drawable.tool_btn_fade_s                    ),
    HIGHLIGHT                   ( R.string.facebook, R.drawable.tool_btn_highlight               , R.drawable.tool_btn_highlight_s               ),
    SHADOWS                     ( R.string.facebook, R.drawable.tool_btn_shadow                  , R.drawable.tool_btn_shadow_s                  ),
    SHARPEN                     ( R.string.facebook, R.drawable.tool_btn_sharpen                 , R.drawable.tool_btn_sharpen_s                 ),
    STRUCTURE                   ( R.string.facebook, R.drawable.tool_btn_structure               , R.drawable.tool_btn_structure_s               ),
    WARMTH                      ( R.string.facebook, R.drawable.tool_btn_warmth                  , R.drawable.tool_btn_warmth_s                  ),
    SATURATION                  ( R.string.facebook, R.drawable.tool_btn_saturation              , R.drawable.tool_btn_saturation_s              ),
    VIGNETTE                    ( R.string.facebook, R.drawable.tool_btn_vignette                , R.drawable.tool_btn_vignette_s                ),
    BLUR                        ( R.string.facebook, R.drawable.tool_btn_tiltshift               , R.drawable.tool_btn_tiltshift_s               ),
    GRAIN                       ( R.string.facebook, R.drawable.tool_btn_grain                   , R.drawable.tool_btn_grain_s                   ),
    COLOR                       ( R.string.facebook, R.drawable.tool_btn_color                   , R.drawable.tool_btn_color_s                   ),
    NONE                        ( 0                , 0                                         , 0                                        ),
    ;

    /**
     * The constructor overwrites these initial zeros for every constant, including NONE, which
     * passes 0 anyway.
     */
    public int nameId = 0;
    public int imageId = 0;
    public int smailImageId = 0;

    GalleryEffectUIType (int nameId, int imageId, int smailImageId) {
        this.nameId = nameId;
        this.imageId = imageId;
        this.smailImageId = smailImageId;
    }
}
