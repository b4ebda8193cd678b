/*
 * Builds the skin retouch menu data from the beauties that the retouch controller returns, working
 * on the IO dispatcher. Each beauty becomes a list item that carries a drawable id, a string id
 * and a kuru value. The item subtype is chosen by the SkinRetouchItem predicates. Resource ids
 * come from one BeautyResources instance, which is created from SodaApplication.getContext() on
 * the first lookup and reused afterwards.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.skinretouch.data

import android.content.Context
import com.linecorp.sodacam.android.SodaApplication
import com.linecorp.sodacam.android.ep.photo.portrait.feature.skinretouch.model.EPSkinRetouchKuruValue
import com.fendezo.common.beauty.domain.BeautyResources
import com.fendezo.common.beauty.domain.model.Beauty
import com.fendezo.common.beauty.domain.model.CategoryType
import kotlinx.coroutines.withContext
import unnamed.DispatcherProvider
import unnamed.RetouchController
import unnamed.SkinRetouchItem

/**
 * 한컷 피부 보정 Repository.
 *
 * @property retouchController 보정 아이템 목록을 제공하는 컨트롤러
 */
class EPSkinRetouchRepository(private val retouchController: RetouchController) {

    /**
     * The lazy delegate puts off creating BeautyResources until getRetouchValue or getEditValue
     * first reads it, so constructing the repository does not touch the application context.
     */
    private val beautyManager: Lazy<BeautyResources> = lazy(::createBeautyManager)

    private val beautyManagerWithAsset: BeautyResources
        get() = beautyManager.value

    /**
     * 보정 메뉴 카테고리 아이템들 가져오기 (중복 제거)
     *
     * @return 보정 메뉴 카테고리들
     */
    suspend fun getCategoryList(): List<CategoryType> = withContext(DispatcherProvider.io()) {
        // distinct keeps the first occurrence of each category, so categories follow the order of
        // their first beauty; for example A, A, B, A gives A, B.
        retouchController.getBeauties().map { it.category }.distinct()
    }

    /**
     * 모든 보정 아이템들 가져오기
     *
     * - 원터치 보정 : [SkinRetouchItem.OneTouchItem]
     * - 트러블 보정 : [SkinRetouchItem.Blemish]
     * - 그리고 나머지 보정 : [SkinRetouchItem.BrushItem]
     *
     * @return 보정 아이템 목록
     */
    suspend fun getSkinRetouchList(): List<SkinRetouchItem> = withContext(DispatcherProvider.io()) {
        // The with scope lets the unqualified isOneTouchMenu and isBlemish calls below resolve
        // against the SkinRetouchItem receiver.
        with(SkinRetouchItem) {
            retouchController.getBeauties().map { beauty ->
                val editValue = getEditValue(beauty)
                val value = getRetouchValue(beauty)
                // A beauty whose keyName has no EPSkinRetouchKuruValue entry gets -1.
                val kuruValue = keyNameToKuruValue.getOrDefault(beauty.keyName, -1)

                // Branch order matters: a beauty that matches both predicates becomes a
                // OneTouchItem, and a beauty that matches neither becomes a BrushItem with 1f as
                // its last argument.
                when {
                    isOneTouchMenu(beauty) -> SkinRetouchItem.OneTouchItem(beauty, value, editValue, kuruValue)
                    isBlemish(beauty) -> SkinRetouchItem.Blemish(beauty, value, editValue, kuruValue)
                    else -> SkinRetouchItem.BrushItem(beauty, value, editValue, kuruValue, 1f)
                }
            }
        }
    }

    private fun getRetouchValue(beauty: Beauty): Int {
        // 원터치 보정은 "_manual" 키의 리소스를 사용
        if (beauty.keyName.equals(other = "onetouch", ignoreCase = true)) {
            val oneTouchKey = BeautyResources.getKey(beauty) + "_manual"

            return beautyManagerWithAsset.getDrawableId(oneTouchKey)
        }
        return beautyManagerWithAsset.getBeautyDrawableId(beauty)
    }

    /**
     * Tries "edit_skin_<keyName>" first and treats 0 as not found; for keyName "smooth" it looks
     * up edit_skin_smooth, then beauty_menu_smooth, and it can still return 0 if neither exists.
     */
    private fun getEditValue(beauty: Beauty): Int {
        val editSkin = "edit_skin_${beauty.keyName}"
        var result = beautyManagerWithAsset.getStringId(editSkin)
        if (result == 0) {
            result = beautyManagerWithAsset.getStringId("beauty_menu_${beauty.keyName}")
        }
        return result
    }

    companion object {
        const val MAX_LEVEL = 8
        /**
         * Built once from every EPSkinRetouchKuruValue entry; if two entries share a keyName,
         * associate keeps the later one.
         */
        private val keyNameToKuruValue = EPSkinRetouchKuruValue.values().associate { it.keyName to it.kuruValue }

        private fun createBeautyManager(): BeautyResources {
            val context: Context = SodaApplication.getContext()
            return BeautyResources(context)
        }
    }
}
