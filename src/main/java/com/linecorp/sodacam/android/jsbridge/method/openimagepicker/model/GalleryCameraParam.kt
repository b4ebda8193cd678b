/*
 * Holds the camera settings for the picker camera and carries them between Android components as a
 * Parcelable. The nullable camera position string is mapped to a facing number, and the mirror
 * check is based on that number. writeToParcel and ParcelCreator write and read the seven fields
 * in one shared order. equals, hashCode and toString are written by hand over the same seven
 * fields. A shared default instance is marked with isEmpty set to true.
 */
package com.linecorp.sodacam.android.jsbridge.method.openimagepicker.model

import android.os.Parcel
import android.os.Parcelable
import androidx.compose.runtime.internal.StabilityInferred
import kotlinx.parcelize.parcelableCreator

/**
 * The constructor defaults are no banner, the "front" position, no high resolution, no watermark,
 * scriptId 0 and scriptVersion -1.
 */
@StabilityInferred(parameters = 1)
class GalleryCameraParam(
    val confirmBannerOption: BannerOption? = null,
    private val cameraPosition: String? = POSITION_FRONT,
    val isHighResolution: Boolean = false,
    val hasWatermark: Boolean = false,
    val scriptId: Int = 0,
    val scriptVersion: Int = -1,
    val isEmpty: Boolean = false
) : Parcelable {
    /** A picker camera that asks for high resolution takes its stills through the hardware take callback. */
    fun isTakeCallbackEnabled(): Boolean = isHighResolution

    /** A picker camera that opens on the front camera keeps its takes mirrored, as the preview shows them. */
    fun isFrontMirror(): Boolean = cameraFacing == 0

    /**
     * Returns 1 only when cameraPosition is "back" in any letter case, so "BACK" gives 1, while
     * null, "front" or any other string gives 0 and counts as front-mirrored.
     */
    val cameraFacing: Int
        get() = if (cameraPosition.equals(POSITION_BACK, true)) 1 else 0


    override fun describeContents(): Int = 0

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one without the other
     * makes later fields read the wrong values.
     */
    private class ParcelCreator :
        Parcelable.Creator<GalleryCameraParam> {
        override fun createFromParcel(parcel: Parcel): GalleryCameraParam {
            // A leading int of 0 means no banner option; any other value means the BannerOption's
            // own parcel data follows and is read with its parcelize creator.
            return GalleryCameraParam(
                confirmBannerOption = if (parcel.readInt() == 0) null else parcelableCreator<BannerOption>().createFromParcel(
                    parcel
                ),
                cameraPosition = parcel.readString(),
                isHighResolution = parcel.readInt() != 0,
                hasWatermark = parcel.readInt() != 0,
                scriptId = parcel.readInt(),
                scriptVersion = parcel.readInt(),
                isEmpty = parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<GalleryCameraParam?> = arrayOfNulls(size)
    }

    /**
     * The layout is: a banner presence flag and the banner data if present, the position string
     * (which may be null), three flags stored as 0 or 1, and then the two script ints.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        if (confirmBannerOption == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            confirmBannerOption.writeToParcel(dest, flags)
        }
        dest.writeString(cameraPosition)
        dest.writeInt(if (isHighResolution) 1 else 0)
        dest.writeInt(if (hasWatermark) 1 else 0)
        dest.writeInt(scriptId)
        dest.writeInt(scriptVersion)
        dest.writeInt(if (isEmpty) 1 else 0)
    }

    companion object {
        const val POSITION_BACK = "back"
        const val POSITION_FRONT = "front"

        /**
         * Differs from GalleryCameraParam() only in isEmpty, and equals compares isEmpty, so the
         * two are not equal.
         */
        @JvmStatic
        val default: GalleryCameraParam = GalleryCameraParam(isEmpty = true)

        @JvmField
        val CREATOR: Parcelable.Creator<GalleryCameraParam> = ParcelCreator()
    }

    /**
     * Compares the raw cameraPosition string, so "back" and "BACK" are unequal even though both
     * give cameraFacing 1.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GalleryCameraParam) return false

        if (confirmBannerOption != other.confirmBannerOption) return false
        if (cameraPosition != other.cameraPosition) return false
        if (isHighResolution != other.isHighResolution) return false
        if (hasWatermark != other.hasWatermark) return false
        if (scriptId != other.scriptId) return false
        if (scriptVersion != other.scriptVersion) return false
        return isEmpty == other.isEmpty
    }

    /**
     * Combines the same seven fields that equals compares, using a multiplier of 31, so equal
     * objects always produce equal hash codes.
     */
    override fun hashCode(): Int {
        var result = confirmBannerOption?.hashCode() ?: 0
        result = 31 * result + (cameraPosition?.hashCode() ?: 0)
        result = 31 * result + isHighResolution.hashCode()
        result = 31 * result + hasWatermark.hashCode()
        result = 31 * result + scriptId.hashCode()
        result = 31 * result + scriptVersion.hashCode()
        result = 31 * result + isEmpty.hashCode()
        return result
    }

    override fun toString(): String {
        return "GalleryCameraParam(" +
                "confirmBannerOption=$confirmBannerOption, " +
                "cameraPosition=$cameraPosition, " +
                "isHighResolution=$isHighResolution, " +
                "hasWatermark=$hasWatermark, " +
                "scriptId=$scriptId, " +
                "scriptVersion=$scriptVersion, " +
                "isEmpty=$isEmpty)"
    }
}
