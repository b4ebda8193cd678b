package com.linecorp.sodacam.android.edit.view

import com.linecorp.sodacam.android.edit.aiface.AiFaceListUiStatus
import kotlinx.coroutines.flow.FlowCollector

/**
 * 딥링크로 들어온 카테고리 아이디, 컨텐츠 아이디 기반으로 카테고리 인덱스 및 컨텐츠 인덱스를 반환하는 역활을 수행한다.
 * 아직 카테고리 아이디랑 컨텐츠 아이디가 내려오지 않은 상태라서, 카테고리 정리가 끝나서 카테고리와 컨텐츠가 확보되는 시점에 작업이 수행 되도록
 * 대기 기능을 제공해야할 필요가 있다.
 */
class EditAiFaceSchemeCollector(
    private val categoryId: Long?,
    private val contentId: Long?,
    private val view: EditAiFaceBottomView,
) : FlowCollector<AiFaceListUiStatus> {
    override suspend fun emit(value: AiFaceListUiStatus) {
        handleState(value)
    }

    /**
     * 실제 작업을 하는 함수
     */
    suspend fun handleState(state: AiFaceListUiStatus) {
        // Other states are ignored, so the collector keeps waiting until categories are loaded.
        if (state is AiFaceListUiStatus.Success) {
            val categories = state.categoryList
            var categoryIndex: Int? = null
            var contentIndex: Int? = null

            if (categoryId != null) {
                categoryIndex = categories.indexOfFirst { it.id == categoryId }
            }
            // 카테고리 id로 categoryIndex를 못찾았거나 카테코리 index가 잘못되었으면
            // content id를 가지고 categoryIndex를 찾는다.
            if (categoryIndex == null || categoryIndex < 0) {
                // There is no break, so the last match wins. If categories 1 and 3 both hold
                // contentId, the index is 3.
                categories.forEachIndexed { i, category ->
                    if (contentId != null && category.info.assetIds.any { it == contentId }) {
                        categoryIndex = i
                    }
                }
            }

            // A null index falls back to category 0. An index of -1 (categoryId given, nothing
            // matched) gives a null category.
            val category = categories.getOrNull(categoryIndex ?: 0)

            // 마찬가지로 가지고 있는 contentId를 바탕으로 컨텐츠를 찾는다.
            val content = if (contentId == null || category == null) null else category.items.firstOrNull { it.id == contentId }
            view.viewModel.processScheme(category, categoryIndex, content)
            // Cancelling its own job makes the scheme apply only once.
            view.collectJob?.cancel()
        }
    }
}
