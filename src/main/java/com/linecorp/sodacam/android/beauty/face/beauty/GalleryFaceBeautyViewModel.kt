/*
 * Handles reshape editing in the gallery face editor. The beauty list is the EDIT_RESHAPE items of
 * every face location except NONE, and powers go through powerRepository under currentTrackId.
 * save() snapshots the global power and partial maps, and undo() wipes the repository, replays
 * that snapshot, reselects the saved item and calls refresh(). Tab indices are shifted by one
 * preset tab ahead of the face location tabs.
 */
package com.linecorp.sodacam.android.beauty.face.beauty

import android.util.LongSparseArray
import androidx.core.util.forEach
import com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode.QualityMode
import com.fendezo.common.beauty.BeautyManager
import com.fendezo.common.beauty.domain.model.Beauty
import com.fendezo.common.beauty.domain.model.FaceLocationType
import com.fendezo.common.beauty.domain.model.MenuType
import java.util.SortedMap
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import unnamed.ReshapeStringMapper
import kotlin.math.roundToInt

class GalleryFaceBeautyViewModel(beautyManager: BeautyManager) :
    FaceBeautyViewModel(true, beautyManager) {

    override var qualityMode: QualityMode = QualityMode.NATURAL

    override val oneDepthBeautyList: List<Beauty>
        get() = beautyList

    /**
     * Snapshot keyed by beauty id, filled by save() and replayed by undo(); removeCache() empties
     * both maps.
     */
    private val undoPowerMap = LongSparseArray<BeautyPowerValue>()
    private val undoPartialMap = LongSparseArray<PartialOption>()

    var lastSelectedBeauty: Beauty? = null

    private val faceLocationTypeList = arrayListOf<FaceLocationType>()

    /**
     * Gives the power of every reshape beauty at the current track. Ids missing from that track's
     * map fall back to BeautyPowerValue.NONE.
     */
    val powerMap: Map<Beauty, BeautyPowerValue>
        get() {
            val beautyList = beautyList
            val powerMapByTrackId = powerRepository.getPowerMapByTrackId(currentTrackId)
            return beautyList.associateWith {
                powerMapByTrackId[it.id, BeautyPowerValue.NONE].copy()
            }
        }

    val showPresetManagementEvent = BehaviorSubject.createDefault(false)

    /**
     * Fills the tab order once, in enum declaration order, skipping NONE; every lookup below walks
     * this list.
     */
    init {
        FaceLocationType.values().forEach { face ->
            if (face != FaceLocationType.NONE) faceLocationTypeList.add(face)
        }
    }

    override val beautyList: List<Beauty>
        get() = faceLocationTypeList.flatMap {
            getBeautyList(it)
        }

    override fun getBeautyPower(beauty: Beauty): Float {
        return getBeautyPower(beauty, PartialOption.ALL)
    }

    override fun getBeautyPower(beauty: Beauty, partialOption: PartialOption): Float {
        return powerRepository.getPower(
            trackId = currentTrackId,
            beauty = beauty,
            lastPower = beauty.defaultValue,
            partialOption = partialOption
        )
    }

    // 얼굴 위치별 뷰티 중 reshape 메뉴 항목만 반환
    private fun getBeautyList(faceLocationType: FaceLocationType): List<Beauty> {
        return beautyManager.beautyStore.getBeautyList(faceLocationType).filter {
            it.menu == MenuType.EDIT_RESHAPE
        }
    }

    // 주어진 뷰티가 속한 얼굴 위치 타입
    fun getFaceLocationType(beauty: Beauty): FaceLocationType {
        faceLocationTypeList.forEach { faceLocation ->
            getBeautyList(faceLocation).forEach {
                if (it.id == beauty.id) return faceLocation
            }
        }

        // 어느 얼굴 위치 탭에도 속하지 않으면 NONE 반환
        return FaceLocationType.NONE
    }

    fun getFaceLocationType(index: Int): FaceLocationType {
        // Index 0 is the preset tab, so it and any negative index fall back to the first location.
        // Index 2 gives faceLocationTypeList[1].
        return if (index <= 0) {
            faceLocationTypeList[0]
        } else {
            faceLocationTypeList[index - PRESET_CATEGORY_SIZE]
        }
    }

    fun buildNClickValue(): String {
        return getSortedBeautyMap().values.filter { it.second != 0f }.joinToString("&") { pair ->
            "${pair.first.keyName}=${(pair.second * 100).roundToInt()}"
        }
    }

    fun getFaceLocationResIdList() = faceLocationTypeList.map {
        ReshapeStringMapper.getReshapeTitleRes(it)
    }

    fun getFirstBeautyItem(faceLocationType: FaceLocationType): Beauty? {
        return getBeautyList(faceLocationType).firstOrNull()
    }

    fun getFirstFaceLocationType(): FaceLocationType {
        return faceLocationTypeList[0]
    }

    fun indexOfFaceLocationType(faceLocationType: FaceLocationType): Int {
        // This is the inverse of getFaceLocationType(index). A type not in the list gives -1 + 1 =
        // 0, which is the preset tab index.
        return faceLocationTypeList.indexOf(faceLocationType) + PRESET_CATEGORY_SIZE
    }

    override fun isAllDefault(): Boolean {
        val beautyList = beautyList
        if (beautyList.isEmpty()) return true
        beautyList.forEach {
            // A switch item breaks the all-default state when it is switched on. Any other item
            // breaks it when its power is not the default.
            if (if (isSwitchItem(it)) {
                    isBeautyEffectOn(it)
                } else !isDefault(it)
            ) return false
        }
        return true
    }

    override fun removeCache() {
        // This sets NONE rather than null, so a later undo() still reselects, choosing
        // Beauty.NONE.
        lastSelectedBeauty = Beauty.NONE
        undoPowerMap.clear()
        undoPartialMap.clear()
    }

    override fun save() {
        // Records the selection, then replaces the snapshot with the repository's current global
        // powers and partial options.
        lastSelectedBeauty = selectedItem.value
        undoPowerMap.clear()
        undoPartialMap.clear()

        powerRepository.getGlobalPowerMapWithPartial().forEach { beautyId, beautyPowerValue ->
            undoPowerMap.put(beautyId, beautyPowerValue)
        }

        powerRepository.getGlobalPartialMap().forEach { beautyId, partialOption ->
            undoPartialMap.put(beautyId, partialOption)
        }
    }

    override fun setBeautyPower(beauty: Beauty, power: Float) {
        powerRepository.setPower(currentTrackId, beauty.id, power)
    }

    override fun undo() {
        // Clearing first means beauties absent from the snapshot lose their values. Partial
        // options are then restored before the all, left and right powers of each saved id, all
        // under currentTrackId.
        powerRepository.clearPower()
        powerRepository.clearPartial()

        for (i in 0 until undoPartialMap.size()) {
            val beautyId = undoPartialMap.keyAt(i)
            val partialOption = undoPartialMap.valueAt(i)
            powerRepository.setPartial(currentTrackId, beautyId, partialOption)
        }

        for (i in 0 until undoPowerMap.size()) {
            val beautyId = undoPowerMap.keyAt(i)
            val powerValue = undoPowerMap.valueAt(i)
            powerRepository.setPower(currentTrackId, beautyId, powerValue.all, PartialOption.ALL)
            powerRepository.setPower(currentTrackId, beautyId, powerValue.left, PartialOption.LEFT)
            powerRepository.setPower(currentTrackId, beautyId, powerValue.right, PartialOption.RIGHT)
        }

        // Reselects the saved beauty and republishes its partial option so observers match the
        // restored values. This is skipped only when the field is null.
        lastSelectedBeauty?.let {
            selectedItem.onNext(it)
            currentPartialOption.onNext(getPartial(currentTrackId, it))
        }

        refresh()
    }

    companion object {
        // 얼굴 위치 탭 앞에 있는 프리셋 카테고리 수
        private const val PRESET_CATEGORY_SIZE = 1

        fun getNClickForNBPV(
            beautyMap: Map<Long, Pair<Beauty, Float>>,
            beauty3DMap: Map<Long, Pair<Beauty, Float>>
        ): String {
            // plus lets a 3D entry replace a regular entry with the same id, and the merged map is
            // sorted by id before formatting.
            return beautyMap.plus(beauty3DMap).toSortedMap().getNClickForNBPV()
        }

        private fun SortedMap<Long, Pair<Beauty, Float>>.getNClickForNBPV(): String {
            return filterValues { pair ->
                pair.second != 0f
            }.map {
                // toInt truncates, so 0.257 gives 25 here, whereas buildNClickValue's roundToInt
                // gives 26.
                val value = (it.value.second * 100).toInt()
                "${it.value.first.keyName}=${value}"
            }.joinToString(separator = "&")
        }
    }

    /**
     * A BehaviorSubject replays its latest value, so a new subscriber learns at once whether a
     * slider is held; it starts at false.
     */
    private val _isSliderTracking = BehaviorSubject.createDefault(false)
    val isSliderTracking: Observable<Boolean>
        get() = _isSliderTracking

    fun onStartTrackingTouch() {
        _isSliderTracking.onNext(true)
    }

    fun onStopTrackingTouch() {
        _isSliderTracking.onNext(false)
    }
}
