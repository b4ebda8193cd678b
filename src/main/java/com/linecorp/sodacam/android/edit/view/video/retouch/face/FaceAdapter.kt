package com.linecorp.sodacam.android.edit.view.video.retouch.face

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.ListAdapter

import com.linecorp.sodacam.android.sodacam.databinding.ItemVideoEditRetouchFaceBinding
import com.linecorp.sodacam.android.sodacam.databinding.ItemVideoEditRetouchProgressBinding

import unnamed.FaceItem
import unnamed.RetouchItem as FaceListItem
import unnamed.ProgressItem

/**
 * FaceAdapter는 비디오 편집 재터치 기능의 얼굴 목록 표시를 담당하는 어댑터입니다.
 * 이 어댑터는 FaceItem과 ProgressItem 두 가지 유형의 아이템을 지원합니다.
 *
 * 두 가지 유형의 아이템에 대해 각기 다른 ViewHolder를 생성하고 바인딩합니다.
 */
class FaceAdapter(
    private val callback: FaceAvailabilityListener,
) :
    ListAdapter<FaceListItem, BaseRetouchViewHolder>(RetouchItemDiffCallback()) {
    // 로딩 UI에 사용할 프로그레스 아이템 인스턴스
    private val progressItem = ProgressItem(0)

    /**
     * Until faces arrive, the list holds only the progress item.
     */
    init {
        // 1) 로딩/아이템이 아무것도 없는 초기 상태 처리
        // 초기 상태에는 progressItem만 표시
        submitList(listOf(progressItem))
    }

    /**
     * 얼굴 선택 상태를 업데이트하는 메서드
     * @param previousSelectedItem 이전에 선택되었던 얼굴 아이템 (선택 해제 대상), null일 수 있음
     * @param newSelectedItem 새롭게 선택할 얼굴 아이템
     */
    fun updateSelection(
        previousSelectedItem: FaceItem?,
        newSelectedItem: FaceItem,
    ) {
        val updatedList = currentList.toMutableList()


        // Items are matched by id, not by equality, so a stale copy with a different isSelected
        // still finds its entry.
        previousSelectedItem?.run {
            val previousSelectedPosition =
                updatedList.indexOfFirst { it is FaceItem && it.id == previousSelectedItem.id }
            if (previousSelectedPosition != -1) {
                updatedList[previousSelectedPosition] =
                    (updatedList[previousSelectedPosition] as FaceItem).copy(isSelected = false)
            }
        }

        // 2) 새로 선택할 아이템의 isSelected를 true로 변경
        val newPosition = updatedList.indexOfFirst { it is FaceItem && it.id == newSelectedItem.id }
        // When the new item is missing, nothing is selected, but the list is still resubmitted.
        if (newPosition != -1) {
            updatedList[newPosition] = (updatedList[newPosition] as FaceItem).copy(isSelected = true)
        }

        // 수정된 리스트를 다시 submitList 호출
        submitList(updatedList)
    }

    fun findFaceById(uniqueId: Int): FaceItem? =
        currentList.find { it is FaceItem && it.id == uniqueId } as? FaceItem

    fun getFaceItemAt(position: Int): FaceItem? {
        return currentList.getOrNull(position) as? FaceItem
    }

    /**
     * 프로그레스 아이템을 제외한 얼굴 아이템 기준 포지션으로 검색
     */
    fun getFaceItemInList(position: Int): FaceItem? {
        // The position counts faces only, skipping the progress item wherever it sits.
        return getFaceItems().getOrNull(position)
    }

    fun getFaceItems(): List<FaceItem> {
        return currentList.filterIsInstance<FaceItem>()
    }

    override fun onBindViewHolder(holder: BaseRetouchViewHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item)
    }

    /**
     * 'progress_update' payload가 있으면 홀더의 진행률만 업데이트..
     * 이미지가 깜빡이거나 변화되는 경우를 방지함.
     */
    override fun onBindViewHolder(
        holder_: BaseRetouchViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // 'progress_update'라는 페이로드가 있고,
        // 홀더가 ProgressViewHolder일 경우에만 처리
        if (payloads.isNotEmpty() && payloads.contains("progress_update") && holder_ is ProgressViewHolder) {
            // On this path only the progress views are updated, avoiding a full rebind of the
            // item.
            val progressItem = getItem(position) as ProgressItem
            holder_.setProgress(progressItem) // 진행 바와 텍스트만 업데이트
        } else {
            // 그 외의 경우 (다른 아이템을 포함한 전체 업데이트) 기존 로직을 따름
            super.onBindViewHolder(holder_, position, payloads)
        }
    }

    companion object {}


    // getItemViewType()
    // 두 가지 아이템 유형을 구분하고 포지션에 따라 뷰 타입을 반환
    override fun getItemViewType(position: Int): Int {
        // View types 0 and 1 must match the branches in onCreateViewHolder.
        return when (getItem(position)) {
            is FaceItem -> 0
            is ProgressItem -> 1
            else -> throw IllegalArgumentException("Unknown item type")
        }
    }

    //onCreateViewHolder()
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseRetouchViewHolder =
        when (viewType) {
            0 -> FaceViewHolder(
                ItemVideoEditRetouchFaceBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
            )

            1 -> ProgressViewHolder(
                ItemVideoEditRetouchProgressBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
            )

            else -> throw IllegalArgumentException("Unknown view type: $viewType")
        }


    /**
     * 새로운 얼굴 데이터 목록으로 Adapter를 초기화합니다.
     * 얼굴 데이터가 로딩된 후 호출됩니다.
     */
    fun submitFaceItems(faceItems: List<FaceItem>) {
        // The progress item is kept last only while it is still listed. Once removed at 100, it
        // does not come back.
        val updatedList = faceItems.toMutableList<FaceListItem>()

        // 프로그레스 아이템이 아직 목록에 있으면 맨 뒤에 유지합니다.
        val hasProgressItem = currentList.any { it is ProgressItem }
        if (hasProgressItem) {
            updatedList.add(progressItem)
        }
        submitList(updatedList)


    }

    /**
     * 얼굴 감지 진행률을 업데이트합니다.
     */
    fun updateProgress(progress: Int) {
        // 2. 이미 같은 값이면 업데이트를 중단합니다.

        if (progressItem.progress == progress) return

        // When the progress item has already been removed, later updates are ignored.
        val progressItemPosition = currentList.indexOfFirst { it is ProgressItem }
        if (progressItemPosition == -1) return

        // 3. 새로운 작업(100%) 완료 시, progressItem을 리스트에서 제거합니다.
        if (progress >= 100) {
            // At 100 or more the item is dropped without storing the value. progressItem.progress
            // keeps the last value below 100.
            val updatedList = currentList.toMutableList()
            updatedList.removeAt(progressItemPosition)
            submitList(updatedList)
            return
        }

        // The listed instance is changed in place, so a diff would see no change. An explicit
        // payload notify triggers the partial bind.
        progressItem.progress = progress
        notifyItemChanged(progressItemPosition, "progress_update")
    }

    /**
     * 가시성 변화 감지를 위한 onCurrentListChanged() 오버라이드
     */
    override fun onCurrentListChanged(
        previousList: MutableList<FaceListItem>,
        currentList: MutableList<FaceListItem>
    ) {
        // onFacesAppeared fires only when the face count goes from zero to nonzero. It fires again
        // if faces go away and then return.
        val previousFaces = previousList.filterIsInstance<FaceItem>()
        val currentFaces = currentList.filterIsInstance<FaceItem>()



        // 이전 리스트에는 없었고, 현재 리스트에는 있는 경우 (로딩 중이다가 처음으로 얼굴을 발견한 순간)
        if (previousFaces.isEmpty() && currentFaces.isNotEmpty()) {
            // Callback을 통해 Fragment에 이 상태 변화를 알립니다.
            callback.onFacesAppeared()
        }
    }

    interface FaceAvailabilityListener {
        fun onFacesAppeared()
    }

    /** The retouch fragment's form: faces showing up in the list is when a face gets picked. */
    interface Listener : FaceAvailabilityListener {
        fun onFaceSelect()

        override fun onFacesAppeared() = onFaceSelect()
    }

    // The names the retouch fragment calls; each leads to the face-list member above.
    fun getItemAt(position: Int): FaceItem? = getFaceItemAt(position)

    fun findItem(position: Int): FaceItem? = getFaceItemAt(position)

    fun findByUniqueId(uniqueId: Int): FaceItem? = findFaceById(uniqueId)

    fun getItems(): List<FaceItem> = getFaceItems()

    fun submitItems(items: List<FaceListItem>) = submitFaceItems(items.filterIsInstance<FaceItem>())

    fun setProgress(progress: Int) = updateProgress(progress)

    fun updateSelection(previousSelectedItem: FaceListItem?, newSelectedItem: FaceListItem) {
        if (newSelectedItem is FaceItem) updateSelection(previousSelectedItem as? FaceItem, newSelectedItem)
    }
}
