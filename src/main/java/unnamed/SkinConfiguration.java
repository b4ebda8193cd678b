/*
 * Immutable holder for three tone settings, each of which may be null. The getters replace a null
 * field with that type's default, while equals, hashCode and toString work on the raw fields. So
 * an instance built with nulls and one built with the explicit defaults return the same values but
 * need not be equal. NULL is a shared instance built from all three defaults.
 */
package unnamed;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import kotlin.jvm.internal.Intrinsics;
import com.linecorp.sodacam.android.toneup.model.SharpnessConfiguration;
import com.linecorp.sodacam.android.toneup.model.SkinSmoothConfiguration;
import com.linecorp.sodacam.android.toneup.model.ToneUpConfiguration;

public final class SkinConfiguration {
    public static final SkinConfiguration Companion = null;
    @NotNull
    private static final SkinConfiguration NULL = new SkinConfiguration(SharpnessConfiguration.Companion.getDefault(), SkinSmoothConfiguration.Companion.getDEFAULT(), ToneUpConfiguration.Companion.getDefault());

    @NotNull
    public static final SkinConfiguration getNULL() {
        return NULL;
    }

    private final SharpnessConfiguration sharpness;
    private final SkinSmoothConfiguration skinSmooth;
    private final ToneUpConfiguration toneUp;

    /**
     * Fields are stored as given, nulls included; defaults are applied only when read.
     */
    public SkinConfiguration(@Nullable SharpnessConfiguration sharpness, @Nullable SkinSmoothConfiguration skinSmooth, @Nullable ToneUpConfiguration toneUp) {
        this.sharpness = sharpness;
        this.skinSmooth = skinSmooth;
        this.toneUp = toneUp;
    }

    @NotNull
    public final SharpnessConfiguration getSharpness() {
        SharpnessConfiguration sharpnessConfig = this.sharpness;
        return sharpnessConfig == null ? SharpnessConfiguration.Companion.getDefault() : sharpnessConfig;
    }

    @NotNull
    public final SkinSmoothConfiguration getSkinSmooth() {
        SkinSmoothConfiguration skinSmoothConfig = this.skinSmooth;
        return skinSmoothConfig == null ? SkinSmoothConfiguration.Companion.getDEFAULT() : skinSmoothConfig;
    }

    @NotNull
    public final ToneUpConfiguration getToneUp() {
        ToneUpConfiguration toneUpConfig = this.toneUp;
        return toneUpConfig == null ? ToneUpConfiguration.Companion.getDefault() : toneUpConfig;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        // The same reference is equal at once. Otherwise the other object must be a
        // SkinConfiguration whose three raw fields match under Intrinsics.areEqual, which treats
        // two nulls as equal.
        if (this != obj) {
            if (obj instanceof SkinConfiguration) {
                SkinConfiguration skinConfiguration = (SkinConfiguration) obj;
                if (Intrinsics.areEqual(this.sharpness, skinConfiguration.sharpness) && Intrinsics.areEqual(this.skinSmooth, skinConfiguration.skinSmooth) && Intrinsics.areEqual(this.toneUp, skinConfiguration.toneUp)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        SharpnessConfiguration sharpnessConfig = this.sharpness;
        int i = 0;
        // Combines the field hashes as 31 * (31 * h1 + h2) + h3, with 0 for a null field. Hashes
        // 1, 2 and 3 give 31 * 33 + 3 = 1026.
        int hashCode = (sharpnessConfig != null ? sharpnessConfig.hashCode() : 0) * 31;
        SkinSmoothConfiguration skinSmoothConfig = this.skinSmooth;
        hashCode = (hashCode + (skinSmoothConfig != null ? skinSmoothConfig.hashCode() : 0)) * 31;
        ToneUpConfiguration toneUpConfig = this.toneUp;
        if (toneUpConfig != null) {
            i = toneUpConfig.hashCode();
        }
        return hashCode + i;
    }

    @Override
    @NotNull
    public String toString() {
        // sharpness and skinSmooth are appended raw, so a null one prints as null rather than its
        // default. toneUp and the closing parenthesis go through SodaUtils.appendObjectAndText.
        return SodaUtils.appendObjectAndText(SodaUtils.newBuilder("SkinConfiguration(sharpness=").append(this.sharpness)
                .append(", skinSmooth=").append(this.skinSmooth)
                .append(", toneUp="), this.toneUp, ")");
    }
}
