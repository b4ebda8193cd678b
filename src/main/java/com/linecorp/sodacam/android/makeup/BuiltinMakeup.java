/*
 * Enumerates the built-in makeup styles. Each entry ties a numeric id (3000 to 3014) to a
 * thumbnail drawable, a name string resource and a color resource. Callers turn a stored or model
 * id back into an entry with fromId. The getters expose the resources, and getColor2 resolves the
 * color through the application context.
 */
package com.linecorp.sodacam.android.makeup;

import android.support.annotation.Nullable;

import com.linecorp.sodacam.android.SodaApplication;
import com.fendezo.soda.android.R;

public enum BuiltinMakeup {
    /**
     * Id 3000 is the entry MakeupListAdapter treats as the "none" tile: it draws no thumbnail and
     * no name, and uses a separate selected look.
     */
    MAKE_UP_DEFAULT(3000, R.drawable.makeup_3000, R.drawable.makeup_3000, R.string.makeup_3000, R.string.makeup_3000, R.color.makeup_default),
    MAKE_UP_3001(3001, R.drawable.makeup_3001, R.drawable.makeup_3001, R.string.makeup_3001, R.string.makeup_3001, R.color.makeup_3001),
    MAKE_UP_3002(3002, R.drawable.makeup_3002, R.drawable.makeup_3002, R.string.makeup_3002, R.string.makeup_3002, R.color.makeup_3002),
    MAKE_UP_3003(3003, R.drawable.makeup_3003, R.drawable.makeup_3003, R.string.makeup_3003, R.string.makeup_3003, R.color.makeup_3003),
    MAKE_UP_3004(3004, R.drawable.makeup_3004, R.drawable.makeup_3004, R.string.makeup_3004, R.string.makeup_3004, R.color.makeup_3004),
    MAKE_UP_3005(3005, R.drawable.makeup_3005, R.drawable.makeup_3005, R.string.makeup_3005, R.string.makeup_3005, R.color.makeup_3005),
    MAKE_UP_3006(3006, R.drawable.makeup_3006, R.drawable.makeup_3006, R.string.makeup_3006, R.string.makeup_3006, R.color.makeup_3006),
    MAKE_UP_3007(3007, R.drawable.makeup_3007, R.drawable.makeup_3007, R.string.makeup_3007, R.string.makeup_3007, R.color.makeup_3007),
    MAKE_UP_3008(3008, R.drawable.makeup_3008, R.drawable.makeup_3008, R.string.makeup_3008, R.string.makeup_3008, R.color.makeup_3008),
    MAKE_UP_3009(3009, R.drawable.makeup_3009, R.drawable.makeup_3009, R.string.makeup_3009, R.string.makeup_3009, R.color.makeup_3009),
    MAKE_UP_3010(3010, R.drawable.makeup_3010, R.drawable.makeup_3010, R.string.makeup_3010, R.string.makeup_3010, R.color.makeup_3010),
    MAKE_UP_3011(3011, R.drawable.makeup_3011, R.drawable.makeup_3011, R.string.makeup_3011, R.string.makeup_3011, R.color.makeup_3011),
    MAKE_UP_3012(3012, R.drawable.makeup_3012, R.drawable.makeup_3012, R.string.makeup_3012, R.string.makeup_3012, R.color.makeup_3012),
    MAKE_UP_3013(3013, R.drawable.makeup_3013, R.drawable.makeup_3013, R.string.makeup_3013, R.string.makeup_3013, R.color.makeup_3013),
    MAKE_UP_3014(3014, R.drawable.makeup_3014, R.drawable.makeup_3014, R.string.makeup_3014, R.string.makeup_3014, R.color.makeup_3014);

    private int thumbnailResId;
    private int id;
    private int colorResId;
    private int filterIconNameResId;

    /**
     * The id is the first argument, the thumbnail the second and the color the sixth. The name
     * resource read by getFilterIconNameResId comes from the fourth argument,
     * filterItemIconNameResId.
     */
    BuiltinMakeup(int id, int thumb, int filterIconResId, int filterItemIconNameResId, int filterNameResId, int color) {
        this.id = id;
        this.thumbnailResId = thumb;
        this.filterIconNameResId = filterItemIconNameResId;
        this.colorResId = color;
    }

    /**
     * Linear scan over values(), which copies the constant array on every call. An id with no
     * entry, such as 3015, returns null, so callers must handle null.
     */
    @Nullable
    public static BuiltinMakeup fromId(int id) {
        for (BuiltinMakeup makeUp : values()) {
            if (id == makeUp.id) {
                return makeUp;
            }
        }
        return null;
    }

    /**
     * The color resource is resolved on every call through SodaApplication's context and comes
     * back as an ARGB int. That context must already be available when this is called.
     */
    public int getColor2() {
        return SodaApplication.getContext().getResources().getColor(this.colorResId);
    }

    public int getFilterIconNameResId() {
        return filterIconNameResId;
    }

    public int getId() {
        return id;
    }

    public int getThumbnailResId() {
        return thumbnailResId;
    }
}
