/*
 * Binds each built-in sticker constant to the effect filter class it uses: NULL to the base
 * FilterOasisEffectFilter and FACE_SWAP to FilterOasisFaceChangeFilter, exposed through the public
 * cls field.
 */
package com.linecorp.kale.android.filter.oasis.filter.sticker;

import com.linecorp.kale.android.filter.oasis.filter.sticker.effect.FilterOasisEffectFilter;
import com.linecorp.kale.android.filter.oasis.filter.sticker.effect.FilterOasisFaceChangeFilter;

public enum BuiltInSticker {
    NULL(FilterOasisEffectFilter.class),
    FACE_SWAP(FilterOasisFaceChangeFilter.class);

    public final Class<? extends FilterOasisEffectFilter> cls;

    BuiltInSticker(Class<? extends FilterOasisEffectFilter> cls) {
        this.cls = cls;
    }
}
