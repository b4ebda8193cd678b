/*
 * Reads and writes a CreatorStickerDetailsReqModel as a JSON object with a single "ids" array. The
 * list itself is handled by a Moshi adapter for List<Long>, obtained once in the constructor.
 * Reading keeps the last "ids" value seen, skips unknown keys, and falls back to the model's empty
 * default when the key is missing. Writing rejects a null model.
 */
package com.fendezo.common.scp.api.model;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;

import java.io.IOException;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.squareup.moshi.internal.Util;
import java.util.Collections;
import com.squareup.moshi.JsonDataException;

public final class CreatorStickerDetailsReqModelJsonAdapter extends JsonAdapter<CreatorStickerDetailsReqModel> {
    @NotNull
    private final JsonAdapter<List<Long>> listOfLongAdapter;

    @NotNull
    private final JsonReader.Options options;

    public CreatorStickerDetailsReqModelJsonAdapter(@NotNull Moshi moshi) {
        // Index 0 of these options is "ids"; selectName returns -1 for any other key.
        JsonReader.Options readerOptions = JsonReader.Options.of("ids");
        this.options = readerOptions;
        JsonAdapter<List<Long>> adapter = moshi.adapter(Types.newParameterizedType(List.class, Long.class), Collections.emptySet(), "ids");
        this.listOfLongAdapter = adapter;
    }

    @Override
    @NotNull
    public CreatorStickerDetailsReqModel fromJson(@NotNull JsonReader reader) throws IOException {
        reader.beginObject();
        List<Long> list = null;
        while (reader.hasNext()) {
            int index = reader.selectName(this.options);
            if (index != -1) {
                // An explicit JSON null for ids throws JsonDataException rather than keeping the
                // default. A repeated ids key overwrites the list read earlier.
                if (index == 0 && (list = this.listOfLongAdapter.fromJson(reader)) == null) {
                    JsonDataException error = Util.unexpectedNull("ids", "ids", reader);
                    throw error;
                }
            } else {
                // Both the name and the value of an unknown key are consumed, so the reader stays
                // aligned on the next key.
                reader.skipName();
                reader.skipValue();
            }
        }
        reader.endObject();
        CreatorStickerDetailsReqModel creatorStickerDetailsReqModel = new CreatorStickerDetailsReqModel();
        // When the key is absent, the fresh model's own empty default is reused, so reading {}
        // gives an empty ids list.
        if (list == null) {
            list = creatorStickerDetailsReqModel.getIds();
        }
        creatorStickerDetailsReqModel.setIds(list);
        return creatorStickerDetailsReqModel;
    }

    @Override
    public void toJson(@NotNull JsonWriter writer, @Nullable CreatorStickerDetailsReqModel creatorStickerDetailsReqModel) throws IOException {
        if (creatorStickerDetailsReqModel != null) {
            writer.beginObject();
            writer.name("ids");
            this.listOfLongAdapter.toJson(writer, creatorStickerDetailsReqModel.getIds());
            writer.endObject();
            return;
        }
        // A null model is refused here; wrapping this adapter with nullSafe() makes Moshi write a
        // JSON null instead.
        throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
    }

    @Override
    @NotNull
    public String toString() {
        // The capacity of 51 is exactly the length of the appended text, so the builder never has
        // to grow.
        StringBuilder sb = new StringBuilder(51);
        sb.append("GeneratedJsonAdapter(CreatorStickerDetailsReqModel)");
        return sb.toString();
    }
}
