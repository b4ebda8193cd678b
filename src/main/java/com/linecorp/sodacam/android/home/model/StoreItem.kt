/*
 * Holds one store item with a default for every property, so Moshi's generated adapter can build
 * it from partial JSON. Most image URLs are built by joining cdnPrefix, "storemode/item/", the id
 * and a file name. When the item's own file is empty, some getters fall back to bridge or property
 * data. Several getters only re-expose a constructor property or another getter under a second
 * name. equals, hashCode and toString are written out by hand over all eighteen constructor
 * properties.
 */
package com.linecorp.sodacam.android.home.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class StoreItem(
    val cdnPrefix: String? = "",
    val badgeColor: String? = "",
    val id: Int = 0,
    val itemBridges: List<StoreItemBridge>? = emptyList(),
    val itemEnd: StoreItemEnd? = null,
    val itemProperty: StoreItemProperty? = null,
    val purchaseSubType: PurchaseItemType? = PurchaseItemType.UNDEFINE,
    val series: Boolean = false,
    val tag: String = "",
    val beforeThumbnail: String? = "",
    val thumbnail: String? = "",
    val title: String? = "",
    val subTitle: String? = "",
    val type: MainGroupType = MainGroupType.UNDEFINE,
    val textColor: String? = "",
    val backgroundColor: String? = null,
    val iconImage: String? = "",
    val hasItemEnd: Boolean? = false,
) {

    /**
     * For example, cdnPrefix "p/", id 7 and thumbnail "a.png" give "p/storemode/item/7/a.png"; a
     * null cdnPrefix is rendered as the text "null" by the string template.
     */
    val thumbnailUrl: String
        get() = if (!thumbnail.isNullOrEmpty()) {
            "${cdnPrefix}storemode/item/${id}/$thumbnail"
        } else {
            // With no own thumbnail, this uses the first bridge's thumbnail as given, without
            // adding the prefix, or "" when there are no bridges.
            itemBridges?.firstOrNull()?.thumbnail ?: ""
        }

    /**
     * Unlike thumbnailUrl there is no emptiness check, so an empty beforeThumbnail yields a path
     * ending in "/".
     */
    val itemUrl: String
        get() = "${cdnPrefix}storemode/item/${id}/$beforeThumbnail"

    val endUrl: String
        get() {
            val endImage = itemEnd?.previewImage
            // When the end page has no preview image, this falls back to thumbnailUrl, which may
            // itself come from a bridge or be "".
            return if (endImage.isNullOrEmpty()) {
                thumbnailUrl
            } else {
                "${cdnPrefix}storemode/item/${id}/${itemEnd!!.previewImage}"
            }
        }

    val endInfo: StoreItemEndButton
        get() {
            // Without an item end, the shared empty button from StoreItemEndButton.getEmpty() is
            // returned; otherwise a new button is built by copying the four button fields.
            val itemEndInfo = itemEnd ?: return StoreItemEndButton.getEmpty()
            return StoreItemEndButton(
                showButton = itemEndInfo.showButton,
                buttonColor = itemEndInfo.buttonColor,
                buttonFontColor = itemEndInfo.buttonFontColor,
                buttonText = itemEndInfo.buttonText
            )
        }

    /** How the end page's "use" button looks (the item end's button settings). */
    val useButtonStyle: StoreItemEndButton
        get() = endInfo

    /** The type of the group the item belongs to (the item's type). */
    val groupType: MainGroupType
        get() = type

    val property: StoreItemProperty?
        get() = itemProperty

    val bridges: List<StoreItemBridge>?
        get() = itemBridges

    /** Whether the item has an end page (hasItemEnd). */
    val hasEndPage: Boolean?
        get() = hasItemEnd

    /**
     * Both the after and the before image names must be non-empty.
     */
    fun hasThumbnails(): Boolean = !thumbnail.isNullOrEmpty() && !beforeThumbnail.isNullOrEmpty()

    /**
     * This is a substring test on the whole URL, so "gif" anywhere in the prefix or the file name
     * counts.
     */
    fun isGif(): Boolean = thumbnailUrl.contains("gif")

    /**
     * When bridges exist, only their vip flags decide the result and itemProperty is ignored; an
     * empty or null list falls back to the property's vip flag, with a missing property giving
     * false.
     */
    fun hasActiveBridge(): Boolean = if (!itemBridges.isNullOrEmpty()) {
        itemBridges.any { it.vip }
    } else {
        itemProperty?.vip == true
    }

    /**
     * True only when a property is present and its newBadge is true.
     */
    fun hasProperty(): Boolean = itemProperty?.newBadge == true

    val totalSize: Long
        get() = if (!itemBridges.isNullOrEmpty()) {
            // A bridge with a null shutterCount adds 0; for example, counts 3, null and 5 give 8.
            itemBridges.sumOf { it.shutterCount ?: 0L }
        } else {
            itemProperty?.useCount ?: 0L
        }

    companion object {
        // Instance with every property at its default value.
        private val EMPTY = StoreItem()
    }

    /**
     * Derived getters are not compared because they are computed from these eighteen values.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is StoreItem) return false
        return cdnPrefix == other.cdnPrefix &&
                badgeColor == other.badgeColor &&
                id == other.id &&
                itemBridges == other.itemBridges &&
                itemEnd == other.itemEnd &&
                itemProperty == other.itemProperty &&
                purchaseSubType == other.purchaseSubType &&
                series == other.series &&
                tag == other.tag &&
                beforeThumbnail == other.beforeThumbnail &&
                thumbnail == other.thumbnail &&
                title == other.title &&
                subTitle == other.subTitle &&
                type == other.type &&
                textColor == other.textColor &&
                backgroundColor == other.backgroundColor &&
                iconImage == other.iconImage &&
                hasItemEnd == other.hasItemEnd
    }

    /**
     * Uses the same fields as equals, each null adding 0, so equal items always hash equally.
     */
    override fun hashCode(): Int {
        var result = cdnPrefix?.hashCode() ?: 0
        result = 31 * result + (badgeColor?.hashCode() ?: 0)
        result = 31 * result + id.hashCode()
        result = 31 * result + (itemBridges?.hashCode() ?: 0)
        result = 31 * result + (itemEnd?.hashCode() ?: 0)
        result = 31 * result + (itemProperty?.hashCode() ?: 0)
        result = 31 * result + (purchaseSubType?.hashCode() ?: 0)
        result = 31 * result + series.hashCode()
        result = 31 * result + tag.hashCode()
        result = 31 * result + (beforeThumbnail?.hashCode() ?: 0)
        result = 31 * result + (thumbnail?.hashCode() ?: 0)
        result = 31 * result + (title?.hashCode() ?: 0)
        result = 31 * result + (subTitle?.hashCode() ?: 0)
        result = 31 * result + type.hashCode()
        result = 31 * result + (textColor?.hashCode() ?: 0)
        result = 31 * result + (backgroundColor?.hashCode() ?: 0)
        result = 31 * result + (iconImage?.hashCode() ?: 0)
        result = 31 * result + (hasItemEnd?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String =
        "StoreItem(cdnPrefix=" + cdnPrefix + ", badgeColor=" + badgeColor + ", id=" + id +
                ", itemBridges=" + itemBridges + ", itemEnd=" + itemEnd + ", itemProperty=" + itemProperty +
                ", purchaseSubType=" + purchaseSubType + ", series=" + series + ", tag=" + tag +
                ", beforeThumbnail=" + beforeThumbnail + ", thumbnail=" + thumbnail + ", title=" + title +
                ", subTitle=" + subTitle + ", type=" + type + ", textColor=" + textColor +
                ", backgroundColor=" + backgroundColor + ", iconImage=" + iconImage +
                ", hasItemEnd=" + hasItemEnd + ")"
}
