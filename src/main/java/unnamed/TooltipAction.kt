package unnamed

import com.linecorp.sodacam.android.ep.photo.portrait.feature.liquify.model.EPLiquifyMode

/**
 * 工具提示操作密封接口
 *
 * 定义与工具提示相关的操作类型
 */
sealed interface TooltipAction {
    /**
     * 显示工具提示操作数据类
     *
     * 表示显示特定模式的工具提示
     *
     * @param mode 需要显示提示的液化模式
     */
    data class ShowTooltip(val mode: EPLiquifyMode) : TooltipAction
}
