package com.linecorp.sodacam.android.makeup;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.collections.CollectionsKt;

/**
 * Static list of built-in items. INSTANCE is null, so use the static members.
 */
public final class BuiltinMakeupRegistry {

    public static final BuiltinMakeupRegistry INSTANCE = null;

    @NotNull
    private static ArrayList<MakeupItem> itemList = new ArrayList<>();

    @NotNull
    public static final ArrayList<MakeupItem> getItemList() {
        return itemList;
    }

    @Nullable
    public static final MakeupItem findById(long id) {
        // Collects every item with this id; the result is the first of those matches and may
        // be null.
        ArrayList<MakeupItem> matches = new ArrayList<>();
        for (MakeupItem item : itemList) {
            if (item.getId() == id) {
                matches.add(item);
            }
        }
        return CollectionsKt.firstOrNull(matches);
    }
}
