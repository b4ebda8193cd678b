/*
 * Reads a polymorphic effect object from JSON. It takes the string in a configured property, looks
 * it up in a name-to-class map filled through registerClassType, and deserializes the whole object
 * as that class.
 */
package com.linecorp.sodacam.android.gallery.galleryend.view.edit.preferences;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.linecorp.sodacam.android.gallery.galleryend.view.edit.model.effect.GalleryBaseEffectModel;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * It allows you to fetch an implementation class depending on the type field in the JSON hash
 */
public class RecipeDeserializerAdapter implements JsonDeserializer<GalleryBaseEffectModel> {

    private Gson gson;
    private Map<String, Class<? extends GalleryBaseEffectModel>> classTypeRegistry;
    private String typeName;

    RecipeDeserializerAdapter(String typeName) {
        this.typeName = typeName;
        // A separate plain Gson handles the concrete class, so this adapter is not re-entered and
        // nested fields are read with Gson's default rules.
        gson = new Gson();
        classTypeRegistry = new HashMap<>();
    }

    void registerClassType(String name, Class<? extends GalleryBaseEffectModel> clazz) {
        // Registering the same name again replaces the earlier class.
        classTypeRegistry.put(name, clazz);
    }

    @Override
    public GalleryBaseEffectModel deserialize(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {

        // If the element is not a JSON object, getAsJsonObject throws. If the property is absent,
        // get returns null and the getAsString call fails.
        String className = json.getAsJsonObject()
                .get(typeName)
                .getAsString();

        // An unregistered name yields a null class here.
        Class clazz = classTypeRegistry.get(className);

        GalleryBaseEffectModel obj = (GalleryBaseEffectModel) gson.fromJson(json, clazz);
        return obj;
    }


}
