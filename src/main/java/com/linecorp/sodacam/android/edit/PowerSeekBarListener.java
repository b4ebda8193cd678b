/*
 * Routes the intensity seek bar to whichever edit panel is visible. For live changes, the beauty,
 * style and filter panels are checked in that order. Progress is turned into a power from 0 to 1
 * and applied while the user slides. On release, the seek bar's effective progress is logged with
 * a label for the edited item. In the style panel, the filter button's selection chooses between
 * filter power and makeup power; in the filter panel, the list's makeup mode makes that choice.
 */
package com.linecorp.sodacam.android.edit;

import android.view.View;

import com.linecorp.sodacam.android.filter.FilterItemInfo;
import com.linecorp.sodacam.android.infra.widget.SodaPowerSeekBar;

import unnamed.AceLogger;
import unnamed.SodaUtils;

class PowerSeekBarListener implements SodaPowerSeekBar.SeekListener {
    final EditLayout editLayout;

    PowerSeekBarListener(EditLayout editLayout) {
        this.editLayout = editLayout;
    }

    @Override
    public void onProgressChanged(SodaPowerSeekBar seekbar, int progress, boolean fromUser) {
        // Progress 0 to 100 maps to 0.0 to 1.0, so 75 gives 0.75. Values outside the range are
        // clamped: 120 gives 1 and -5 gives 0.
        float power = progress / 100.0f;
        if (power > 1.0) {
            power = 1;
        }
        if (power < 0) {
            power = 0;
        }

        if (editLayout.beautyListView.getVisibility() == View.VISIBLE) {
            // The power is written to the selected item, the list is told to refresh, and then the
            // render view reads the item's parameters again.
            editLayout.beautyListView.getSelectedBeautyItem().setPower(power);
            editLayout.beautyListView.notifyPowerChanged();
            editLayout.renderView.applyBeautyParam(editLayout.beautyListView.getSelectedBeautyItem());
        } else if (editLayout.styleListView.getVisibility() == View.VISIBLE) {
            // A selected filter button means the slider drives the style's filter strength;
            // otherwise it drives the style's makeup strength.
            if (editLayout.styleFilterButton.isSelected()) {
                editLayout.setStyleFilterPower(power);
            } else {
                editLayout.setStyleMakeupPower(power);
            }
        } else if (editLayout.filterListView.getVisibility() == View.VISIBLE) {
            if (editLayout.filterListView.isMakeupMode()) {
                editLayout.setMakeupPower(power);
            } else {
                editLayout.setFilterPower(power);
            }
        }
    }

    @Override
    public void onStartTouch(SodaPowerSeekBar seekbar) {
    }

    @Override
    public void onStopTouch(SodaPowerSeekBar seekbar) {
        // Logs the seek bar's effective progress as an integer, not the clamped float power.
        int power = seekbar.getEffectiveProgress();

        if (editLayout.beautyListView.getVisibility() == View.VISIBLE) {
            // Ordinals 0 to 4 each get a log label, and other beauty types are not logged. The
            // mapping depends on the enum's declaration order.
            switch (editLayout.beautyListView.getSelectedBeautyItem().getBeautyType().ordinal()) {
            case 0:
                AceLogger.logEvent("edit", "distortion", "all", power + "");
                break;
            case 1:
                AceLogger.logEvent("edit", "distortion", "skin", power + "");
                break;
            case 2:
                AceLogger.logEvent("edit", "distortion", "face", power + "");
                break;
            case 3:
                AceLogger.logEvent("edit", "distortion", "eye", power + "");
                break;
            case 4:
                AceLogger.logEvent("edit", "distortion", "nose", power + "");
                break;
            default:
                break;
            }
        } else if (editLayout.filterListView.getVisibility() == View.VISIBLE) {
            if (editLayout.filterListView.isMakeupMode()) {
                // The label reads MN:<log name>,MS:<power>, for example MN:x,MS:60.
                AceLogger.logEvent("edit", "makeup", "slideIntensity", SodaUtils.newBuilder("MN:").append(editLayout.filterListView.getSelectedMakeUpItem().getLogName()).append(",MS:").append(power).toString());
            } else {
                FilterItemInfo filter = editLayout.filterListView.getSelectedFilterListModel().filterItemInfo;
                // Same form for a filter: FN:<icon name>,FS:<power>.
                AceLogger.logEvent("edit", "filter", "slideIntensity", SodaUtils.newBuilder("FN:").append(filter.getIconName()).append(",FS:").append(power).toString());
            }
        } else if (editLayout.styleListView.getVisibility() == View.VISIBLE) {
            if (editLayout.styleFilterButton.isSelected()) {
                // A style uses SFS for filter strength and SMS for makeup strength, both after
                // SN:<style name>.
                AceLogger.logEvent("edit", "style", "filterIntensity", SodaUtils.newBuilder("SN:").append(editLayout.styleListView.getSelectedStyleItem().getName()).append(",SFS:").append(power).toString());
            } else {
                AceLogger.logEvent("edit", "style", "makeupIntensity", SodaUtils.newBuilder("SN:").append(editLayout.styleListView.getSelectedStyleItem().getName()).append(",SMS:").append(power).toString());
            }
        }
    }
}
