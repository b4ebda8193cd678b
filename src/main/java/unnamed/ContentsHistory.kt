package unnamed

import com.linecorp.sodacam.android.filter.adapter.model.FilterViewModel
import com.linecorp.sodacam.android.filter.adapter.model.SodaFilterListModel

/**
 * The filter and the style that the video editor last committed, so that it can go back to them:
 * undo, reopening the filter list, and re-applying the style after the renderer reloads.
 * The filter is kept as the model that was selected; getFilterModel hands back the entry the
 * filter list holds for it now, so callers clone it before changing its power.
 */
class ContentsHistory {

    private var filterListModel: SodaFilterListModel = SodaFilterListModel.NON_SELECTED
    private var styleContent: StyleStickerModel? = null

    fun saveFilterListModel(model: SodaFilterListModel) {
        filterListModel = model
    }

    fun saveStyleContent(style: StyleStickerModel) {
        styleContent = style
    }

    /**
     * True once a style has been saved.
     */
    fun hasHistory(): Boolean = styleContent != null

    /**
     * The saved style; the plain "Original" model while none is saved.
     */
    fun currentStyle(): StyleStickerModel = styleContent ?: StyleStickerModel()

    fun isNonSelected(): Boolean = filterListModel.isNonSelected

    /**
     * The list's current entry for the saved filter, looked up by id (hidden filters included);
     * the saved model itself when it is NON_SELECTED or no longer in the list.
     */
    fun getFilterModel(filterViewModel: FilterViewModel): SodaFilterListModel {
        if (filterListModel.isNonSelected) {
            return filterListModel
        }
        return filterViewModel.findFilterById(filterListModel.id, true) ?: filterListModel
    }

    fun filterModelFor(filterViewModel: FilterViewModel): SodaFilterListModel = getFilterModel(filterViewModel)
}
