/*
 * A media entry that can be passed in a Parcel, holding its mime type, content kind, URI, path,
 * dates, id, duration, size and favourite flag. The content kind is filled lazily: each kind check
 * derives it from the mime type through IntentMediaResolver while it is still null, then reuses
 * the stored value. writeToParcel and ParcelCreator must write and read the fields in the same
 * order. The nullable contentType and modifiedDate each travel behind an int presence flag, 0 for
 * absent and 1 for present. EMPTY_ITEM is one shared placeholder whose id is "-1".
 */
package com.linecorp.sodacam.android.gallery.gallerylist.model

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import androidx.compose.runtime.internal.StabilityInferred
import java.util.Date
import unnamed.IntentMediaResolver

@StabilityInferred(parameters = 0)
class GalleryItem : Parcelable {
    @JvmField
    var mimeType: String? = ""
    @JvmField
    var contentType: GalleryContentType? = null
    @JvmField
    var uri: Uri? = null
    @JvmField
    var path: String = ""
    var date: Date? = null
    var id: String? = null
    /**
     * Nullable, and sent behind a presence flag so that null survives the parcel round trip.
     */
    @JvmField
    var modifiedDate: Long? = null
    @JvmField
    var duration: Long = 0
    var fileLength: Long = 0
    @JvmField
    var isFavorite: Boolean = false

    /** Whether the item is in the favourites (isFavorite). */
    var favorite: Boolean
        get() = isFavorite
        set(value) {
            isFavorite = value
        }

    /**
     * Constructor with all data
     */
    constructor(
        mimeType: String? = "",
        contentType: GalleryContentType? = null,
        uri: Uri? = null,
        path: String = "",
        date: Date? = null,
        id: String? = null,
        modifiedDate: Long? = null,
        duration: Long = 0,
        fileLength: Long = 0,
        isFavorite: Boolean = false
    ) {
        this.mimeType = mimeType
        this.contentType = contentType
        this.uri = uri
        this.path = path
        this.date = date
        this.id = id
        this.modifiedDate = modifiedDate
        this.duration = duration
        this.fileLength = fileLength
        this.isFavorite = isFavorite
    }

    /**
     * Whatever the resolver returns for mimeType replaces contentType; if that is null, the next
     * kind check asks again.
     */
    private fun updateContentType() {
        this.contentType = IntentMediaResolver.getContentType(this.mimeType)
    }

    /**
     * Treats both a null URI and Uri.EMPTY as empty, so callers do not need to check both.
     */
    fun isUriEmpty(): Boolean {
        return this.uri == null || this.uri == Uri.EMPTY
    }

    /**
     * Once contentType is set, a later change to mimeType does not change this or the other kind
     * checks unless contentType is set back to null.
     */
    val isFile: Boolean
        get() {
            if (this.contentType == null) {
                updateContentType()
            }

            return this.contentType == GalleryContentType.FILE
        }

    val isGif: Boolean
        get() {
            if (this.contentType == null) {
                updateContentType()
            }

            return this.contentType == GalleryContentType.GIF
        }

    val isImage: Boolean
        get() {
            if (this.contentType == null) {
                updateContentType()
            }

            return this.contentType == GalleryContentType.IMAGE
        }

    val isVideo: Boolean
        get() {
            if (this.contentType == null) {
                updateContentType()
            }

            return this.contentType == GalleryContentType.VIDEO
        }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Order traced for an IMAGE item with no modifiedDate: mimeType, 1, "IMAGE", uri, path, date,
     * id, 0 (no long follows), duration, fileLength, favourite int.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.mimeType)
        val byte = this.contentType
        if (byte == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeString(this.contentType?.name)
        }
        dest.writeParcelable(this.uri, flags)
        dest.writeString(this.path)
        dest.writeSerializable(this.date)
        dest.writeString(this.id)

        val modifiedInt = this.modifiedDate
        if (modifiedInt == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeLong(modifiedInt)
        }
        dest.writeLong(this.duration)
        dest.writeLong(this.fileLength)
        dest.writeInt(if (this.isFavorite) 1 else 0)
    }

    class ParcelCreator : Parcelable.Creator<GalleryItem> {
        override fun createFromParcel(source: Parcel): GalleryItem {
            val mimeType = source.readString()
            val readInt = source.readInt()
            // The kind is restored by enum name; valueOf throws for a name that the enum does not
            // contain.
            val contentType: GalleryContentType? = if (readInt == 0) null else GalleryContentType.valueOf(source.readString()!!)
            val uri = source.readParcelable<Uri>(GalleryItem::class.java.classLoader)
            val path: String = source.readString()!!
            val date = source.readSerializable() as Date?
            val id = source.readString()
            val lastModified: Long? = if (source.readInt() == 0) null else source.readLong()

            // The last three reads run as arguments, evaluated left to right, which matches the
            // write order: duration, fileLength, favourite flag.
            return GalleryItem(mimeType, contentType, uri, path, date, id, lastModified, source.readLong(), source.readLong(), source.readInt() != 0)
        }

        override fun newArray(size: Int): Array<GalleryItem?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * A single shared instance with every field var, so a change made through one reference is
         * seen by every user of EMPTY_ITEM.
         */
        @JvmField
        val EMPTY_ITEM: GalleryItem = GalleryItem(id = "-1")

        @JvmField
        val CREATOR: Parcelable.Creator<GalleryItem> = ParcelCreator()
    }
}
