/*
 * Holds the body-beauty slider state for an edit screen: a value per BodyBeautyType, a saved copy,
 * per-type checked flags and new-tag flags. setValue writes values, and when asked, refreshChecked
 * recomputes the checked flags and pushes a snapshot through vipSubject. selectedTypeSubject
 * tracks the current slider. backup copies values into savedValues, and apply restores them and
 * rebuilds every checked flag, so edits made after the last backup are lost on apply; reset drops
 * both copies. ALL_RATIO is a shortcut that fans one value out to every ratio type with a per-type
 * sign.
 */
package com.linecorp.sodacam.android.edit.body

import androidx.lifecycle.ViewModel
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import unnamed.FeatureFlags
import unnamed.Logger2
import unnamed.nnValue

class EditBodyBeautyListViewModel : ViewModel() {

    companion object {
        private val BODY_TAG = Logger2("Body")
    }

    val allTypes: List<BodyBeautyType> = BodyBeautyType.entries
    /**
     * Missing keys read as 0 through getValue, and a zero value means the type counts as not
     * applied.
     */
    val values = HashMap<BodyBeautyType, Float>()
    private val savedValues = HashMap<BodyBeautyType, Float>()
    /**
     * Only types with a non-empty tagKey get an entry; true means the feature flag still reports a
     * new tag for that type.
     */
    val tagKeys: MutableMap<BodyBeautyType, Boolean> = allTypes.filter { it.tagKey.isNotEmpty() }
        .associateWith { FeatureFlags.hasNewTag(it.tagKey) }
        .toMutableMap()
    private val menuSubject = BehaviorSubject.createDefault<Map<BodyBeautyType, Boolean>>(emptyMap())
    val selectedTypeSubject = BehaviorSubject.createDefault(BodyBeautyType.ALL_RATIO)
    /**
     * Keys appear in the order refreshChecked first examines each type, because getOrPut inserts
     * false for unseen types.
     */
    val checkedMap = linkedMapOf<BodyBeautyType, Boolean>()
    private val vipSubject = BehaviorSubject.createDefault<Map<BodyBeautyType, Boolean>>(emptyMap())

    init {
        // Publishes the pending new tags as soon as the model is built; selecting a type clears
        // its tag through markTagRead.
        menuSubject.onNext(tagKeys.toMap())
    }

    val selectedType: BodyBeautyType
        get() = selectedTypeSubject.nnValue

    /** The types of the list, in order. */
    val bodyBeautyTypes: List<BodyBeautyType>
        get() = allTypes

    /** Per type, whether it still has a new tag. */
    val tagFlags: Map<BodyBeautyType, Boolean>
        get() = tagKeys

    /** Per type, whether it is applied (changed from its default). */
    val enabledTypes: Map<BodyBeautyType, Boolean>
        get() = checkedMap

    /** Emits the new-tag flags when they change. */
    val enabledTypesObservable: Observable<Map<BodyBeautyType, Boolean>>
        get() = menuSubject

    /** Emits the applied types when they change. */
    val enabledTypesSubject: BehaviorSubject<Map<BodyBeautyType, Boolean>>
        get() = vipSubject

    /** Clears every value (and the backup). */
    fun clearAll() = reset()

    /** Puts the values back to the last backup. */
    fun restoreValues() = apply()

    fun getValue(item: BodyBeautyType): Float {
        return values[item] ?: 0F
    }

    fun getNonZeroValues(): Map<BodyBeautyType, Float> {
        return values.filterValues { it != 0F }
    }

    fun getDefaultValue(item: BodyBeautyType): Float {
        return when (item) {
            else -> 0F
        }
    }

    fun hasAnyChecked(): Boolean = checkedMap.values.any { it }

    fun isApplied(item: BodyBeautyType): Boolean = getValue(item) != 0F

    fun reset() {
        values.clear()
        savedValues.clear()
        selectedTypeSubject.onNext(BodyBeautyType.ALL_RATIO)
        checkedMap.clear()
        vipSubject.onNext(checkedMap.toMap())
    }

    /**
     * Rolls values back to the last backup, then rebuilds checkedMap for every type; like
     * refreshChecked, the emitted map keeps every entry.
     */
    fun apply() {
        values.clear()
        values.putAll(savedValues)
        selectedTypeSubject.onNext(BodyBeautyType.ALL_RATIO)
        checkedMap.clear()
        allTypes.forEach { refreshChecked(it) }

        vipSubject.onNext(checkedMap.toMap())
    }

    fun backup() {
        savedValues.clear()
        savedValues.putAll(values)
    }

    fun selectType(item: BodyBeautyType) {
        selectedTypeSubject.onNext(item)
        markTagRead(item)
    }

    /**
     * Called with no arguments, it resets the selected type to its default, which getDefaultValue
     * gives as 0 for every type.
     */
    fun setValue(
        item: BodyBeautyType = selectedType,
        value: Float = getDefaultValue(item),
        updateMenuList: Boolean = false
    ) {
        // Example: setValue(ALL_RATIO, 0.4) stores 0.4 for ALL_RATIO and the positive ratio types,
        // and -0.4 for the other ratio types.
        if (item == BodyBeautyType.ALL_RATIO) {
            values[item] = value
            for (type in BodyBeautyType.getAllItems()) {
                values[type] = if (type in BodyBeautyType.getPositiveItems()) value else -value
            }
        } else {
            // Editing one ratio type on its own zeroes the ALL_RATIO value, so ALL_RATIO stops
            // reading as applied.
            if (item in BodyBeautyType.getAllItems()) {
                values[BodyBeautyType.ALL_RATIO] = 0F
            }
            values[item] = value
        }
        if (updateMenuList) {
            refreshChecked(item)
        }
    }

    fun refreshChecked(item: BodyBeautyType) {
        val itemList = if (item == BodyBeautyType.ALL_RATIO) BodyBeautyType.getAllItems() else listOf(item)
        for (item2 in itemList) {
            val isApplied = isApplied(item2)
            if(isApplied != checkedMap.getOrPut(item2){false}) checkedMap[item2] = isApplied
        }
        // ALL_RATIO's checked flag depends on all ratio types, so a change to any of them
        // re-evaluates it.
        if (item == BodyBeautyType.ALL_RATIO || item in BodyBeautyType.getAllItems()) {
            updateAllRatioChecked()
        }
        vipSubject.onNext(checkedMap.toMap())
    }

    // ALL_RATIO counts as checked when every ratio type holds the same non-zero signed value.
    private fun updateAllRatioChecked() {
        val ratioTypes = BodyBeautyType.getAllItems()
        val values = ratioTypes.map { it to getValue(it) }

        // Example: positive types at 0.3 and the others at -0.3 all sign to 0.3, so ALL_RATIO is
        // checked; a single type at 0 unchecks it.
        val firstPositiveValue = values.firstOrNull()?.let { (type, value) ->
            if (type.positive) value else -value
        } ?: 0F

        val allSame = values.all { (type, value) ->
            val signed = if (type.positive) value else -value
            signed != 0F && signed == firstPositiveValue
        }

        checkedMap[BodyBeautyType.ALL_RATIO] = allSame
    }

    fun markTagRead(type: BodyBeautyType) {
        // A type with no tag key, or one already read, returns before touching the flags, so
        // menuSubject emits only on a real change.
        if (!tagKeys.getOrDefault(type, false)) return
        FeatureFlags.clearNewTag(type.tagKey)
        tagKeys[type] = false
        menuSubject.onNext(tagKeys.toMap())
    }

    /**
     * Photo edits report applied isVip types; video edits report applied isVideoVip types.
     */
    fun getAppliedTypes(isVideo: Boolean): List<BodyBeautyType> =
        values.entries.filter { (it.key.isVip && !isVideo || it.key.isVideoVip && isVideo) && isApplied(it.key) }.map { it.key }

    fun observeChecked(): Observable<Map<BodyBeautyType, Boolean>> = vipSubject
    fun observeVipChecked(): Observable<Map<BodyBeautyType, Boolean>> = vipSubject
    fun observeSelectedType(): Observable<BodyBeautyType> = selectedTypeSubject

    /** Each body beauty type with whether it is changed (checked), the VIP model's input. */
    fun getModifiedMap(): Observable<Map<BodyBeautyType, Boolean>> = vipSubject
}
