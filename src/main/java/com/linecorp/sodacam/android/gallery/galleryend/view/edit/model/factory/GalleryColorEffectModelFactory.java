/*
 * Builds the preset color options for the gallery's highlight and shadow tools. Each call returns
 * a new list of six new GalleryColorEffectModel objects, one per ColorType except NONE, in the
 * order red, orange, yellow, green, blue, violet, so callers can change power on their own models
 * without touching another list. The two methods differ only in the GalleryEffectType tag and the
 * drawable set they pass; the ColorType decides which highlight and shadow RGB arrays go with each
 * model.
 */
package com.linecorp.sodacam.android.gallery.galleryend.view.edit.model.factory;

import com.linecorp.sodacam.android.gallery.galleryend.view.edit.model.effect.GalleryColorEffectModel;
import com.linecorp.sodacam.android.gallery.galleryend.view.edit.model.effect.GalleryEffectType;
import com.fendezo.soda.android.R;

import java.util.ArrayList;

public class GalleryColorEffectModelFactory {

    /**
     * List index follows the order of the adds below, e.g. index 0 is RED and index 5 is VIOLET;
     * all six start at power 0 because the constructor leaves power at its field initializer.
     */
    static public ArrayList<GalleryColorEffectModel> makeHighligthtColorModels() {
        ArrayList<GalleryColorEffectModel> models = new ArrayList<>();

        // Arguments follow the constructor order, so the off drawable becomes defaultImage and the
        // on drawable becomes selectedImage.
        models.add(new GalleryColorEffectModel(GalleryEffectType.HIGHLIGHT_COLOR, GalleryColorEffectModel.ColorType.RED,
            R.drawable.tool_btn_color_highlight_red_off, R.drawable.tool_btn_color_highlight_red_on));
        models.add(new GalleryColorEffectModel(GalleryEffectType.HIGHLIGHT_COLOR, GalleryColorEffectModel.ColorType.ORANGE,
            R.drawable.tool_btn_color_highlight_orange_off, R.drawable.tool_btn_color_highlight_orange_on));
        models.add(new GalleryColorEffectModel(GalleryEffectType.HIGHLIGHT_COLOR, GalleryColorEffectModel.ColorType.YELLOW,
            R.drawable.tool_btn_color_highlight_yellow_off, R.drawable.tool_btn_color_highlight_yellow_on));
        models.add(new GalleryColorEffectModel(GalleryEffectType.HIGHLIGHT_COLOR, GalleryColorEffectModel.ColorType.GREEN,
            R.drawable.tool_btn_color_highlight_green_off, R.drawable.tool_btn_color_highlight_green_on));
        models.add(new GalleryColorEffectModel(GalleryEffectType.HIGHLIGHT_COLOR, GalleryColorEffectModel.ColorType.BLUE,
            R.drawable.tool_btn_color_highlight_blue_off, R.drawable.tool_btn_color_highlight_blue_on));
        models.add(new GalleryColorEffectModel(GalleryEffectType.HIGHLIGHT_COLOR, GalleryColorEffectModel.ColorType.VIOLET,
            R.drawable.tool_btn_color_highlight_violet_off, R.drawable.tool_btn_color_highlight_violet_on));

        return models;
    }

    /**
     * Same six colors as the highlight list, tagged SHADOWS_COLOR and paired with the shadow
     * drawables; the ColorType alone does not tell the two lists apart, the effect type does.
     */
    static public ArrayList<GalleryColorEffectModel> makeShadowColorModels() {
        ArrayList<GalleryColorEffectModel> models = new ArrayList<>();

        models.add(new GalleryColorEffectModel(GalleryEffectType.SHADOWS_COLOR, GalleryColorEffectModel.ColorType.RED,
            R.drawable.tool_btn_color_shadow_red_off, R.drawable.tool_btn_color_shadow_red_on));
        models.add(new GalleryColorEffectModel(GalleryEffectType.SHADOWS_COLOR, GalleryColorEffectModel.ColorType.ORANGE,
            R.drawable.tool_btn_color_shadow_orange_off, R.drawable.tool_btn_color_shadow_orange_on));
        models.add(new GalleryColorEffectModel(GalleryEffectType.SHADOWS_COLOR, GalleryColorEffectModel.ColorType.YELLOW,
            R.drawable.tool_btn_color_shadow_yellow_off, R.drawable.tool_btn_color_shadow_yellow_on));
        models.add(new GalleryColorEffectModel(GalleryEffectType.SHADOWS_COLOR, GalleryColorEffectModel.ColorType.GREEN,
            R.drawable.tool_btn_color_shadow_green_off, R.drawable.tool_btn_color_shadow_green_on));
        models.add(new GalleryColorEffectModel(GalleryEffectType.SHADOWS_COLOR, GalleryColorEffectModel.ColorType.BLUE,
            R.drawable.tool_btn_color_shadow_blue_off, R.drawable.tool_btn_color_shadow_blue_on));
        models.add(new GalleryColorEffectModel(GalleryEffectType.SHADOWS_COLOR, GalleryColorEffectModel.ColorType.VIOLET,
            R.drawable.tool_btn_color_shadow_violet_off, R.drawable.tool_btn_color_shadow_violet_on));

        return models;
    }
}
