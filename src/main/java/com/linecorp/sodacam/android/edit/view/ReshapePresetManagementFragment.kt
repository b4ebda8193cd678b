/*
 * Shows the saved reshape presets in a list where the user can rename, delete and drag-reorder
 * them, then writes the edited list back through the preset view model when Done is tapped.
 * setupViews wires the adapter, item spacing and drag helper, then loads the presets and hands
 * them to the adapter. Edits live only in the adapter until saveChanges sends them to
 * replacePresets. handleSaveResult then maps the returned ids onto the presets and the selection,
 * and onSaveFinished hides the panel. Load and save subscriptions share one CompositeDisposable
 * that is cleared in onDestroy.
 */
package com.linecorp.sodacam.android.edit.view

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.internal.StabilityInferred
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.linecorp.sodacam.android.beauty.face.ReshapePresetModel
import com.linecorp.sodacam.android.beauty.face.beauty.GalleryFaceBeautyViewModel
import com.linecorp.sodacam.android.edit.ReshapePresetViewModel
import com.linecorp.sodacam.android.sodacam.databinding.ReshapePresetManagementFragmentBinding
import com.linecorp.sodacam.android.utils.CustomAlertDialog
import com.fendezo.soda.android.R
import unnamed.AnalyticsLogger
import io.reactivex.disposables.CompositeDisposable
import unnamed.DensityUtils
import unnamed.HandlerUtils
import io.reactivex.schedulers.Schedulers as IoScheduler
import unnamed.addToDisposables
import unnamed.composeMaybeSubscribeOnMain
import unnamed.composeSingleObserveOnMain

@StabilityInferred(parameters = 0)
class ReshapePresetManagementFragment : Fragment() {

    private lateinit var binding: ReshapePresetManagementFragmentBinding
    private lateinit var reshapeManagementListAdapter: ReshapeManagementListAdapter
    private lateinit var itemTouchHelper: ItemTouchHelper
    /**
     * Scoped to the parent fragment when there is one, otherwise to the activity, so
     * selectedTrackId, showing and changeSubject are shared with the host screen.
     */
    private val presetViewModel: ReshapePresetViewModel by lazy {
        createPresetViewModel()
    }
    /**
     * Always activity-scoped, unlike presetViewModel; used only to emit the hide event for this
     * panel.
     */
    private val faceBeautyViewModel: GalleryFaceBeautyViewModel by lazy {
        createFaceBeautyViewModel()
    }

    /**
     * Disposed only in onDestroy, not when the view is destroyed, so a save still running after
     * the view goes away keeps going until then.
     */
    private val disposables = CompositeDisposable()

    companion object {
        private val TAG = ReshapePresetManagementFragment::class.java.simpleName
        val tag: String
            get() = TAG

        fun newInstance(): ReshapePresetManagementFragment {
            return ReshapePresetManagementFragment()
        }
    }

    private fun observePresetList(it: List<ReshapePresetModel>) {
        // Defers setList through HandlerUtils.post instead of calling it straight from the
        // subscribe callback.
        HandlerUtils.post {
            applyAdapterList(it)
        }
    }

    private fun applyAdapterList(it: List<ReshapePresetModel>) {
        reshapeManagementListAdapter.setList(it)
    }

    private fun createPresetViewModel(): ReshapePresetViewModel {
        return ViewModelProvider(parentFragment ?: requireActivity())[ReshapePresetViewModel::class.java]
    }

    private fun saveChanges() {
        // The same list instance is passed to handleSaveResult, so returned ids are paired by
        // position with exactly the presets that were saved.
        val presets = reshapeManagementListAdapter.presets

        // Both subscribe and observe run on the io scheduler, so handleSaveResult and
        // onSaveFinished run off the main thread. doFinally runs after success or error, so the
        // panel closes either way.
        presetViewModel.replacePresets(presets)
            .subscribeOn(IoScheduler.io())
            .observeOn(IoScheduler.io())
            .doFinally { onSaveFinished() }
            .subscribe({
                handleSaveResult(presets, it)
            }, { logError(it) })
            .addToDisposables(disposables)
    }

    // Assigns the saved ids to the presets and carries the current selection over to its new id.
    private fun handleSaveResult(
        presets: List<ReshapePresetModel>,
        it: List<Long>
    ) {
        // Ids are matched by index. If the counts differ, nothing is updated and changeSubject
        // does not emit. Example: old ids [3,7,9], selected 7, returned [10,11,12]. Selection
        // becomes 11 and the ids become [10,11,12].
        if (presets.size == it.size) {
            var setSelectedTrackId = false
            presets.mapIndexed { index, reshapePresetModel ->
                if (reshapePresetModel.id == presetViewModel.selectedTrackId && !setSelectedTrackId) {
                    presetViewModel.selectedTrackId = it[index].toInt()
                    // The flag stops a later preset whose old id equals the freshly assigned
                    // selection id from remapping the selection a second time.
                    setSelectedTrackId = true
                }
                reshapePresetModel.id = it[index].toInt()
            }
            if (!setSelectedTrackId) {
                // The selected preset was not in the saved list, for example because it was
                // deleted, so the selection is cleared to -1.
                presetViewModel.selectedTrackId = -1
            }

            // Emits the same list objects whose ids were just overwritten.
            presetViewModel.changeSubject.onNext(presets)
        }
    }

    private fun logError(it: Throwable) {
        it.printStackTrace()
    }

    private fun onSaveFinished() {
        // Any exception from onNext is swallowed so that showing is still reset below.
        try {
            faceBeautyViewModel.showPresetManagementEvent.onNext(false)
        } catch (e: Exception) {
        }
        presetViewModel.showing = false
    }

    private fun showRenameDialog(reshapePresetModel: ReshapePresetModel) {
        val dialog = ReshapePresetRenameDialogFragment.newInstance(reshapePresetModel.title)
        // showNow commits the dialog synchronously, and the listener is attached right after. The
        // new name goes only to the adapter and is written on Done.
        dialog.showNow(parentFragmentManager, "")
        dialog.setListener(object: ReshapePresetRenameDialogFragment.RenameListener {
            override fun onRenamed(name: String) {
                reshapeManagementListAdapter.renamePreset(reshapePresetModel, name)
            }
        })
    }

    private fun removePreset(reshapePresetModel: ReshapePresetModel) {
        // Removal is local to the adapter until saveChanges runs.
        reshapeManagementListAdapter.removePreset(reshapePresetModel)
    }

    private fun createFaceBeautyViewModel(): GalleryFaceBeautyViewModel {
        return ViewModelProvider(requireActivity()).get(GalleryFaceBeautyViewModel::class.java)
    }

    /**
     * Hides the panel without calling saveChanges, so adapter edits are not passed to
     * replacePresets.
     */
    private fun onCloseClick(view: View) {
        AnalyticsLogger.log("edit", "distortion", "mySettingClose")
        try {
            faceBeautyViewModel.showPresetManagementEvent.onNext(false)
        } catch (e: Exception) {
        }
        presetViewModel.showing = false
    }

    private fun onDoneClick(view: View) {
        AnalyticsLogger.log("edit", "distortion", "mySettingDone")
        saveChanges()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment manager adds the returned root itself.
        val binding = ReshapePresetManagementFragmentBinding.inflate(
            inflater,
            container,
            false
        )

        // Lets data-bound expressions in the layout follow the view lifecycle rather than the
        // fragment's.
        binding.lifecycleOwner = viewLifecycleOwner
        this.binding = binding
        return binding.root
    }

    override fun onDestroy() {
        disposables.dispose()
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupViews()
    }

    fun setupViews() {
        reshapeManagementListAdapter = ReshapeManagementListAdapter(object: ReshapeManagementListAdapter.ReshapeActionListener {
            override fun onDragStart(reshapeManagementViewHolder: ReshapeManagementViewHolder) {
                // itemTouchHelper is assigned later in setupViews. It only has to exist before a
                // drag begins, and that happens only after the list is shown.
                itemTouchHelper.startDrag(reshapeManagementViewHolder)
            }

            override fun onModifyClick(reshapePresetModel: ReshapePresetModel) {
                AnalyticsLogger.log("edit", "distortion", "mySettingRename")
                showRenameDialog(reshapePresetModel)
            }

            override fun onDeleteClick(reshapePresetModel: ReshapePresetModel) {
                // The preset is removed only from the positive button. The negative handler is
                // empty.
                CustomAlertDialog.Builder(requireActivity())
                    .setContentRes(R.string.edit_reshape_my_setting_delete_alert)
                    .setPositiveButton(R.string.common_delete) { _, _ ->
                        AnalyticsLogger.log("edit", "distortion", "mySettingDelete")
                        removePreset(reshapePresetModel)
                    }
                .setNegativeButton(R.string.common_cancel) { _, _ ->

                }
                .show()
            }

        })
        binding.recyclerView.adapter = reshapeManagementListAdapter
        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        binding.recyclerView.addItemDecoration(object: RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                // Adds a 5dp bottom gap to every item but the last. With 4 items, positions 0 to 2
                // get the gap and position 3 does not.
                val lastPosition = parent.getChildAdapterPosition(view)
                if (lastPosition != reshapeManagementListAdapter.itemCount - 1) {
                    outRect.bottom = DensityUtils.dp(5f)
                }
            }
        })

        itemTouchHelper = ItemTouchHelper(
            PresetManagementDragDropHelperCallback(object :
                PresetManagementDragDropHelperCallback.DragDropListener {
                // Each step of a drag moves the item in the adapter at once. Returning true tells
                // ItemTouchHelper the move was applied.
                override fun onMove(
                    fromPosition: Int,
                    toPosition: Int,
                    sourceViewHolder: ReshapeManagementViewHolder,
                    targetViewHolder: ReshapeManagementViewHolder
                ): Boolean {
                    AnalyticsLogger.log("edit", "distortion", "mySettingChangeOrder")
                    isOrderChanged = true
                    reshapeManagementListAdapter.movePreset(fromPosition, toPosition)
                    return true
                }

                // Called when the drag or swipe interaction ends. It resets the flag set in
                // onMove.
                override fun onClear(viewHolder: RecyclerView.ViewHolder) {
                    if (isOrderChanged) {
                        isOrderChanged = false
                    }
                }

                // Swipe is left as a no-op.
                override fun onSwiped(holder: RecyclerView.ViewHolder, direction: Int) {

                }

                private var isOrderChanged: Boolean = false
            })
        )
        itemTouchHelper.attachToRecyclerView(binding.recyclerView)

        binding.closeButton.setOnClickListener(this::onCloseClick)
        binding.confirmText.setOnClickListener(this::onDoneClick)

        // Presets are loaded each time the view is created, and the result is passed to
        // observePresetList.
        presetViewModel.loadPresets()
            .composeMaybeSubscribeOnMain()
            .composeSingleObserveOnMain()
            .subscribe(this::observePresetList)
            .addToDisposables(disposables)
    }
}
