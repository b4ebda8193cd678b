package unnamed

import com.fendezo.common.beauty.domain.model.Beauty
import com.fendezo.common.beauty.domain.model.CategoryType
import com.fendezo.common.beauty.domain.model.FaceShape
import com.fendezo.common.beauty.domain.model.Makeup
import com.fendezo.common.beauty.domain.model.MenuType

/**
 * Builds string keys as "<menu type name>_<category name>", with "_<key name>" added where a key
 * name exists.
 */
object BeautyKeyNames {
    private fun beautyKey(beauty: Beauty): String {
        var sb = StringBuilder()
        sb.append(beauty.getMenu().getCategoryTypeName())
        sb.append("_")
        sb.append(beauty.getCategory().getCategoryName())
        sb.append("_")
        sb.append(beauty.getKeyName())
        return sb.toString()
    }

    /**
     * This is the only two-part key. The other keys append a key name as a third part.
     */
    private fun categoryKey(menuType: MenuType, categoryType: CategoryType): String {
        var sb = StringBuilder()
        sb.append(menuType.getCategoryTypeName())
        sb.append("_")
        sb.append(categoryType.getCategoryName())
        return sb.toString()
    }

    private fun faceShapeKey(faceShape: FaceShape): String {
        var sb = StringBuilder()
        sb.append(faceShape.getMenu().getCategoryTypeName())
        sb.append("_")
        sb.append(faceShape.getCategory().getCategoryName())
        sb.append("_")
        sb.append(faceShape.getKeyName())
        return sb.toString()
    }

    /**
     * Makeup keys always use the MAKEUP category name, whatever the menu type.
     */
    private fun makeupKey(menuType: MenuType, makeup: Makeup): String {
        var sb = StringBuilder()
        sb.append(menuType.getCategoryTypeName())
        sb.append("_")
        sb.append(CategoryType.MAKEUP.getCategoryName())
        sb.append("_")
        sb.append(makeup.getKeyName())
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
