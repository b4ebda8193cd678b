/*
 * Describes one media file of a VAST ad. The XML parser builds it from the attributes and text
 * content of the current element, and Android components pass it between them as a Parcelable.
 * writeToParcel and ParcelCreator share a fixed field order. Each nullable number or boolean is
 * written behind a presence marker, so the two sides must stay in step.
 */
package com.naver.gfpsdk.video.internal.vast.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.naver.gfpsdk.video.internal.XmlUnmarshallable
import java.io.IOException
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

@Keep
data class MediaFile
constructor(
    val delivery: Delivery?,
    val type: String?,
    val width: Int?,
    val height: Int?,
    val codec: String?,
    val id: String?,
    val bitrate: Int,
    val minBitrate: Int?,
    val maxBitrate: Int?,
    val scalable: Boolean?,
    val maintainAspectRatio: Boolean?,
    val apiFramework: String?,
    val fileSize: Int?,
    val mediaType: MediaType,
    val uri: String?
) : Parcelable {

    // Compares apiFramework with "vpaid" ignoring case, so "VPAID" counts as well. A null
    // apiFramework gives false.
    val isVPaid: Boolean
        get() = VPAID.equals(apiFramework, true)

    @Keep
    enum class MediaType(val code: String) {
        MEDIA_TYPE_2D("2d"),
        MEDIA_TYPE_3D("3d"),
        MEDIA_TYPE_360("360"),
        MEDIA_TYPE_ETC("etc");

        companion object {
            @JvmStatic
            fun parse(code: String?): MediaType? {
                values().forEach {
                    if (it.code.equals(code, true)) {
                        return it
                    }
                }
                return null
            }
        }
    }

    // Returns 0 because no field holds a file descriptor.
    override fun describeContents(): Int {
        return 0
    }

    // Each nullable non-string field gets a marker int first, 1 when a value follows and 0 when it
    // is null. For example, a width of 640 writes 1 and then 640, while a null width writes only
    // 0. Strings go through writeString directly because it carries null itself.
    override fun writeToParcel(dest: Parcel, flags: Int) {
        delivery?.let {
            dest.writeInt(1)
            // Writes the enum by name so the reader can rebuild it with Delivery.valueOf.
            dest.writeString(delivery.name)
        } ?: run {
            dest.writeInt(0)
        }
        dest.writeString(type)
        width?.let {
            dest.writeInt(1)
            dest.writeInt(width)
        } ?: run {
            dest.writeInt(0)
        }
        height?.let {
            dest.writeInt(1)
            dest.writeInt(height)
        } ?: run {
            dest.writeInt(0)
        }
        dest.writeString(codec)
        dest.writeString(id)
        dest.writeInt(bitrate)
        minBitrate?.let {
            dest.writeInt(1)
            dest.writeInt(minBitrate)
        } ?: run {
            dest.writeInt(0)
        }
        maxBitrate?.let {
            dest.writeInt(1)
            dest.writeInt(maxBitrate)
        } ?: run {
            dest.writeInt(0)
        }
        scalable?.let {
            dest.writeInt(1)
            // Booleans become 1 or 0 after the marker, so null, false and true are written as [0],
            // [1, 0] and [1, 1].
            dest.writeInt(if (it) 1 else 0)
        } ?: run {
            dest.writeInt(0)
        }
        maintainAspectRatio?.let {
            dest.writeInt(1)
            dest.writeInt(if (it) 1 else 0)
        } ?: run {
            dest.writeInt(0)
        }
        dest.writeString(apiFramework)
        fileSize?.let {
            dest.writeInt(1)
            dest.writeInt(fileSize)
        } ?: run {
            dest.writeInt(0)
        }
        // mediaType is never null, so it has no marker. Its name must match a constant for valueOf
        // on the read side.
        dest.writeString(mediaType.name)
        dest.writeString(uri)
    }

    class ParcelCreator : Parcelable.Creator<MediaFile> {
        /**
         * Arguments are evaluated in the order written, which mirrors writeToParcel exactly.
         * takeIf on each marker skips reading the value when the marker is 0. Reordering a single
         * read shifts every later read and corrupts the object or throws.
         */
        override fun createFromParcel(source: Parcel): MediaFile {
            return MediaFile(
                delivery = source.readInt()
                    .takeIf { it != 0 }
                    ?.let { Delivery.valueOf(source.readString()!!) },
                type = source.readString(),
                width = source.readInt().takeIf { it != 0 }?.let { source.readInt() },
                height = source.readInt().takeIf { it != 0 }?.let { source.readInt() },
                codec = source.readString(),
                id = source.readString(),
                bitrate = source.readInt(),
                minBitrate = source.readInt().takeIf { it != 0 }?.let { source.readInt() },
                maxBitrate = source.readInt().takeIf { it != 0 }?.let { source.readInt() },
                scalable = source.readInt().takeIf { it != 0 }?.let { source.readInt() != 0 },
                maintainAspectRatio = source.readInt().takeIf { it != 0 }?.let { source.readInt() != 0 },
                apiFramework = source.readString(),
                fileSize = source.readInt().takeIf { it != 0 }?.let { source.readInt() },
                mediaType = MediaType.valueOf(source.readString()!!),
                uri = source.readString()
            )
        }

        override fun newArray(size: Int): Array<MediaFile?> {
            return arrayOfNulls(size)
        }
    }

    companion object : XmlUnmarshallable<MediaFile> {

        @Suppress("unused")
        @JvmField
        val CREATOR: Parcelable.Creator<MediaFile> = ParcelCreator()

        private const val ATTR_DELIVERY = "delivery"
        private const val ATTR_TYPE = "type"
        private const val ATTR_WIDTH = "width"
        private const val ATTR_HEIGHT = "height"
        private const val ATTR_CODEC = "codec"
        private const val ATTR_ID = "id"
        private const val ATTR_BITRATE = "bitrate"
        private const val ATTR_MIN_BITRATE = "minBitrate"
        private const val ATTR_MAX_BITRATE = "maxBitrate"
        private const val ATTR_SCALABLE = "scalable"
        private const val ATTR_MAINTAIN_ASPECT_RATIO = "maintainAspectRatio"
        private const val ATTR_API_FRAMEWORK = "apiFramework"
        private const val ATTR_FILE_SIZE = "fileSize"
        private const val ATTR_MEDIA_TYPE = "mediaType"
        private const val VPAID = "vpaid"

        @JvmStatic
        @Throws(XmlPullParserException::class, IOException::class)
        override fun createFromXmlPullParser(xpp: XmlPullParser): MediaFile {
            // Each attribute is read independently, so absent attributes become null. The
            // exception is bitrate, which is given -1 as a third argument and stays a non-null
            // Int. Delivery.parse turns the delivery attribute into an enum value or null.
            return MediaFile(
                delivery = Delivery.parse(getStringAttributeValue(xpp, ATTR_DELIVERY)),
                type = getStringAttributeValue(xpp, ATTR_TYPE),
                width = getIntegerAttributeValue(xpp, ATTR_WIDTH),
                height = getIntegerAttributeValue(xpp, ATTR_HEIGHT),
                codec = getStringAttributeValue(xpp, ATTR_CODEC),
                id = getStringAttributeValue(xpp, ATTR_ID),
                bitrate = getIntegerAttributeValue(xpp, ATTR_BITRATE, -1),
                minBitrate = getIntegerAttributeValue(xpp, ATTR_MIN_BITRATE),
                maxBitrate = getIntegerAttributeValue(xpp, ATTR_MAX_BITRATE),
                scalable = getBooleanAttributeValue(xpp, ATTR_SCALABLE),
                maintainAspectRatio = getBooleanAttributeValue(xpp, ATTR_MAINTAIN_ASPECT_RATIO),
                apiFramework = getStringAttributeValue(xpp, ATTR_API_FRAMEWORK),
                fileSize = getIntegerAttributeValue(xpp, ATTR_FILE_SIZE),
                mediaType = getStringAttributeValue(xpp, ATTR_MEDIA_TYPE)
                    ?.let {
                        // A missing mediaType, or one matching no code, falls back to
                        // MEDIA_TYPE_2D. For example, "4d" makes parse return null and the result
                        // is MEDIA_TYPE_2D.
                        MediaType.parse(it)
                    } ?: MediaType.MEDIA_TYPE_2D,
                uri = getContent(xpp)
            )
        }
    }
}
