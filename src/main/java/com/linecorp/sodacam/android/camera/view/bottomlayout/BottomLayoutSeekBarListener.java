/*
 * Turns seekbar movement into effect strength for whichever panel is open, and logs the final
 * value when the finger lifts. Touch start sets seeking and touch stop clears it. Between those
 * calls, progress changes are scaled to a power value and sent to the makeup, filter, style or
 * beauty view model. Both handlers check the panels in the same order (filter list, then style
 * list, then beauty), so the first visible panel decides where a value goes.
 */
package com.linecorp.sodacam.android.camera.view.bottomlayout;

import com.linecorp.sodacam.android.beauty.BeautyItem;
import com.linecorp.sodacam.android.filter.FilterItemInfo;
import com.linecorp.sodacam.android.infra.widget.SodaPowerSeekBar;

import unnamed.AceLogger;
import unnamed.SodaUtils;

/**
 * Listener responsible for handling seekbar interactions across multiple tabs.
 * This class manages the logic for updating power/intensity values for Filters, Styles, and Beauty items.
 */
class BottomLayoutSeekBarListener implements SodaPowerSeekBar.SeekListener {
    
    /**
     * Shared layout whose view models, seekbar label and camera controller every handler reads.
     */
    final BaseCameraBottomLayout bottomLayout;
    
    /** Tracks whether the user is actively dragging the seekbar */
    boolean seeking;

    /**
     * Starts not seeking, so progress changes made before any touch do not notify the event
     * controller.
     */
    BottomLayoutSeekBarListener(BaseCameraBottomLayout bottomLayout) {
        this.bottomLayout = bottomLayout;
        this.seeking = false;
    }

    /**
     * Progress is divided by 100 to give a power value. For example, 45 gives 0.45, while 150 is
     * clamped to 1.0 and -20 to 0.0.
     */
    @Override
    public void onProgressChanged(SodaPowerSeekBar seekBar, int progress, boolean fromUser) {
        // Calculate normalized power [0.0, 1.0]
        float power = progress / 100.0f;
        
        if (power > 1.0f) {
            power = 1.0f;
        }
        if (power < 0.0f) {
            power = 0.0f;
        }

        // Handle Filter Power Updates
        if (bottomLayout.filterViewModel.isFilterListVisibility()) {
            // Inside the filter list, the makeup tab flag decides whether the value goes to makeup
            // power or filter power.
            if (bottomLayout.model.isMakeUpTab) {
                // Update Makeup power
                bottomLayout.makeupViewModel.setSelectedItemPower(power);
            } else {
                // Update Filter power
                bottomLayout.filterViewModel.setSeletedItemFilterPower(power);
            }
        } 
        // Handle Style Power Updates
        else if (bottomLayout.styleViewModel.getStyleListVisibility()) {
            // The label's selected state picks the target: selected writes filter power and
            // unselected writes makeup power.
            if (!bottomLayout.filterSeekBarText.isSelected()) {
                // Update style makeup power
                bottomLayout.styleViewModel.saveSelectedItemMakeupPower(power);
            } else {
                // Update style filter power
                bottomLayout.styleViewModel.saveSelectedItemFilterPower(power);
            }
        } 
        // Handle Beauty Power Updates
        else if (seeking) {
            // With no beauty item selected, the method returns early, and that also skips the
            // power-changed notification below.
            if (bottomLayout.beautyViewModel.getSelectedItem() == null) {
                return;
            }
            bottomLayout.beautyViewModel.saveSeletecItemPower(power);
        }

        // Notify the event controller while the user is dragging
        if (seeking) {
            // Only drags notify the controller, so programmatic progress changes update stored
            // values silently.
            bottomLayout.cameraController.getEventController().notifyPowerChanged();
        }
    }

    @Override
    public void onStopTouch(SodaPowerSeekBar seekBar) {
        // Seeking is cleared first, so any progress callback fired after release no longer
        // notifies the controller.
        seeking = false;
        // The logged number is the seekbar's effective progress, not the clamped power value.
        int finalProgress = seekBar.getEffectiveProgress();

        // Log events based on current active tab
        if (bottomLayout.filterViewModel.isFilterListVisibility()) {
            // Makeup is only logged here, but filter power is also saved for the current camera
            // facing before it is logged.
            if (bottomLayout.model.isMakeUpTab) {
                // Log Makeup intensity
                String logData = SodaUtils.newBuilder("MN:")
                        .append(bottomLayout.makeupViewModel.getSelectedItem().getMakeupName())
                        .append(",MS:").append(finalProgress)
                        .toString();
                AceLogger.logEvent("camera", "makeup", "slideIntensity", logData);
            } else {
                // Save persistent filter power and Log Filter intensity
                bottomLayout.filterViewModel.saveFilterPower(
                        bottomLayout.filterViewModel.getSelectedSodaFilterModel(),
                        bottomLayout.model.isFrontCamera);
                
                FilterItemInfo filterItemInfo = bottomLayout.filterViewModel.getSelectedSodaFilterModel().filterItemInfo;

                String logData = SodaUtils.newBuilder("FN:")
                        .append(filterItemInfo.getIconName())
                        .append(",FS:").append(finalProgress)
                        .toString();
                AceLogger.logEvent("camera", "filter", "slideIntensity", logData);
            }
        } else if (bottomLayout.styleViewModel.getStyleListVisibility()) {
            // The same label check as in onProgressChanged decides whether the makeup or filter
            // intensity event is sent.
            if (!bottomLayout.filterSeekBarText.isSelected()) {
                // Log Style Makeup intensity
                String logData = SodaUtils.newBuilder("SN:")
                        .append(bottomLayout.styleViewModel.getSelectedItem().getName())
                        .append(",SMS:").append(finalProgress)
                        .toString();
                AceLogger.logEvent("camera", "style", "makeupIntensity", logData);
            } else {
                // Log Style Filter intensity
                String logData = SodaUtils.newBuilder("SN:")
                        .append(bottomLayout.styleViewModel.getSelectedItem().getName())
                        .append(",SFS:").append(finalProgress)
                        .toString();
                AceLogger.logEvent("camera", "style", "filterIntensity", logData);
            }
        } else if (bottomLayout.beautyViewModel.getBeautyListVisibility()) {
            // Here the beauty branch checks beauty list visibility rather than the seeking flag
            // that onProgressChanged uses.
            BeautyItem selectedItem = bottomLayout.beautyViewModel.getSelectedItem();
            if (selectedItem == null) {
                return;
            }
            // Log Beauty intensity based on item type
            switch (selectedItem.getBeautyType().ordinal()) {
                // Beauty type ordinals 0 to 4 map to the all, skin, face, eye and nose labels, and
                // any other ordinal logs nothing.
                case 0:
                    AceLogger.logEvent("camera", "distortion", "all", finalProgress + "");
                    break;
                case 1:
                    AceLogger.logEvent("camera", "distortion", "skin", finalProgress + "");
                    break;
                case 2:
                    AceLogger.logEvent("camera", "distortion", "face", finalProgress + "");
                    break;
                case 3:
                    AceLogger.logEvent("camera", "distortion", "eye", finalProgress + "");
                    break;
                case 4:
                    AceLogger.logEvent("camera", "distortion", "nose", finalProgress + "");
                    break;
            }
        }
    }

    @Override
    public void onStartTouch(SodaPowerSeekBar seekBar) {
        // Marks the start of a drag so that progress changes are forwarded to the event
        // controller.
        seeking = true;
    }
}
