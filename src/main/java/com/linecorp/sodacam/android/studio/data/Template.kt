package com.linecorp.sodacam.android.studio.data

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass
import unnamed.JsonFieldOption
import com.linecorp.sodacam.android.utils.StringUtils2

@JsonClass(generateAdapter = true)
data class Template(
    @JsonFieldOption(name = "contentType") var contentType: String = "",
    @JsonFieldOption(name = "linkType") var linkType: String = "",
    @JsonFieldOption(name = "link") var link: String = "",
    @JsonFieldOption(name = "clipCount") var clipCount: Long = 0L,
    @JsonFieldOption(name = "createCount") var createCount: Long = 0L,
    @JsonFieldOption(name = "duration") var duration: Float = 0f,
    @JsonFieldOption(name = "id") var id: Long = -1L,
    @JsonFieldOption(name = "likeCount") var likeCount: Long = 0L,
    @JsonFieldOption(name = "mediaCount") var mediaCount: Int = 0,
    @JsonFieldOption(name = "name") var name: String = "",
    @JsonFieldOption(name = "nickname") var nickName: String = "",
    @JsonFieldOption(name = "previewVideo") var previewVideo: String = "",
    @JsonFieldOption(name = "previewImage") var previewImage: String = "",
    @JsonFieldOption(name = "previewZip") var previewZip: String = "",
    @JsonFieldOption(name = "thumbnail") var thumbnail: String = "",
    @JsonFieldOption(name = "thumbnailRatio") var thumbnailRatio: Float = 0f,
    @JsonFieldOption(name = "thumbnailSub") var thumbnailSub: String = "",
    @JsonFieldOption(name = "title") var title: String = "",
    @JsonFieldOption(name = "update") var update: Long = 0L,
    @JsonFieldOption(name = "version") var version: Int = 0,
    @JsonFieldOption(name = "detailPage") var detailPage: Boolean = false,
    @JsonFieldOption(name = "thumbnailEventCamera") var thumbnailEventCamera: String = "",
    @JsonFieldOption(name = "useOnGallery") var useOnGallery: Boolean = true,
    @JsonFieldOption(name = "frameColor") var frameColor: String = "",
    @JsonFieldOption(name = "collectionCount") var collectionCount: Int = 0,
    @JsonFieldOption(name = "collectionId") var collectionId: Long = 0,
    @JsonFieldOption(name = "subTitle") var subTitle: String = "",

    @JsonFieldOption(name = "isLiked") var isLiked: Boolean = false,

    ) : Parcelable {

    // previewImage and previewZip are not part of the parcel and keep their defaults
    constructor(parcel: Parcel) : this() {
        // Reads must follow writeToParcel field for field, in the same order and type, or every
        // later value is read from the wrong bytes.
        this.contentType = (parcel.readString() ?: "")
        this.linkType = (parcel.readString() ?: "")
        this.link = (parcel.readString() ?: "")
        this.clipCount = (parcel.readLong())
        this.createCount = (parcel.readLong())
        this.duration = (parcel.readFloat())
        this.id = (parcel.readLong())
        this.likeCount = (parcel.readLong())
        this.mediaCount = (parcel.readInt())
        this.name = (parcel.readString() ?: "")
        this.nickName = (parcel.readString() ?: "")
        this.previewVideo = (parcel.readString() ?: "")
        this.thumbnail = (parcel.readString() ?: "")
        this.thumbnailRatio = (parcel.readFloat())
        this.thumbnailSub = (parcel.readString() ?: "")
        this.title = (parcel.readString() ?: "")
        this.update = (parcel.readLong())
        this.version = (parcel.readInt())
        // Booleans travel as ints, and any value other than 1 reads as false.
        this.detailPage = (parcel.readInt() == 1)
        // isLiked comes right after detailPage here, unlike its place in the field list, so
        // writeToParcel must keep the same order.
        this.isLiked = (parcel.readInt() == 1)
        this.thumbnailEventCamera = (parcel.readString() ?: "")
        this.useOnGallery = (parcel.readInt() == 1)
        this.frameColor = (parcel.readString() ?: "")
        this.collectionCount = (parcel.readInt())
        this.collectionId = (parcel.readLong())
        this.subTitle = (parcel.readString() ?: "")
    }


    // ZIP wins over VIDEO, and IMAGE is returned even when previewImage is empty. previewZip is
    // not parceled, so a parceled copy never returns ZIP.
    fun getPreviewMode(): TemplatePreviewMode {
        if (previewZip.isNotEmpty()) {
            return TemplatePreviewMode.ZIP
        }
        if (previewVideo.isNotEmpty()) {
            return TemplatePreviewMode.VIDEO
        }
        return TemplatePreviewMode.IMAGE
    }

    // cdnUrl is shared by every Template and stays empty until setCdnUrl runs. For example, id 42
    // and "a.png" give cdnUrl + "template/42/a.png", and the default id gives "template/-1/".
    fun getThumbnailEventCameraUrl() = cdnUrl + "template/" + id + "/" + thumbnailEventCamera

    fun getThumbnailUrl() = cdnUrl + "template/" + id + "/" + thumbnail

    fun isAnimThumbnail2() = StringUtils2.isNotEmpty(thumbnailSub)

    /** A template with an animated thumbnail has files to fetch: the zip named by thumbnailSub. */
    val isDownloadable: Boolean
        get() = isAnimThumbnail2()

    val downloadUrl: String
        get() = getAnimThumbnailImageUrl()

    @get:JvmName("previewModeValue")
    val previewMode: TemplatePreviewMode
        get() = getPreviewMode()

    @get:JvmName("thumbnailUrlValue")
    val thumbnailUrl: String
        get() = getThumbnailUrl()

    @get:JvmName("previewImageUrlValue")
    val previewImageUrl: String
        get() = getPreviewImageUrl()

    @get:JvmName("previewVideoUrlValue")
    val previewVideoUrl: String
        get() = getPreviewVideoUrl()

    @get:JvmName("previewZipUrlValue")
    val previewZipUrl: String
        get() = getPreviewZipUrl()

    /** The scheme the template opens (its link). */
    val scheme: String
        get() = link

    /** A video template: it has a play length (guess: duration > 0 marks the video templates). */
    val isVideo: Boolean
        get() = duration > 0f

    /** The key of the template's resource folder (path). */
    val resourceKey: String
        get() = path

    val resourceName: String
        get() = path

    /** An animated thumbnail, whose frames the lists play (isAnimThumbnail2). */
    val hasFrameAnimation: Boolean
        get() = isAnimThumbnail2()

    /** A link that leaves the app (isExternal). */
    val isExternalLink: Boolean
        get() = isExternal()

    /**
     * A template that opens a screen of its own from the list (guess: the collection templates,
     * as StudioFragment's scheme path opens them through onClickCollection).
     */
    val isCameraTemplate: Boolean
        get() = isCollection()

    /** A link template that opens inside the app's web view (not in an outside browser). */
    val isWebView: Boolean
        get() = isLink() && !isExternal()

    /** The template's folder under the template root (TemplateFileLocator.getTemplateDir(id) names it the same). */
    val path: String
        get() = id.toString()

    /** The thumbnail's width to height ratio; 0 when the server gives none. */
    val ratio: Float
        get() = thumbnailRatio

    /** A camera-scheme template shows the camera button on its card. */
    val isSchemeVisible: Boolean
        get() = isCameraScheme()

    /** The thumbnail's file name and address. */
    val imageFileName: String
        get() = thumbnail

    val imageUrl: String
        get() = getThumbnailUrl()

    /** The text under the title (subTitle). */
    val description: String
        get() = subTitle

    /** The card colour, hex without '#' (frameColor). */
    val backgroundColor: String
        get() = frameColor

    /** A template with a detail page opens in the template pager. */
    val isPagerTemplate: Boolean
        get() = detailPage

    /**
     * Whether the style the template's link names (its "styleId" parameter, any case) is on the
     * device; a template whose link names no style needs none.
     */
    val isStyleDownloaded: Boolean
        get() {
            val query = android.net.Uri.parse(link).query ?: return true
            val styleId = query.split('&')
                .map { it.split('=', limit = 2) }
                .firstOrNull { it.size == 2 && it[0].equals("styleId", true) }
                ?.get(1)?.toLongOrNull() ?: return true
            return unnamed.StickerRepository.findStyle(styleId)?.isReadyState == true
        }

    // The content and link type checks ignore case.
    fun isCameraScheme() = contentType.equals("CAMERA_SCHEME", true)
    fun isCollection() = contentType.equals("COLLECTION", true)
    fun isExternal() = linkType.equals("EXTERNAL", true)
    fun isLink() = contentType.equals("LINK", true)

    // Throws when thumbnailSub is empty. Keeps only the text before the first dot: "anim.v2.zip"
    // gives "anim", "anim" stays "anim", and ".zip" gives "".
    fun getAnimThumbnailDirName(): String {
        if (StringUtils2.isEmpty(thumbnailSub)) {
            throw RuntimeException("Template.getAnimThumbnailDirName() error. Check by isAnimThumbnail() before do this")
        }
        val split = thumbnailSub.split(".")
        return if (split.size > 1) split[0] else thumbnailSub
    }

    fun getAnimThumbnailImageUrl(): String {
        if (StringUtils2.isEmpty(thumbnailSub)) {
            throw RuntimeException("Template.getAnimThumbnailImageUrl() error. Check by isAnimThumbnail() before do this")
        }
        return cdnUrl + "template/" + id + "/" + thumbnailSub
    }

    fun getPreviewImageUrl() = cdnUrl + "template/" + id + "/" + previewImage

    fun getPreviewVideoUrl() = cdnUrl + "template/" + id + "/" + previewVideo

    // Same first-dot rule as getAnimThumbnailDirName, but an empty previewZip returns "" and does
    // not throw.
    fun getPreviewZipName(): String {
        if (previewZip.isNotEmpty()) {
            val split = previewZip.split(".")
            if (split.size > 1) {
                return split[0]
            }
        }
        return previewZip
    }

    fun getPreviewZipUrl() = cdnUrl + "template/" + id + "/" + previewZip

    override fun describeContents(): Int {
        return 0
    }

    // Order and types must match the Parcel constructor. previewImage and previewZip are left out.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(this.contentType)
        parcel.writeString(this.linkType)
        parcel.writeString(this.link)
        parcel.writeLong(this.clipCount)
        parcel.writeLong(this.createCount)
        parcel.writeFloat(this.duration)
        parcel.writeLong(this.id)
        parcel.writeLong(this.likeCount)
        parcel.writeInt(this.mediaCount)
        parcel.writeString(this.name)
        parcel.writeString(this.nickName)
        parcel.writeString(this.previewVideo)
        parcel.writeString(this.thumbnail)
        parcel.writeFloat(this.thumbnailRatio)
        parcel.writeString(this.thumbnailSub)
        parcel.writeString(this.title)
        parcel.writeLong(this.update)
        parcel.writeInt(this.version)
        // Written as 1 or 0 because the reader only treats 1 as true.
        parcel.writeInt(if (this.detailPage) 1 else 0)
        parcel.writeInt(if (this.isLiked) 1 else 0)
        parcel.writeString(this.thumbnailEventCamera)
        parcel.writeInt(if (this.useOnGallery) 1 else 0)
        parcel.writeString(this.frameColor)
        parcel.writeInt(this.collectionCount)
        parcel.writeLong(this.collectionId)
        parcel.writeString(this.subTitle)

    }

    enum class TemplatePreviewMode {
        IMAGE, VIDEO, ZIP
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Template> = object : Parcelable.Creator<Template> {
            override fun createFromParcel(parcel: Parcel): Template {
                return Template(parcel)
            }

            override fun newArray(size: Int): Array<Template?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Adds one when isLikeMode is true, so a likeCount of 10 becomes 11, and likeCount itself
         * is not changed.
         */
        fun getLikeCountAdjusted(template: Template, isLikeMode: Boolean): Long {
            return template.likeCount + if (isLikeMode) 1 else 0
        }

        /** The like count shown for the template (getLikeCountAdjusted). */
        fun adjustedLikeCount(template: Template, isLikeMode: Boolean): Long = getLikeCountAdjusted(template, isLikeMode)

        /**
         * Prefix for every URL getter. Until it is set, those getters return a path with no host.
         */
        private var cdnUrl = ""

        /** The CDN prefix the template URLs start with (setCdnUrl). */
        val cdnPrefix: String
            get() = cdnUrl

        /** Takes a result page's meta (its CDN prefix), which every template's URLs start with. */
        fun createAll(meta: String) = setCdnUrl(meta)
        fun setCdnUrl(cdnUrl: String) {
            Template.cdnUrl = cdnUrl
        }

        /**
         * Token of the template page loaded last, as the server sent it (null when it sent none).
         */
        var pageToken: String? = null
            private set

        fun updatePageToken(pageToken: String?) {
            Template.pageToken = pageToken
        }
    }

    // No field of the server data marks a template hidden or blocked, so none ever is.
    fun isHidden(): Boolean = false

    fun isBlocked(): Boolean = false
}
