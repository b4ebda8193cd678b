/*
 * Builds string keys for beauty, face-shape, makeup and category entries by joining names with
 * underscores: the menu's category type name, then a category name, then the item's key name. Each
 * public function hands off to a private builder, and all but makeupKeyOf are @JvmStatic so Java
 * can call them directly.
 */
package unnamed

import com.fendezo.common.beauty.domain.model.Beauty
import com.fendezo.common.beauty.domain.model.CategoryType
import com.fendezo.common.beauty.domain.model.FaceShape
import com.fendezo.common.beauty.domain.model.Makeup
import com.fendezo.common.beauty.domain.model.MenuType

object BeautyKeyNames {
    /**
     * With names A, B and C this yields A_B_C, and categoryKeyOf for the same menu and category
     * yields its prefix A_B.
     */
    private fun beautyKey(beauty: Beauty): String {
        var sb = StringBuilder()
        sb.append(beauty.menu.categoryTypeName)
        sb.append("_")
        sb.append(beauty.category.categoryName)
        sb.append("_")
        sb.append(beauty.keyName)
        return sb.toString()
    }

    private fun categoryKey(menuType: MenuType, categoryType: CategoryType): String {
        var sb = StringBuilder()
        sb.append(menuType.categoryTypeName)
        sb.append("_")
        sb.append(categoryType.categoryName)
        return sb.toString()
    }

    /**
     * Same three-part form as beautyKey, taken from the face shape's own menu and category.
     */
    private fun faceShapeKey(faceShape: FaceShape): String {
        var sb = StringBuilder()
        sb.append(faceShape.menu.categoryTypeName)
        sb.append("_")
        sb.append(faceShape.category.categoryName)
        sb.append("_")
        sb.append(faceShape.keyName)
        return sb.toString()
    }

    /**
     * The menu is passed in separately, and the middle part is always the MAKEUP category name, so
     * the Makeup supplies only the last part.
     */
    private fun makeupKey(menuType: MenuType, makeup: Makeup): String {
        var sb = StringBuilder()
        sb.append(menuType.categoryTypeName)
        sb.append("_")
        sb.append(CategoryType.MAKEUP.categoryName)
        sb.append("_")
        sb.append(makeup.keyName)
        return sb.toString()
    }

    @JvmStatic
    fun beautyKeyOf(beauty: Beauty): String = beautyKey(beauty)

    @JvmStatic
    fun faceShapeKeyOf(faceShape: FaceShape): String = faceShapeKey(faceShape)

    @JvmStatic
    fun categoryKeyOf(menuType: MenuType, categoryType: CategoryType): String =
        categoryKey(menuType, categoryType)

    fun makeupKeyOf(menuType: MenuType, makeup: Makeup): String = makeupKey(menuType, makeup)
}
