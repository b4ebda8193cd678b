/*
 * Bridges an UndoRedoController to the UI by turning its Rx undo and redo streams into
 * deduplicated flows and state. undo() and redo() send a render event that carries a callback.
 * When that callback is given a command, the view model emits the matching CommandPushMenuItem on
 * events. Render events and menu items travel on separate streams.
 */
package com.linecorp.sodacam.android.ep.undoredo

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.asFlow
import unnamed.CommandPushMenuItem
import unnamed.ControllerOwner
import unnamed.UndoRedoController

class EPLayerUndoRedoViewModel(
        private val controller: UndoRedoController,
) : ViewModel() {

    companion object {

        /**
         * The factory pulls undoRedoController from the given owner each time it creates a view
         * model.
         */
        fun createFactory(controllerOwner: ControllerOwner): ViewModelProvider.Factory {
            return viewModelFactory {
                initializer {
                    createViewModel(controllerOwner, this)
                }
            }
        }

        private fun createViewModel(
                controllerOwner: ControllerOwner,
                extras: CreationExtras,
        ): EPLayerUndoRedoViewModel {
            return EPLayerUndoRedoViewModel(controllerOwner.undoRedoController)

        }
    }

    /**
     * A default Channel is rendezvous: send in undo or redo suspends until a renderEvents
     * collector takes the event, and receiveAsFlow gives each event to just one collector.
     */
    private val eventChannel: Channel<EPLayerUndoRedoRenderEvent> = Channel()
    val renderEvents = eventChannel.receiveAsFlow()
    /**
     * With no replay or buffer, an emitted menu item reaches only subscribers present at that
     * moment.
     */
    private val mutableEvents = MutableSharedFlow<CommandPushMenuItem>()
    val events = mutableEvents.asSharedFlow()
    val undoable = controller.getUndoable().distinctUntilChanged().asFlow()
    val redoable = controller.getRedoable().distinctUntilChanged().asFlow()
    /**
     * True when either side is available, for example undoable true and redoable false gives true;
     * it starts false and collects eagerly in viewModelScope.
     */
    val isUndoRedoVisible = combine(undoable, redoable) { undo, redo -> undo || redo }.stateIn(viewModelScope, SharingStarted.Eagerly, false)
    val undoEnabled = controller.getUndoStackSize().distinctUntilChanged().asFlow()
    val redoEnabled = controller.getRedoStackSize().distinctUntilChanged().asFlow()
    /**
     * Reads false until the controller's first undoable value arrives.
     */
    val canUndoState: StateFlow<Boolean> = undoable.stateIn(viewModelScope, SharingStarted.Eagerly, false)

    fun undo() {
        viewModelScope.launch {
            // If the callback gets a non-null command, its commandType and detailType become an
            // Undo menu item; null emits nothing.
            eventChannel.send(
                    EPLayerUndoRedoRenderEvent.Undo { command ->
                        command?.let {
                            // emit is a suspend call, so it runs in its own coroutine on
                            // viewModelScope.
                            viewModelScope.launch {
                                mutableEvents.emit(CommandPushMenuItem.Undo(it.commandType, it.detailType))
                            }
                        }
                    })
        }
    }

    fun redo() {
        viewModelScope.launch {
            // Same flow as undo, but a non-null command becomes a Redo menu item.
            eventChannel.send(
                    EPLayerUndoRedoRenderEvent.Redo { command ->
                        command?.let {
                            viewModelScope.launch {
                                mutableEvents.emit(CommandPushMenuItem.Redo(it.commandType, it.detailType))
                            }
                        }
                    })
        }
    }
}
