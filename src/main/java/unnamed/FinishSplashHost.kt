package unnamed

import androidx.fragment.app.FragmentManager

/**
 * The screen that hosts the finish splash: it gives the fragment manager the splash is shown in,
 * and finishes itself once the splash is done.
 */
interface FinishSplashHost {
    fun provideFragmentManager(): FragmentManager

    fun finish()
}
