/*
 * Wraps a list of remote key-value pairs and derives typed feature settings from it by looking up
 * a key in items. The lazy properties and pinStyle compute once on first access and keep that
 * answer, so reassigning items afterwards does not change them. cameraIconTimeoutMillis is
 * recomputed on each read.
 */
package com.linecorp.sodacam.android.toneup.model

import unnamed.ServiceType
import com.squareup.moshi.Json as ro6
import com.squareup.moshi.JsonClass as uo6

@uo6(generateAdapter = true)
class KeyValueConfiguration(
    @ro6(name = "id") var id: Int = 0,
    @ro6(name = "items") var items: List<KeyValueData> = emptyList()
) {
    companion object {
        private val DEFAULT = KeyValueConfiguration(id = 0, items = emptyList())

        val default: KeyValueConfiguration get() = DEFAULT
    }

    /**
     * ServiceType.isGalleryBannerEnabled is also read only on first access, so this instance keeps
     * the position from that moment.
     */
    val galleryBannerPosition: GalleryBannerPosition by lazy { computeGalleryBannerPosition(this) }

    val aiRemove: OnOff by lazy { computeAiRemove(this) }

    val bodyMesh: OnOff by lazy { computeBodyMesh(this) }

    val aiFlash: OnOff by lazy { computeAiFlash(this) }

    val aiFlashFree: Int by lazy { computeAiFlashFree(this) }

    val cameraIconTimeoutMillis: Long
        get() = (items.find { it.key == "camera_icon" }?.value?.toInt() ?: 30) * 1000L

    @Transient
    private var cachedPinStyle: Long? = null

    val pinStyle: Long
        get() {
            // The cache is set to 0 before the scan, so with no usable entry the result is 0;
            // among several pinStyle entries the last one that parses wins, and unparsable values
            // are skipped.
            if (cachedPinStyle == null) {
                cachedPinStyle = 0L
                for (item in items) {
                    if (item.key == "pinStyle") {
                        try {
                            cachedPinStyle = java.lang.Long.parseLong(item.value)
                        } catch (ignore: NumberFormatException) {
                        }
                    }
                }
            }
            return cachedPinStyle!!
        }

    fun matchesPinStyle(id: Long?): Boolean {
        // Null and 0 never match, so the 0 fallback of pinStyle matches nothing.
        return id != null && id != 0L && this.pinStyle == id
    }

    private fun computeAiFlashFree(config: KeyValueConfiguration): Int {
        return config.items.find {
            it.key.equals("aiFlash_free", ignoreCase = true)
        }?.value?.let {
            // A value that is not an integer, such as "abc", yields 0, the same as a missing key.
            runCatching { it.toInt() }.getOrDefault(0)
        } ?: 0
    }

    private fun computeAiFlash(config: KeyValueConfiguration): OnOff {
        return OnOff.findByKeyName(
            config.items.find {
                it.key.equals("aiFlash", ignoreCase = true)
            }?.value
        )
    }

    private fun computeAiRemove(config: KeyValueConfiguration): OnOff {
        return OnOff.findByKeyName(
            config.items.find {
                it.key.equals("airemove", ignoreCase = true)
            }?.value
        )
    }

    private fun computeBodyMesh(config: KeyValueConfiguration): OnOff {
        return OnOff.findByKeyName(
            config.items.find {
                it.key.equals("bodyMesh", ignoreCase = true)
            }?.value
        )
    }

    private fun computeGalleryBannerPosition(config: KeyValueConfiguration): GalleryBannerPosition {
        return if (ServiceType.isGalleryBannerEnabled) {
            GalleryBannerPosition.fromKeyName(
                config.items.find {
                    it.key.equals("galleryBannerPosition", ignoreCase = true)
                }?.value
            )
        } else {
            GalleryBannerPosition.default
        }
    }
}
