/*
 * Receives requests to select a style, filter or makeup item, to reset, or to switch tabs, and
 * applies them to the bottom event layout it wraps. When a request arrives through a scheme and
 * its id is not yet known, each select method first refreshes that item list. It then does one of
 * two things. While the list is empty, still loading, or CameraTakeFragment.cameraEnabled is set,
 * it stores the id on the view model. Otherwise it finds the item and selects it at once. A
 * non-original selection turns on the power control and calls onSchemeApplied.
 */
package com.linecorp.sodacam.android.camera.view.bottomlayout;

import com.linecorp.sodacam.android.camera.model.CameraModel;
import com.linecorp.sodacam.android.camera.view.CameraTakeFragment;
import com.linecorp.sodacam.android.filter.adapter.filterListAdapter.model.SodaFilterListModel;
import com.linecorp.sodacam.android.makeup.MakeupItem;
import com.linecorp.sodacam.android.scheme.SchemeEvent;
import com.linecorp.sodacam.android.scheme.SchemeSender;
import com.linecorp.sodacam.android.style.model.StyleItem;

/**
 * Holds no state of its own; every read and write goes through eventLayout and its view models,
 * adapters and controllers.
 */
class BottomLayoutSchemeListener implements SchemeSender.SchemeSenderListener {
    final CameraBottomEventLayout eventLayout;

    BottomLayoutSchemeListener(CameraBottomEventLayout layout) {
        this.eventLayout = layout;
    }

    @Override
    public void onStyleSelected(int styleSchemeSelectedId, boolean calledByScheme) {
        // Only for scheme calls: if the id is missing from the current style items, it is recorded
        // before initStyleListItems rebuilds the list.
        if (calledByScheme && eventLayout.styleViewModel.isNotItemInCurrentItems((long) styleSchemeSelectedId)) {
            eventLayout.styleViewModel.setSchemeSelectedId((long) styleSchemeSelectedId);
            eventLayout.styleViewModel.initStyleListItems();
        }

        // Deferred path: when there is nothing to select yet, or the camera flag is set, the id is
        // only stored through setSchemeSelectedId and addMarketItem. No item is clicked, scrolled
        // to or announced.
        if (eventLayout.styleListAdapter.getItems().isEmpty() || eventLayout.styleViewModel.isLoading() || CameraTakeFragment.cameraEnabled) {
            eventLayout.styleViewModel.setSchemeSelectedId((long) styleSchemeSelectedId);
            eventLayout.styleViewModel.addMarketItem((long) styleSchemeSelectedId);
        } else {
            StyleItem item = eventLayout.styleViewModel.findItemInCurrentItems(styleSchemeSelectedId);
            if (item != null) {
                // The adapter decides whether the click happens, based on download state.
                eventLayout.styleListAdapter.clickItemIfDownloaded(item);
                eventLayout.scrollToSelectedItem();
                eventLayout.cameraController.getEventController().onSchemeApplied();
            }
            // Runs whether or not the id was found, so it tests whatever style is currently
            // selected; an original selection returns without showing the power control.
            if (eventLayout.styleViewModel.getSelectedItem().isOriginal()) {
                return;
            }
            eventLayout.styleViewModel.setStylePowerVisibility(true);
            eventLayout.cameraController.getEventController().onSchemeApplied();

        }
    }

    @Override
    public void onFilterSelected(int filterSchemeSelectedId, boolean calledByScheme) {
        if (calledByScheme) {
            // Unlike styles, a scheme call for an unknown filter id forces a re-read of database
            // data rather than storing the id and rebuilding.
            if (eventLayout.filterViewModel.findLocalFilterByFilterId(filterSchemeSelectedId) == null) {
                eventLayout.filterViewModel.forceReadDbData();
            }
        }
        // Same deferral test as styles, but it uses the item count and the isLoading field; here
        // addMarketItem runs before filterSchemeSelectedId is written.
        if (eventLayout.filterListAdapter.getItemCount() <= 0 || eventLayout.filterViewModel.isLoading || CameraTakeFragment.cameraEnabled) {
            eventLayout.filterViewModel.addMarketItem((long) filterSchemeSelectedId);
            eventLayout.filterViewModel.filterSchemeSelectedId = filterSchemeSelectedId;
        } else {
            SodaFilterListModel item = eventLayout.filterViewModel.findLocalFilterByFilterId(filterSchemeSelectedId);
            if (item != null) {
                // Passes false and the model's current front-camera flag to onClickFilter.
                eventLayout.filterViewModel.onClickFilter(item, false, eventLayout.model.isFrontCamera);
                eventLayout.cameraController.getEventController().onSchemeApplied();
            }
        }

        // Sits outside the if/else, so it runs after the deferred path too: any non-original
        // current filter shows its power control and calls onSchemeApplied.
        if (eventLayout.filterViewModel.getSelectedSodaFilterModel().isNotOriginal()) {
            eventLayout.filterViewModel.setFilterPowerVisibility(true);
            eventLayout.cameraController.getEventController().onSchemeApplied();
        }
    }

    @Override
    public void onMakeupSelected(int makeupTnSchemeSelectedSid, boolean calledByScheme) {
        // Makeup mirrors the style flow, except that initMakeupListItems also receives the
        // requested id.
        if (calledByScheme && eventLayout.makeupViewModel.isNotItemInCurrentItems((long) makeupTnSchemeSelectedSid)) {
            eventLayout.makeupViewModel.setSchemeSelectedId((long) makeupTnSchemeSelectedSid);
            eventLayout.makeupViewModel.initMakeupListItems((long) makeupTnSchemeSelectedSid);
        }
        if (eventLayout.makeupListAdapter.getItems().isEmpty() || eventLayout.makeupViewModel.isLoading() || CameraTakeFragment.cameraEnabled) {
            eventLayout.makeupViewModel.setSchemeSelectedId((long) makeupTnSchemeSelectedSid);
            eventLayout.makeupViewModel.addMarketItem((long) makeupTnSchemeSelectedSid);
        } else {
            MakeupItem makeupItem = eventLayout.makeupViewModel.findItemInCurrentItems(makeupTnSchemeSelectedSid);
            if (makeupItem != null) {
                // Selection is set on both the view model and the adapter before scrolling.
                eventLayout.makeupViewModel.selectItem(makeupItem);
                eventLayout.makeupListAdapter.setSelectedItem(makeupItem);
                eventLayout.scrollToSelectedItem();
                eventLayout.cameraController.getEventController().onSchemeApplied();
            }
            if (eventLayout.makeupViewModel.getSelectedItem().isOriginal()) {
                return;
            }
            eventLayout.makeupViewModel.setMakeupPowerVisibility(true);
            eventLayout.cameraController.getEventController().onSchemeApplied();
        }
    }

    @Override
    public void onReset() {
        // The mode list scrolls back to position 0 only when the current mode is not PHOTO.
        if (eventLayout.model.cameraMode.getValue() != CameraModel.CameraMode.PHOTO) {
            eventLayout.cameraModeList.smoothScrollToPosition(0);
        }
    }

    @Override
    public void onTabSelected(SchemeEvent event) {
        // Dispatches on the declaration order of SchemeEvent
        switch (event.ordinal()) {
            case 0:
                // Each tab case defers its work through runWhenLaidOut with takeBottomButtonGroup
                // instead of running it immediately; ordinals above 3 match no case and do
                // nothing.
                eventLayout.runWhenLaidOut(eventLayout.takeBottomButtonGroup, new Runnable() {
                    @Override
                    public void run() {
                        boolean isFilterListVisible = eventLayout.filterViewModel.isFilterListVisibility();
                        // The filter panel is opened only if the filter list is not already
                        // visible; the filter tab is shown either way.
                        if (!isFilterListVisible) {
                            eventLayout.showFilterPanel(false, false);
                        }
                        eventLayout.showFilterTab(false);
                    }
                });
                break;
            case 1:
                eventLayout.runWhenLaidOut(eventLayout.takeBottomButtonGroup, new Runnable() {
                    @Override
                    public void run() {
                        boolean isFilterListVisible = eventLayout.filterViewModel.isFilterListVisibility();
                        if (!isFilterListVisible) {
                            // Same as case 0, but passes true as the first argument and ends on
                            // the makeup tab.
                            eventLayout.showFilterPanel(true, false);
                        }
                        eventLayout.showMakeupTab(false);
                    }
                });
                break;
            case 2:
                eventLayout.runWhenLaidOut(eventLayout.takeBottomButtonGroup, new Runnable() {
                    @Override
                    public void run() {
                        // Toggles the beauty list rather than forcing it open.
                        eventLayout.toggleBeautyList();
                    }
                });
                break;
            case 3:
                eventLayout.runWhenLaidOut(eventLayout.takeBottomButtonGroup, new Runnable() {
                    @Override
                    public void run() {
                        eventLayout.showStyleListPanel();
                    }
                });
                break;
        }
    }
}
