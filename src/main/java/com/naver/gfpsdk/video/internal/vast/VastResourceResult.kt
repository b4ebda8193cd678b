/*
 * Picks one displayable creative resource from a provider's static, iframe and HTML resource lists
 * and carries it as a type plus string value that can be passed through a Parcel.
 * resolveFromProvider keeps a static resource only when its data is non-blank and its MIME type is
 * one of the listed image types or JavaScript. If no static resource qualifies, it falls back to
 * the iframe list and then the HTML list. Parceling writes the enum name and then the value, and
 * CREATOR reads them back in that same order.
 */
package com.naver.gfpsdk.video.internal.vast

import android.os.Parcel
import android.os.Parcelable

import com.naver.gfpsdk.video.internal.vast.model.StaticResource

import unnamed.MediaResources as VastResourceProvider

data class VastResourceResult(
    val type: ResourceType,
    val value: String
) : Parcelable {

    companion object {

        /**
         * Matching is exact and case-sensitive, so a MIME type such as "image/PNG" or "image/webp"
         * is not treated as an image.
         */
        private val imageMimeTypes = listOf("image/jpeg", "image/jpg", "image/png", "image/bmp", "image/gif")

        @JvmField
        val CREATOR: Parcelable.Creator<VastResourceResult> = object : Parcelable.Creator<VastResourceResult> {
            override fun createFromParcel(parcel: Parcel): VastResourceResult {
                // valueOf throws if the stored name matches no ResourceType constant, and the !!
                // calls throw if either string was read back as null.
                return VastResourceResult(
                    type = ResourceType.valueOf(parcel.readString()!!),
                    value = parcel.readString()!!
                )
            }

            override fun newArray(size: Int): Array<VastResourceResult?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * The last usable static resource wins; otherwise the first non-blank iframe resource,
         * and then the first non-blank HTML resource.
         */
        @Suppress("ComplexMethod")
        fun resolveFromProvider(vastResourceProvider: VastResourceProvider): VastResourceResult? {
            val (staticResources, iFrameResources, htmlResources) = Triple(
                vastResourceProvider.staticResources,
                vastResourceProvider.iFrameResources,
                vastResourceProvider.htmlResources
            )

            // Example: [("image/png","a.png"), ("application/x-javascript","s.js"),
            // ("text/css","x"), ("image/gif","  ")] becomes [IMAGE a.png, JAVASCRIPT s.js], so the
            // JavaScript entry is returned because it is last.
            val extractedStaticResources = staticResources.mapNotNull { (mime, data) ->
                when {
                    data.isNullOrBlank() -> null
                    imageMimeTypes.contains(mime) -> VastResourceResult(
                        ResourceType.STATIC_RESOURCE_IMAGE,
                        data
                    )
                    "application/x-javascript" == mime -> VastResourceResult(
                        ResourceType.STATIC_RESOURCE_JAVASCRIPT,
                        data
                    )
                    else -> null
                }
            }

            // Returns null when no list yields a usable entry, including when all three lists are
            // empty.
            return extractedStaticResources.lastOrNull()
                ?: iFrameResources.firstOrNull { it.isNotBlank() }?.let {
                    VastResourceResult(
                        ResourceType.IFRAME_RESOURCE,
                        it
                    )
                }
                ?: htmlResources.firstOrNull { it.isNotBlank() }?.let {
                    VastResourceResult(
                        ResourceType.HTML_RESOURCE,
                        it
                    )
                }
        }
    }

    enum class ResourceType {
        STATIC_RESOURCE_IMAGE, STATIC_RESOURCE_JAVASCRIPT, IFRAME_RESOURCE, HTML_RESOURCE
    }

    override fun describeContents(): Int = 0

    /**
     * The field order here must match createFromParcel, which reads the type name first.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.run {
            writeString(type.name)
            writeString(value)
        }
    }
}
