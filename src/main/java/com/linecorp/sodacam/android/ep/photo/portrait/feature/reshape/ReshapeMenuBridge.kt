package com.linecorp.sodacam.android.ep.photo.portrait.feature.reshape

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.linecorp.sodacam.android.ep.common.loading.CommonEditLoading
import com.linecorp.sodacam.android.ep.common.widget.partial_option_toggle.PartialOptionToggleView
import com.linecorp.sodacam.android.ep.photo.portrait.feature.reshape.list.EPReshapeMenuAdapter
import com.linecorp.sodacam.android.ep.photo.portrait.feature.reshape.model.EPFaceShapeItem
import com.linecorp.sodacam.android.ep.photo.portrait.feature.reshape.model.ReshapeListItem
import com.linecorp.sodacam.android.ep.photo.portrait.feature.reshape.model.ReshapeMenuModel
import com.linecorp.sodacam.android.infra.widget.SodaPowerSeekBar
import com.linecorp.sodacam.android.sodacam.databinding.FragmentEditPhotoPortraitReshapeBinding
import com.linecorp.sodacam.android.view.widget.EditTabLayout
import com.fendezo.common.beauty.domain.model.BeautyBase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import unnamed.FaceShapeStateSource
import unnamed.ReshapeDataSource
import unnamed.ReshapeGroupListener
import unnamed.ReshapeGroupStateProvider
import unnamed.ReshapeItemListener
import unnamed.ReshapeListener
import unnamed.ReshapeMenuGroup

/*
 * The reshape screen builds its menu from groups and items (ReshapeMenuModel) and listens to it
 * through group and item listeners; the menu adapter shows ReshapeListItem rows through its row
 * listeners. These helpers join the two: the rows stand for the models, and the row listeners ask
 * the screen's listeners.
 */

/** The menu adapter over the screen's group and item listeners. */
fun EPReshapeMenuAdapter(
    groupListener: ReshapeGroupListener,
    groupStateProvider: ReshapeGroupStateProvider,
    itemListener: ReshapeItemListener
): EPReshapeMenuAdapter {
    val groupHolder = arrayOfNulls<ReshapeMenuGroup>(1)
    val toggleSource = object : ReshapeDataSource {
        override fun getCount(): Int = groupListener.getSpacing()

        // Open while the group is the expanded one.
        override fun getEventFlow(): Flow<Boolean> = groupListener.expandedGroupFlow().map { it != null }

        // The group's marker shows while the group (a face shape) is selected.
        override fun getStateFlow(): Flow<Boolean> = groupListener.selectedGroupFlow().map { it != null }

        override fun reset() {
            groupHolder[0]?.let { groupListener.onClickGroup(it, 0) }
        }

        override fun setModel(model: EPFaceShapeItem, position: Int) {
            itemListener.onClickItem(ReshapeMenuModel.Item(model), position)
        }
    }
    val faceShapeSource = object : FaceShapeStateSource {
        override fun selectedState(item: EPFaceShapeItem): Flow<Boolean> =
            itemListener.isSelectedFlow(ReshapeMenuModel.Item(item))
    }
    val reshapeListener = object : ReshapeListener {
        override fun onItemClick(item: ReshapeListItem.Reshape, position: Int) =
            itemListener.onClickItem(ReshapeMenuModel.Item(item), position)

        override fun selectedState(item: ReshapeListItem.Reshape): Flow<Boolean> =
            itemListener.isSelectedFlow(ReshapeMenuModel.Item(item))

        override fun modifiedState(item: ReshapeListItem.Reshape): Flow<Pair<Boolean, Boolean>> =
            combine(
                itemListener.appliedFlow(ReshapeMenuModel.Item(item)),
                itemListener.enabledFlow(ReshapeMenuModel.Item(item))
            ) { applied, enabled -> applied to enabled }

        override fun newState(item: ReshapeListItem.Reshape): Flow<Boolean> =
            itemListener.newMarkFlow(ReshapeMenuModel.Item(item))

        override fun iconState(item: ReshapeListItem.Reshape): Flow<Boolean> =
            itemListener.appliedFlow(ReshapeMenuModel.Item(item))
    }
    return EPReshapeMenuAdapter(toggleSource, faceShapeSource, reshapeListener).also {
        menuGroups[it] = groupHolder
    }
}

private val menuGroups = java.util.WeakHashMap<EPReshapeMenuAdapter, Array<ReshapeMenuGroup?>>()

private fun ReshapeMenuModel.toListItem(): ReshapeListItem? = when (this) {
    is ReshapeMenuGroup -> toggleItem
    is ReshapeMenuModel.Item -> reshapeItem as? ReshapeListItem
    else -> null
}

/** Shows the menu models (groups and items) as rows. */
@JvmName("submitMenuList")
fun EPReshapeMenuAdapter.submitList(list: List<ReshapeMenuModel>) = submitList(list, null)

/** Shows the menu models as rows and runs [onCommitted] once the rows are in place. */
@JvmName("submitMenuList")
fun EPReshapeMenuAdapter.submitList(list: List<ReshapeMenuModel>, onCommitted: (() -> Unit)?) {
    menuGroups[this]?.set(0, list.filterIsInstance<ReshapeMenuGroup>().firstOrNull())
    submitList(list.mapNotNull { it.toListItem() }, onCommitted?.let { Runnable(it) })
}

/** The row of the item with this beauty (a face shape counts as in the face shape group), or -1. */
fun EPReshapeMenuAdapter.findPosition(beauty: BeautyBase): Int {
    val index = indexOfBeauty(beauty)
    if (index >= 0) return index
    return currentList.indexOfFirst { row ->
        row is ReshapeListItem.FaceShapeToggleItem && row.list.any { it.beauty.keyName == beauty.keyName }
    }
}

/*
 * The reshape screen's names for the views of its layout.
 */
internal val FragmentEditPhotoPortraitReshapeBinding.categoryTab: EditTabLayout get() = categoryLayout
internal val FragmentEditPhotoPortraitReshapeBinding.layoutMenu: ConstraintLayout get() = containerControl
internal val FragmentEditPhotoPortraitReshapeBinding.layoutSeekBar: SodaPowerSeekBar get() = seekBar
internal val FragmentEditPhotoPortraitReshapeBinding.reshapePresetList: RecyclerView get() = reshapePresetListView
internal val FragmentEditPhotoPortraitReshapeBinding.partialOptionView: PartialOptionToggleView get() = togglePartial
internal val FragmentEditPhotoPortraitReshapeBinding.textMenuName: TextView get() = tooltipNameTextView
internal val FragmentEditPhotoPortraitReshapeBinding.loadingView: CommonEditLoading get() = viewLoading
internal val FragmentEditPhotoPortraitReshapeBinding.touchArea: View get() = tooltipTouchView
