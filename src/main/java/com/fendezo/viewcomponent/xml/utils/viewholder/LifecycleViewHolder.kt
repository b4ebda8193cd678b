/*
 * A RecyclerView holder base that ties each bound item to the lifecycle of the window its view is
 * attached to. On bind, once the view is attached, it makes a new coroutine scope, finds the
 * lifecycle owner up the view tree and passes scope, owner and item to onLifecycleAttached. On
 * detach it cancels that scope and clears the held state. Subclasses start flow collection with
 * the collect helpers from inside onLifecycleAttached. Each helper collects only while the
 * lifecycle is at least minActiveState, STARTED by default.
 */
package com.fendezo.viewcomponent.xml.utils.viewholder

import android.content.Context
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.flowWithLifecycle
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import unnamed.DispatcherProvider

abstract class LifecycleViewHolder<T>(view: View) : RecyclerView.ViewHolder(view) {

  /**
   * Cleared to null on detach; the listeners pass the bind parameter, not this field, to
   * onLifecycleAttached.
   */
  private var item: Any? = null
  private var lifecycleOwner: LifecycleOwner? = null

  /**
   * The scope of the current attachment; the previous one is cancelled before it is replaced, so
   * coroutines from an earlier bind stop.
   */
  protected var holderScope: CoroutineScope? = null
    private set

  open fun bind(item: T) {
    this.item = item

    // An attached view is set up at once; an unattached one waits for onViewAttachedToWindow.
    if (itemView.isAttachedToWindow) {
      val scope = CoroutineScope(DispatcherProvider.main().immediate)
      holderScope?.cancel()
      holderScope = scope
      // With no lifecycle owner in the view tree, onLifecycleAttached is skipped and
      // lifecycleOwner stays null, but the new scope is still kept.
      lifecycleOwner = itemView.findViewTreeLifecycleOwner()?.also { owner ->
        onLifecycleAttached(scope, owner, item)
      }
    } else {
      itemView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(v: View) {
          // The listener is removed on the next detach, so it runs once per bind. Each bind adds a
          // new one.
          val scope = CoroutineScope(DispatcherProvider.main().immediate)
          holderScope?.cancel()
          holderScope = scope
          lifecycleOwner = v.findViewTreeLifecycleOwner()?.also { owner ->
            onLifecycleAttached(scope, owner, item)
          }
        }

        override fun onViewDetachedFromWindow(v: View) {
          itemView.removeOnAttachStateChangeListener(this)
          holderScope?.cancel()
          holderScope = null
          lifecycleOwner = null
          this@LifecycleViewHolder.item = null
        }
      })
    }

    // For an unattached view the state is cleared now and the pending listener rebuilds it on
    // attach; for an attached view a one-shot listener clears it on the next detach.
    if (!itemView.isAttachedToWindow) {
      holderScope?.cancel()
      holderScope = null
      lifecycleOwner = null
      this.item = null
    } else {
      // Release the scope and bound state once the view leaves the window
      itemView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(v: View) = Unit

        override fun onViewDetachedFromWindow(v: View) {
          itemView.removeOnAttachStateChangeListener(this)
          holderScope?.cancel()
          holderScope = null
          lifecycleOwner = null
          this@LifecycleViewHolder.item = null
        }
      })
    }
  }

  open fun onLifecycleAttached(
    holderScope: CoroutineScope,
    lifecycleOwner: LifecycleOwner,
    item: T
  ) = Unit

  protected fun Flow<Any?>.collectWithBlock(
    scope: CoroutineScope,
    lifecycleOwner: LifecycleOwner,
    minActiveState: Lifecycle.State = Lifecycle.State.STARTED,
    block: suspend (Any?, Boolean) -> Unit
  ) {
    // Marks the first value the block sees: for emissions a then b, the block gets (a, true) then
    // (b, false). It is not reset when flowWithLifecycle restarts collection after the lifecycle
    // drops and comes back.
    var isFirst = true

    scope.launch {
      flowWithLifecycle(lifecycleOwner, minActiveState).collect {
        block.invoke(it, isFirst)
        if (isFirst) isFirst = false
      }
    }
  }

  protected fun Flow<Any?>.collectWithValue(
    scope: CoroutineScope,
    lifecycleOwner: LifecycleOwner,
    minActiveState: Lifecycle.State = Lifecycle.State.STARTED,
    value: Any?,
    block: suspend (Any?, Boolean) -> Unit
  ) {
    var isFirst = true
    scope.launch {
      // isFirst stays true after this call, so the first flow value also gets true: value v then
      // emissions a and b give (v, true), (a, true), (b, false).
      block.invoke(value, isFirst)
      flowWithLifecycle(lifecycleOwner, minActiveState).collect {
        block.invoke(it, isFirst)
        if (isFirst) isFirst = false
      }
    }
  }

  protected fun Flow<Any?>.collectWithReceiver(
    scope: CoroutineScope,
    lifecycleOwner: LifecycleOwner,
    minActiveState: Lifecycle.State = Lifecycle.State.STARTED,
    value: Any?,
    block: suspend (Any?) -> Unit
  ) {
    scope.launch {
      // The seed value reaches the block before the flow's values.
      block(value)
      flowWithLifecycle(lifecycleOwner, minActiveState).collect(block::invoke)
    }
  }

  protected fun Flow<Any?>.collectWithDefaultBlock(
    scope: CoroutineScope,
    lifecycleOwner: LifecycleOwner,
    minActiveState: Lifecycle.State = Lifecycle.State.STARTED,
    defaultBlock: suspend () -> Unit,
    block: suspend (Any?, Boolean) -> Unit
  ) {
    var isFirst = true

    scope.launch {
      // Runs once at launch, before any emission, and is not gated by minActiveState.
      defaultBlock()
      flowWithLifecycle(lifecycleOwner, minActiveState).collect {
        block.invoke(it, isFirst)
        if (isFirst) isFirst = false
      }
    }
  }

  protected fun Flow<Any?>.collectWithDefaultFunction(
    scope: CoroutineScope,
    lifecycleOwner: LifecycleOwner,
    minActiveState: Lifecycle.State = Lifecycle.State.STARTED,
    defaultBlock: suspend () -> Unit,
    block: suspend (Any?) -> Unit
  ) {
    scope.launch {
      defaultBlock()
      flowWithLifecycle(lifecycleOwner, minActiveState).collect(block::invoke)
    }
  }

  protected fun Flow<Any?>.collectWithFunction(
    scope: CoroutineScope,
    lifecycleOwner: LifecycleOwner,
    minActiveState: Lifecycle.State = Lifecycle.State.STARTED,
    block: suspend (Any?) -> Unit
  ) {
    scope.launch {
      flowWithLifecycle(lifecycleOwner, minActiveState).collect(block::invoke)
    }
  }

  /**
   * Values are dropped; only the upstream's side effects happen, while the lifecycle is at least
   * minActiveState.
   */
  private fun Flow<Any?>.collect(
    scope: CoroutineScope,
    lifecycleOwner: LifecycleOwner,
    minActiveState: Lifecycle.State
  ) {
    scope.launch {
      flowWithLifecycle(lifecycleOwner, minActiveState).collect()
    }
  }

  /**
   * Passes the owner's Lifecycle to the androidx flowWithLifecycle overload, which collects
   * upstream only while at least minActiveState and cancels it below that state.
   */
  private fun Flow<Any?>.flowWithLifecycle(
    lifecycleOwner: LifecycleOwner,
    minActiveState: Lifecycle.State
  ): Flow<Any?> {
    return flowWithLifecycle(lifecycleOwner.lifecycle, minActiveState)
  }

  protected val context: Context
    get() = itemView.context
}
