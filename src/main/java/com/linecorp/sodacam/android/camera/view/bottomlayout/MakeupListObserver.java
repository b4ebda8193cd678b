/*
 * Pushes each new makeup list into the adapter. If the view model holds a pending scheme-selected
 * id, it applies that id once: it clicks the item, clears the pending id and scrolls to the
 * selected item. For a non-original selection it also shows the power control and signals an
 * effect change. The adapter is notified of the full data set at the end.
 */
package com.linecorp.sodacam.android.camera.view.bottomlayout;

import androidx.lifecycle.Observer;
import android.support.annotation.Nullable;

import com.linecorp.sodacam.android.makeup.MakeupItem;

import java.util.ArrayList;

class MakeupListObserver implements Observer<ArrayList<MakeupItem>> {
    final BaseCameraBottomLayout bottomLayout;

    MakeupListObserver(BaseCameraBottomLayout bottomLayout) {
        this.bottomLayout = bottomLayout;
    }

    @Override
    public void onChanged(@Nullable ArrayList<MakeupItem> makeupItems) {
        // The copy gives the adapter its own list, separate from the observed value.
        ArrayList<MakeupItem> items = new ArrayList<>(makeupItems);
        bottomLayout.makeupListAdapter.setItems(items);

        if (bottomLayout.makeupViewModel.getSchemeSelectedId() != null) {
            final MakeupItem schemeSelectedItem = bottomLayout.makeupListAdapter.findItemById(bottomLayout.makeupViewModel.getSchemeSelectedId());
            // If the pending id is not in this list, the method returns before clearing the id and
            // before notifyDataSetChanged. The id then stays pending for a later list.
            if (schemeSelectedItem == null) {
                return;
            }
            bottomLayout.makeupListAdapter.onItemClicked(schemeSelectedItem);
            // Clearing the id right after the click makes the scheme selection apply only once.
            bottomLayout.makeupViewModel.setSchemeSelectedId(null);

            // The position looked up is that of the view model's selected item, not
            // schemeSelectedItem. The scroll is posted so that it runs after the pending layout.
            int index = bottomLayout.makeupListAdapter.getItemPosition(bottomLayout.makeupViewModel.getSelectedItem());
            if (index >= 0) {
                bottomLayout.makeupListView.post(() -> bottomLayout.makeupListView.smoothScrollToPosition(index));
            }

            if (!bottomLayout.makeupViewModel.getSelectedItem().isOriginal()) {
                bottomLayout.makeupViewModel.setMakeupPowerVisibility(true);
                bottomLayout.cameraController.getEventController().onEffectChanged();
            }
        }
        bottomLayout.makeupListAdapter.notifyDataSetChanged();
    }
}
