/*
 * Creates a floating banner lazily for a fragment, and formats a remaining time in milliseconds as
 * days plus hh:mm:ss. floatingBanner packs its arguments into a factory and hands it to
 * SodaFloatingBannerLazy, which calls the factory only when the banner is first read.
 */
package com.linecorp.sodacam.android.san.floatingbanner

import androidx.fragment.app.FragmentActivity
import android.content.Context
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import com.fendezo.soda.android.R
import kotlinx.coroutines.flow.Flow
import kotlin.Lazy as LazyValue
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * ownerProducer defaults to viewLifecycleOwner, so by default the banner follows the fragment's
 * view lifecycle.
 */
fun Fragment.floatingBanner(
    ownerProducer: () -> LifecycleOwner = { viewLifecycleOwner },
    position: String,
    activityProvider: () -> FragmentActivity,
    bottomMarginProvider: () -> Int,
    rootViewProvider: () -> ViewGroup?,
    defaultVisibleState: SodaFloatingBanner.VisibleState = SodaFloatingBanner.VisibleState.VISIBLE_REQUIRED,
    visibleStateFlowProvider: () -> Flow<Boolean>? = { null },
    checkIsUsable: () -> Boolean = { true },
    checkIsVisible: () -> Boolean = { true }
): LazyValue<SodaFloatingBanner> = SodaFloatingBannerLazy(
    ownerProducer = ownerProducer,
    visibleStateFlowProvider = visibleStateFlowProvider,
    factoryProducer = {
        SodaFloatingBanner(
            position = position,
            activityProvider = activityProvider,
            bottomMarginProvider = bottomMarginProvider,
            rootViewProvider = rootViewProvider,
            checkIsUsable = checkIsUsable,
            checkIsVisible = checkIsVisible,
            defaultVisibleState = defaultVisibleState,
        )
    }
)

/**
 * Zero or negative input gives zero days with the plural unit and 00:00:00. For example,
 * 90,061,000 ms becomes 90,061 s, which is 1 day, 1 hour, 1 minute and 1 second, so the result is
 * "1" + the single unit + " 01:01:01".
 */
fun formatRemainingTime(remainingTime: Long, context: Context) : String {
    val validTime = if (remainingTime > 0) {
        // Integer division drops the sub-second part, so 1,999 ms counts as 1 s.
        remainingTime.div(1000)
    } else {
        0L
    }
    val days: Long = TimeUnit.SECONDS.toDays(validTime)
    // The modulo keeps hours, minutes and seconds within their unit ranges; days is not capped.
    val hours: Long = TimeUnit.SECONDS.toHours(validTime) % 24
    val minutes: Long = TimeUnit.SECONDS.toMinutes(validTime) % 60
    val seconds: Long = validTime % 60

    // Only exactly one day uses the singular unit; zero days uses the plural.
    val dayUnitTxt = if (days == 1L) {
        context.getString(R.string.common_day_unit_single)
    } else {
        context.getString(R.string.common_day_unit_plural)
    }
    return String.format(
        Locale.getDefault(),
        "%d%s %02d:%02d:%02d",
        days,
        dayUnitTxt,
        hours,
        minutes,
        seconds
    )
}
