/*
 * Turns a JSON makeup overview into a MakeupData. parse decodes the JSON with Gson and pairs each
 * category with the assets whose ids it lists. It builds one Makeup for each item category. It
 * then attaches each category's assets to the Makeup with the same makeup type key: item
 * categories fill contents and sub-item categories fill subContents. The helpers only set fields
 * on the Makeup passed to them.
 */
package com.fendezo.common.beauty.domain.model.json

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.fendezo.common.beauty.domain.MakeupType
import com.fendezo.common.beauty.domain.model.Content
import com.fendezo.common.beauty.domain.model.Makeup
import com.fendezo.common.beauty.domain.model.MakeupData
import com.fendezo.common.beauty.domain.model.MakeupSkinTone
import com.fendezo.common.beauty.domain.model.SubContent
import unnamed.PairFactory

class MakeupOverviewParser {
    companion object {
        /**
         * These keys are looked up in each category's additionalInfo map.
         */
        private const val BGColor = "bgColor"
        private const val MAKEUP_TYPE = "makeupType"
        private const val defaultValueAndroid = "defaultValueAndroid"

        private fun makeContents(list: List<MakeupContentModel>, makeup: Makeup) {
            // For a skin-tone makeup, each entry is a MakeupSkinTone instead of a plain Content.
            val makeSkinTone = MakeupType.byKey(makeup.keyName) == MakeupType.SKIN_TONE


            // Content.NONE goes in first, so 3 assets give 4 entries, with NONE at index 0.
            val content = list.mapTo(arrayListOf(Content.NONE)) {
                val c = if (makeSkinTone) MakeupSkinTone() else Content()
                c.id = it.id
                c.thumbnail = it.thumbnail
                c.displayName = it.name
                c.keyName = makeup.keyName
                c.bgColor = it.thumbnailColor
                c

            }

            // This replaces any earlier contents, so if two item categories share a key, the later
            // category wins.
            makeup.contents = content
        }

        private fun makeSubContent(list: List<MakeupContentModel>, makeup: Makeup) {

            // Unlike contents, no leading NONE entry is added here.
            val subContent = list.map {
                val content = SubContent()
                content.id = it.id
                content.keyName = makeup.keyName
                content.displayName = it.name
                content.thumbnail = it.thumbnail
                content
            }
            makeup.subContents = subContent

        }

        fun parse(makeupDataJson: String): MakeupData {
            val makeupCategoryTemplate: MakeupOverviewModel = Gson().fromJson(makeupDataJson, object : TypeToken<MakeupOverviewModel>() {}.type)

            val categories = makeupCategoryTemplate.categories
            val templateAssets = makeupCategoryTemplate.assets

            // Assets keep the order of templateAssets, not of assetIds. An asset listed by several
            // categories appears in each list.
            val listPair = categories.map { category ->
                val list = ArrayList<MakeupContentModel>()
                templateAssets.forEach { asset ->
                    if (category.assetIds.contains(asset.id).not()) return@forEach
                    list.add(asset)
                }
                PairFactory.create(category, list)
            }

            val itemCategories = arrayListOf<Makeup>()
            // Only item categories create Makeup objects. Sub-item categories only add to one that
            // already exists.
            val subTypeCategories = listPair.filter { it.first.subType.isMakeupItem() }.map {
                it.first
            }
            subTypeCategories.forEach { category ->
                val m = Makeup()
                m.id = category.id
                m.displayName = category.title
                // A missing makeupType gives an empty key, which no category lookup below can
                // match, because that lookup yields null.
                m.keyName = category.additionalInfo[MAKEUP_TYPE]?:""
                // For example, "lip_color" becomes "lipcolor".
                m.nClickKeyName = m.keyName.replace("_", "")
                m.bgColor = category.additionalInfo[BGColor]

                // A non-numeric value becomes 0, and a missing key gives null, which is also
                // treated as 0.
                val makeupValue = category.additionalInfo[defaultValueAndroid]?.run{
                    this.toIntOrNull() ?: 0
                }

                // The value is stored as a fraction, so "70" becomes 0.7F.
                m.defaultValue = (makeupValue?: 0) / 100F

                m.defaultCategory = category.defaultCategory
                itemCategories.add(m)
            }

            listPair.forEach { pair ->
                val category = pair.first
                val list = pair.second
                // The first Makeup with the same key is used. A category with no match is skipped.
                val makeup = itemCategories.firstOrNull {
                    it.keyName == category.additionalInfo[MAKEUP_TYPE]
                } ?: return@forEach

                // Categories that are neither items nor sub-items are ignored.
                if (category.subType.isMakeupItem()) {
                    makeContents(list, makeup)
                } else if (category.subType.isMakeupSubItem()) {
                    makeSubContent(list, makeup)
                }
            }

            // Items stay in the order of their categories.
            return MakeupData().apply {
                this.items = itemCategories
            }
        }
    }

}
