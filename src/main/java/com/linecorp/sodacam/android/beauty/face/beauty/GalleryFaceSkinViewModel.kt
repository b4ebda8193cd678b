/*
 * Gallery edit view model for skin beauty items: it builds the item list from four categories
 * limited to the edit menu, reads and writes powers on the current track through powerRepository,
 * and keeps an undo snapshot. save() copies the global power map, the feature map and the selected
 * item, and undo() clears the repository and replays that snapshot, so nothing is restored unless
 * save ran first. Set isVideo before reading beautyList, because it filters items and changes
 * tone-up render types on the Beauty objects themselves.
 */
package com.linecorp.sodacam.android.beauty.face.beauty

import android.util.LongSparseArray
import com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode.QualityMode
import com.linecorp.sodacam.android.edit.beauty.BeautyDefaults
import com.fendezo.common.beauty.BeautyManager
import com.fendezo.common.beauty.domain.model.Beauty
import com.fendezo.common.beauty.domain.model.CategoryType
import com.fendezo.common.beauty.domain.model.MenuType
import com.fendezo.common.beauty.domain.model.RenderType
import unnamed.DeviceTier
import unnamed.addToDisposables
import unnamed.requireValue

open class GalleryFaceSkinViewModel(beautyManager: BeautyManager) :
    FaceBeautyViewModel(true, beautyManager) {

    /**
     * Read on every beautyList access, so changing it changes both which items appear and their
     * tone-up render type.
     */
    var isVideo: Boolean = false

    override var qualityMode: QualityMode = QualityMode.NATURAL

    /**
     * Set by save() and reselected by undo(); removeCache sets it to Beauty.NONE rather than null,
     * so a later undo selects NONE.
     */
    private var lastSelectedBeauty: Beauty? = null

    private val undoPowerMap = LongSparseArray<Float>()
    private val undoFeatureOnMap = HashMap<Long, Boolean>()
    /**
     * Only ids switched to TONE_UP here are switched back to SKIN_TONE_UP when isVideo turns
     * false.
     */
    private val toneUpSwappedIds = HashSet<Long>()

    init {
        // distinctUntilChanged with filter pins the item once per change to initialized, not again
        // on repeated true values.
        val dispose = onDataInitialized
            .distinctUntilChanged()
            .filter { it }
            .subscribe {
                // Pin the "clear" item to a fixed track id
                beautyList.find {
                    it.keyName == "clear"
                }?.also {
                    powerRepository.registerFixedTrackId(it.id, -1)
                }
            }

        dispose.addToDisposables(compositeDisposable)
    }

    override val beautyList: List<Beauty>
        get() {
            val categories =
                listOf(CategoryType.SKIN, CategoryType.TONE, CategoryType.DETAIL, CategoryType.EYES)

            val beauties = categories
                .mapNotNull {
                    beautyManager.container.beautyMap[it]?.filter { beauty ->
                        beauty.menu == MenuType.EDIT_BEAUTY
                    }
                }
                .flatMap { it }
                .filter {
                    // Drops video-disabled items in video mode, and keeps toneup or skintoneup
                    // only on devices at level B or below.
                    !(isVideo && it.disableInVideo) && !((it.keyName == "toneup" || it.keyName == "skintoneup") && !DeviceTier.getDeviceLevel().isLevelBOrBelow)
                }
                .map { beauty ->
                    // Video uses plain tone-up instead of skin tone-up; other modes get skin tone-up back
                    if (isVideo && beauty.renderType == RenderType.SKIN_TONE_UP) {
                        // The change is made on the Beauty itself, so it lasts across getter calls
                        // until the else branch reverses it.
                        beauty.renderType = RenderType.TONE_UP
                        toneUpSwappedIds.add(beauty.id)
                    } else if (!isVideo && toneUpSwappedIds.remove(beauty.id)) {
                        beauty.renderType = RenderType.SKIN_TONE_UP
                    }
                    beauty
                }
                .toList()

            return beauties
        }

    override val oneDepthBeautyList: List<Beauty>
        get() = beautyList

    override fun getBeautyPower(beauty: Beauty): Float {
        val trackId = currentTrackId
        // Falls back to the item's defaultValue when the track has no stored power.
        return powerRepository.getPower(trackId, beauty, beauty.defaultValue)
    }

    /**
     * partialOption is ignored, so this gives the same result as the single-argument overload.
     */
    override fun getBeautyPower(beauty: Beauty, partialOption: PartialOption): Float {
        val trackId = currentTrackId
        return powerRepository.getPower(trackId, beauty, beauty.defaultValue)
    }

    override fun setBeautyPower(beauty: Beauty, power: Float) {
        powerRepository.setPower(currentTrackId, beauty.id, power)
    }

    override fun removeCache() {
        lastSelectedBeauty = Beauty.NONE
        undoPowerMap.clear()
        undoFeatureOnMap.clear()
    }

    override fun save() {
        lastSelectedBeauty = selectedItem.value
        undoPowerMap.clear()
        undoFeatureOnMap.clear()
        // Entries are copied into undoPowerMap's own container, so later repository changes leave
        // the snapshot as it was.
        powerRepository.getGlobalPowerMap()?.let {
            for (i in 0 until it.size()) {
                val key = it.keyAt(i)
                val powerMapValue = it.get(key)
                undoPowerMap.put(key, powerMapValue)
            }
        }
        powerRepository.getGlobalFeatureMap()?.let {
            undoFeatureOnMap.putAll(it)
        }
    }

    override fun undo() {
        // Saved values come from the global maps but are replayed onto currentTrackId only.
        powerRepository.clearPower()
        for (i in 0 until undoPowerMap.size()) {
            val key = undoPowerMap.keyAt(i)
            val powerMapValue = undoPowerMap.get(key)
            powerRepository.setPower(currentTrackId, key, powerMapValue!!)
        }
        powerRepository.clearFeature()
        for ((key, value) in undoFeatureOnMap) {
            powerRepository.setFeature(currentTrackId, key, value)
        }

        lastSelectedBeauty?.also {
            setSelectedItem(it)
        }
        refresh()
    }

    open fun buildNClickValue(): String {
        return getSortedBeautyValueListForNclick().joinToString("&")
    }

    fun getNclick(): String {
        val value = mutableListOf<String>()
        getBeautyListForNClick().forEach {
            value.add(
                if (isSwitchItem(it)) {
                    // Switch and one-touch items add "key=1" when on and an empty string
                    // otherwise; the empty strings are dropped before joining.
                    if (isBeautyEffectOn(BeautyDefaults.getSelectedIndex(), it)) "${it.keyName}=1" else ""
                } else if (isOneTouchItem(it)) {
                    if ((oneTouchOn.requireValue() as Boolean)) "${it.keyName}=1" else ""
                } else {
                    // The value sent is the power times 100, truncated, so 0.457 becomes 45.
                    val value = getPower(BeautyDefaults.getSelectedIndex(), it)
                    if (value != 0f) {
                        "${it.keyName}=${(getPower(it) * 100).toInt()}"
                    } else ""
                }
            )
        }
        // Gives, for example, "NBP_SA:clear=1&a=45", or just "NBP_SA:" when nothing is on.
        return value.filter { it.isNotEmpty() }.joinToString("&", "NBP_SA:")
    }

}
