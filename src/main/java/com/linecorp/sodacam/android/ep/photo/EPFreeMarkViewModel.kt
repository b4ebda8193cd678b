/*
 * Decides per portrait menu whether the AI Flash free-use mark shows, by combining subscription
 * state with the free count kept in AppPreferences. countFlow mirrors that preference only at
 * construction and on each refresh() call, so callers must refresh after the count changes.
 */
package com.linecorp.sodacam.android.ep.photo

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.linecorp.sodacam.android.ep.photo.portrait.model.EPPortraitMenu
import com.linecorp.sodacam.android.purchase.SubscriptionManager
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.rx2.asFlow
import unnamed.AppPreferences

/**
 * Manages the free usage count of AI Flash.
 */
class EPFreeMarkViewModel : ViewModel() {
    private val countFlow = MutableStateFlow(AppPreferences.getInstance().aiFlashFreeCountLeft)

    private val countState = countFlow.asStateFlow()

    fun refresh() {
        countFlow.value = AppPreferences.getInstance().aiFlashFreeCountLeft
    }

    /**
     * Reads the preference directly at evaluation time, so a stale countState alone cannot show
     * the mark.
     */
    private fun hasFreeMarks(): Boolean {
        return AppPreferences.getInstance().aiFlashFreeCountLeft > 0
    }

    fun isPurchased(): Boolean {
        return SubscriptionManager.isSubscribed()
    }

    /**
     * For AI_FLASH, startWith seeds the current subscription so combine can emit at once:
     * unsubscribed with count 2 gives true, then a true purchase result gives false. Every other
     * menu gets a constant false.
     */
    fun getFreeMarkFlow(item: EPPortraitMenu) = when (item) {
        EPPortraitMenu.AI_FLASH -> combine(
            SubscriptionManager.purchaseResultSubject.startWith(isPurchased()).asFlow(),
            countState
        ) { isPurchased, count ->
            !isPurchased && count > 0 && hasFreeMarks()
        }.distinctUntilChanged()

        else -> flowOf(false)
    }

    companion object {
        fun getFactory() = viewModelFactory {
            initializer {
                EPFreeMarkViewModel()
            }
        }
    }
}
