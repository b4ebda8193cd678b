/*
 * Each read builds a new delegate for this fragment; nothing is cached.
 */
package unnamed

import androidx.fragment.app.Fragment
import com.fendezo.workbag.lifecycle.FragmentVisibleLifecycleOwnerDelegate

val Fragment.visibleLifecycleOwner: FragmentVisibleLifecycleOwnerDelegate get() = FragmentVisibleLifecycleOwnerDelegate(this)
