/*
 * Contract for portrait menus keyed by an anchor: per-anchor state and event flows, showing a menu
 * over a view inside a coroutine scope, and moving an anchor by an offset.
 */
package unnamed;

import android.view.View;

import com.linecorp.sodacam.android.ep.photo.portrait.model.PortraitMenuAnchor;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.flow.Flow;

public interface PortraitMenuController {
  Flow menuStateFlow(PortraitMenuAnchor anchor);

  Flow menuEventFlow(PortraitMenuAnchor anchor);

  void showMenu(CoroutineScope scope, View anchorView, PortraitMenuAnchor anchor, int anchorType);

  void updateAnchorOffset(PortraitMenuAnchor anchor, int offset);
}
