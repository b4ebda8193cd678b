/*
 * Drives undo and redo for proportion slider edits and turns each step into commands and slider
 * resets that the screen collects. Undo and redo of a stack entry send Undo or Redo on one channel
 * and a zero progress reset on another, in that order. The VIP flag is derived from the
 * controller's distortion flags, and the click payload is built from the newest value of each
 * proportion in the undo stack. The undo availability and history flows start eagerly in
 * viewModelScope, so they hold a current value before anything collects them.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.proportion

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.linecorp.sodacam.android.ep.nclick.EPNClickEvent
import com.linecorp.sodacam.android.ep.photo.portrait.feature.proportion.model.EPProportions
import com.linecorp.sodacam.android.ep.undoredo.EPUndoRedoViewModel
import com.fendezo.baobab.editor.image.controller.ImageProportionController
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.rx2.asFlow
import unnamed.CoroutineLauncher
import unnamed.ProportionCommand
import unnamed.ProportionStack
import unnamed.ProportionState

class EPProportionsUndoRedoViewModel(proportionController: ImageProportionController) :
    EPUndoRedoViewModel<ProportionStack>() {

    /**
     * Channel() is unbuffered, so each send waits until a collector takes it; receiveAsFlow hands
     * each value to only one collector.
     */
    private val actionChannel: Channel<ProportionCommand> = Channel()
    val actionFlow: Flow<ProportionCommand> = actionChannel.receiveAsFlow()

    private val stateChannel: Channel<ProportionState> = Channel()
    val stateFlow: Flow<ProportionState> = stateChannel.receiveAsFlow()

    /**
     * Starts as false until the base class's undo availability emits.
     */
    val undoState: StateFlow<Boolean> = undoAvailableFlow
        .stateIn(viewModelScope, SharingStarted.Eagerly, false)

    /**
     * True only when some set flag sits at the index of a VIP proportion; a null result from
     * findUsedVip becomes false.
     */
    val vipState: StateFlow<Boolean?> = proportionController.distortionFlagsSubject
        .map { it.findUsedVip() ?: false }
        .asFlow()
        .stateIn(viewModelScope, SharingStarted.Eagerly, false)

    // Keeps the flags that are set on a VIP proportion at the same index.
    private fun List<Boolean>.findUsedVip(): Boolean? {
        // Example: flags [false, true] with only index 1 VIP keeps [true], giving true; with no
        // match the list is empty and firstOrNull gives null. Indexes past the proportion list
        // count as non-VIP.
        return filterIndexed { index, isUse ->
            val isVip = EPProportions.allProportions().getOrNull(index)?.isVip ?: false
            isUse && isVip
        }.firstOrNull()
    }

    // Most recent value per proportion, walking the stack from the newest entry.
    private fun latestByKey(): Map<EPProportions, Float> {
        // A linked map keeps insertion order, so keys come out newest change first.
        val history = linkedMapOf<EPProportions, Float>()
        // Walking newest first means the first value seen per proportion wins; stack
        // [(A,0.2),(B,0.5),(A,0.7)] gives {A=0.7, B=0.5}.
        undoStack.reversed().forEach {
            if (!history.containsKey(it.item)) {
                history[it.item] = it.value

                // Stops early once every proportion has a value, since older entries can no longer
                // change the result.
                if (history.size == EPProportions.allProportions().size) {
                    return history
                }
            }
        }
        return history
    }

    /** Tooltips and slider resets for the screen. */
    fun eventFlow(): Flow<ProportionState> = stateFlow

    /** Whether the proportions were changed (something to undo). */
    fun modifiedFlow(): StateFlow<Boolean> = undoState

    /**
     * toList takes a snapshot of the stack at each emission; starts empty.
     */
    private val historyState: StateFlow<List<ProportionStack>> =
        undoStackFlow.map { it.toList() }.stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    /** The finished slider changes, oldest first. */
    fun historyFlow(): StateFlow<List<ProportionStack>> = historyState

    /**
     * Same payload as getClickPayload.
     */
    fun nClickData(): EPNClickEvent.Proportions = getClickPayload()

    fun getClickPayload(): EPNClickEvent.Proportions {
        return EPNClickEvent.Proportions(latestByKey())
    }

    /**
     * Undo is sent before the slider reset, so the command reaches its collector first; the item
     * itself is not read.
     */
    override suspend fun onUndoItem(item: ProportionStack) {
        CoroutineLauncher.launch(viewModelScope) {
            actionChannel.send(ProportionCommand.Undo)
            stateChannel.send(ProportionState.SetProgress(0f))
        }
    }

    /**
     * Mirrors onUndoItem with a Redo command.
     */
    override suspend fun onRedoItem(item: ProportionStack) {
        CoroutineLauncher.launch(viewModelScope) {
            actionChannel.send(ProportionCommand.Redo)
            stateChannel.send(ProportionState.SetProgress(0f))
        }
    }

    companion object Factory {

        fun factory(imageProportionController: ImageProportionController): ViewModelProvider.Factory =
            createFactory(imageProportionController)

        fun createFactory(imageProportionController: ImageProportionController): ViewModelProvider.Factory {
            return viewModelFactory {
                // The initializer runs with CreationExtras as its receiver, which is passed on as
                // this.
                initializer {
                    createViewModel(imageProportionController, this)
                }
            }
        }

        private fun createViewModel(
            imageProportionController: ImageProportionController,
            viewModelInitializerScope: CreationExtras,
        ): EPProportionsUndoRedoViewModel {
            return EPProportionsUndoRedoViewModel(imageProportionController)
        }
    }
}
