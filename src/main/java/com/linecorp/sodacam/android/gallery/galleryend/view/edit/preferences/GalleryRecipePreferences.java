/*
 * Persists the saved recipe list as one JSON string in a private SharedPreferences file, using
 * Gson. saveToolList writes the whole list under a single key. loadToolList reads it back and maps
 * each effect object to a concrete model class through RecipeDeserializerAdapter, keyed on the
 * object's GalleryEffectType property. Loading returns null both when nothing is stored and when
 * parsing fails. On failure it also blanks the stored string, so the same bad data is not read
 * again.
 */
package com.linecorp.sodacam.android.gallery.galleryend.view.edit.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.linecorp.sodacam.android.SodaApplication;
import com.linecorp.sodacam.android.gallery.galleryend.view.edit.model.effect.GalleryBaseEffectModel;
import com.linecorp.sodacam.android.gallery.galleryend.view.edit.model.effect.GalleryBlurEffectModel;
import com.linecorp.sodacam.android.gallery.galleryend.view.edit.model.effect.GalleryColorEffectModel;
import com.linecorp.sodacam.android.gallery.galleryend.view.edit.model.effect.GalleryEffectType;
import com.linecorp.sodacam.android.gallery.galleryend.view.edit.model.effect.GalleryPowerEffectModel;
import com.linecorp.sodacam.android.gallery.galleryend.view.edit.model.recipe.GalleryRecipeModel;
import com.linecorp.sodacam.android.utils.StringUtils2;

import java.util.ArrayList;

import unnamed.LoggerFactory;
import unnamed.TaggedLogger;

public class GalleryRecipePreferences {

    private static final String PREFERENCE_FILE_NAME = "gallery_history";
    private static final int PREFERENCE_MODE = Context.MODE_PRIVATE;
    private static TaggedLogger LOG = LoggerFactory.DEFAULT;


    /**
     * Key under which the JSON array of recipes is stored; loading and saving must use this same
     * key.
     */
    public static final String GALLERY_RECIPE_LIST = "gallery_recipe_list";


    public static ArrayList<GalleryRecipeModel> loadToolList() {

        SharedPreferences pref = SodaApplication.getContext().getSharedPreferences(PREFERENCE_FILE_NAME, PREFERENCE_MODE);

        // A missing key yields the empty default, which the next check turns into a null result,
        // so callers must handle null rather than an empty list.
        String strContact = pref.getString(GALLERY_RECIPE_LIST, "");

        if (StringUtils2.isEmpty(strContact)) {
            return null;
        }

        // Logs the full stored JSON at info level on every load.
        LOG.info("GalleryRecipePreferences " +" loadToolList strContact " + strContact);

        // Maps each effect type name to the model class used to deserialize it
        RecipeDeserializerAdapter deserializerAdapter = new RecipeDeserializerAdapter("GalleryEffectType");
        // Each key is the enum's toString text, which must match the value stored in the
        // GalleryEffectType property of each saved effect. A type with no entry here gets a null
        // class from the adapter's lookup.
        deserializerAdapter.registerClassType(GalleryEffectType.BRIGHTNESS.toString(), GalleryPowerEffectModel.class);
        deserializerAdapter.registerClassType(GalleryEffectType.CONTRAST.toString(), GalleryPowerEffectModel.class);
        deserializerAdapter.registerClassType(GalleryEffectType.FADE.toString(), GalleryPowerEffectModel.class);
        deserializerAdapter.registerClassType(GalleryEffectType.HIGHLIGHT.toString(), GalleryPowerEffectModel.class);
        deserializerAdapter.registerClassType(GalleryEffectType.SHADOWS.toString(), GalleryPowerEffectModel.class);
        deserializerAdapter.registerClassType(GalleryEffectType.SHARPEN.toString(), GalleryPowerEffectModel.class);
        deserializerAdapter.registerClassType(GalleryEffectType.STRUCTURE.toString(), GalleryPowerEffectModel.class);
        deserializerAdapter.registerClassType(GalleryEffectType.WARMTH.toString(), GalleryPowerEffectModel.class);
        deserializerAdapter.registerClassType(GalleryEffectType.SATURATION.toString(), GalleryPowerEffectModel.class);
        deserializerAdapter.registerClassType(GalleryEffectType.VIGNETTE.toString(), GalleryPowerEffectModel.class);
        // BLUR and the two colour types below map to their own model classes; every other
        // registered type uses the power model.
        deserializerAdapter.registerClassType(GalleryEffectType.BLUR.toString(), GalleryBlurEffectModel.class);
        deserializerAdapter.registerClassType(GalleryEffectType.HIGHLIGHT_COLOR.toString(), GalleryColorEffectModel.class);
        deserializerAdapter.registerClassType(GalleryEffectType.SHADOWS_COLOR.toString(), GalleryColorEffectModel.class);
        deserializerAdapter.registerClassType(GalleryEffectType.GRAIN.toString(), GalleryPowerEffectModel.class);

        try {

            // The adapter is registered for the exact class GalleryBaseEffectModel, so Gson uses
            // it wherever a field or element is declared with that type. The TypeToken keeps the
            // list's element type, which a plain ArrayList class would lose to erasure.
            return new GsonBuilder()
                    .registerTypeAdapter(GalleryBaseEffectModel.class, deserializerAdapter)
                    .create()
                    .fromJson(strContact,
                            new TypeToken<ArrayList<GalleryRecipeModel>>() {
                            }.getType());

        }catch (Exception exception){

            // Stored data is unreadable; clear it
            pref = SodaApplication.getContext().getSharedPreferences(PREFERENCE_FILE_NAME, PREFERENCE_MODE);
            // Blanks the key instead of removing it, so the next load sees an empty string and
            // returns null without parsing.
            SharedPreferences.Editor pEdit = pref.edit();

            pEdit.putString(GALLERY_RECIPE_LIST, "");
            pEdit.apply();

            return null;
        }

    }


    public static void saveToolList(ArrayList<GalleryRecipeModel> list) {

        // Serializes with a default Gson and no adapter. Loading later depends on each effect's
        // JSON carrying a GalleryEffectType property, so that property has to come from the
        // model's own fields.
        String strContact = new GsonBuilder()
                .create()
                .toJson(list,
                        new TypeToken<ArrayList<GalleryRecipeModel>>() {
                        }.getType());

        SharedPreferences pref = SodaApplication.getContext().getSharedPreferences(PREFERENCE_FILE_NAME, PREFERENCE_MODE);
        SharedPreferences.Editor pEdit = pref.edit();

        pEdit.putString(GALLERY_RECIPE_LIST, strContact);
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a later loadToolList in the same process sees the new value.
        pEdit.apply();
    }
}
