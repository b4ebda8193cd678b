package unnamed

import androidx.fragment.app.Fragment

/** The fragment's activity as its MediaProvider, looked up on first use (after attach). */
fun lazyHost(fragment: Fragment): Lazy<MediaProvider> = lazy { fragment.requireActivity() as MediaProvider }
