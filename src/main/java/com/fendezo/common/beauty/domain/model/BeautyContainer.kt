/*
 * Holds the beauty and makeup data of a BeautyOverview as lists and maps for lookup by key name.
 * Assigning overview runs populate, which empties and refills every beauty collection and then the
 * makeup ones. setMakeupOverView with a JSON string replaces only the makeup part and refills only
 * the makeup collections. The find methods return a newly built default object when no key name
 * matches, never null.
 */
package com.fendezo.common.beauty.domain.model

import com.fendezo.common.beauty.domain.model.json.MakeupOverviewParser
import java.util.Collections

class BeautyContainer {
    var overview: BeautyOverview = BeautyOverview()
        set(value) {
            // populate reads its argument, not the field, so running it before the assignment
            // still fills the collections from the new overview.
            populate(value)
            field = value
        }

    val faceShapeList = mutableListOf<FaceShape>()

    @JvmName("faceShapesOf")
    fun getFaceShapeList(): List<FaceShape> = faceShapeList

    val beautyList = Collections.synchronizedList(mutableListOf<Beauty>())

    val skinToneList = mutableListOf<SkinTone>()
    val eyeLightList = mutableListOf<EyeLight>()
    // BeautyOverview 에 있는 beauty 리스트
    val beautyMap = mutableMapOf<CategoryType, List<Beauty>>()

    /**
     * BeautyMenuList 에 정의된 Makeup 만 포함됨
     */
    val makeupList = Collections.synchronizedList(mutableListOf<Makeup>())

    /**
     * Filled from every makeup item of the overview, including items left out of makeupList.
     */
    val makeupContentMap = mutableMapOf<Makeup, List<Content>>()

    val makeupSubContentMap = mutableMapOf<Makeup, List<SubContent>>()

    val mainMenuList = arrayListOf<BeautyMenu>()
    var defaultFaceShapeId: Long = 0L
    var defaultFaceShapeIdHdMode: Long = 0L

    companion object {
        val globalMakeupList = Collections.synchronizedList(mutableListOf<Makeup>())

        fun populateGlobalMakeup(makeupData: MakeupData) {
            globalMakeupList.clear()
            globalMakeupList.addAll(makeupData.items)
        }
    }

    // 이 메소드가 호출되면 beauty 관련 리스트는 리셋되지 않음
    fun setMakeupOverView(makeupDataJsonString: String) {
        // Writes to overview.makeup directly instead of through the overview setter, so populate
        // does not run and only populateMakeup refreshes state.
        MakeupOverviewParser.parse(makeupDataJsonString).also {
            overview.makeup = it
            populateMakeup(overview)
        }
    }

    fun setMakeupOverView(makeupData: MakeupData) {
        // Replaces only the shared globalMakeupList and leaves this instance's makeup collections
        // unchanged.
        populateGlobalMakeup(makeupData)
    }

    // beauty menu list 에 있는 makeup 만 추가됨
    private fun populateMakeup(overview: BeautyOverview) {
        makeupList.clear()
        makeupContentMap.clear()
        makeupSubContentMap.clear()

        // With PORTRAIT menus, makeupList follows menu order and takes the first makeup whose
        // keyName matches each menu; a menu with no match adds nothing. For example, menus C, A
        // over items A, B, C give makeupList C, A. With no PORTRAIT menu, every makeup item is
        // added in item order.
        overview.beauty.beautyMenuList.items.filter { it.menuType == MenuType.PORTRAIT }.let { beautyMenuList ->
            if (beautyMenuList.isEmpty()) {
                makeupList.addAll(overview.makeup.items)
            } else {
                beautyMenuList.forEach { beautyMenu ->
                    overview.makeup.items.firstOrNull { it.keyName == beautyMenu.keyName }?.also {
                        makeupList.add(it)
                    }
                }
            }
        }

        overview.makeup.items.forEach { makeup ->
            makeupContentMap[makeup] = makeup.contents
            makeupSubContentMap[makeup] = makeup.subContents
        }
    }

    fun findBeautyByKeyName(keyName: String) = beautyList.find { it.keyName == keyName } ?: Beauty()

    fun findEyeLightByKeyName(keyName: String) = eyeLightList.find { it.keyName == keyName } ?: EyeLight()

    fun findFaceShapeByKeyName(keyName: String) = faceShapeList.find { it.keyName == keyName } ?: FaceShape()

    fun findMakeupByKeyName(keyName: String) = makeupList.find { it.keyName == keyName } ?: Makeup()

    fun findSkinToneByKeyName(keyName: String) = skinToneList.find { it.keyName == keyName } ?: SkinTone()

    fun populate(overview: BeautyOverview) {
        faceShapeList.clear()
        beautyList.clear()
        beautyMap.clear()
        mainMenuList.clear()
        skinToneList.clear()
        eyeLightList.clear()
        defaultFaceShapeId = overview.beauty.faceShapeList.defaultId
        defaultFaceShapeIdHdMode = overview.beauty.faceShapeList.defaultIdHdMode

        faceShapeList.addAll(overview.beauty.faceShapeList.items)
        beautyList.addAll(overview.beauty.beautyList.items)
        skinToneList.addAll(overview.beauty.skinToneList.items)
        eyeLightList.addAll(overview.beauty.eyeLightList.items)
        // Every CategoryType gets an entry, holding an empty list when no beauty item has that
        // category.
        CategoryType.values().forEach { category ->
            beautyMap[category] = overview.beauty.beautyList.items.filter { it.category == category }.toList()
        }
        mainMenuList.addAll(overview.beauty.beautyMenuList.items.filter { it.menuType == MenuType.MAIN_MENU })
        populateMakeup(overview)
    }
}
