/*
 * Serves the edit screen's top bar. Cancel either lets the layout consume the back action or
 * forwards it to the host activity. Save reads the source image's dimensions, caps them by device
 * limits and bokeh mode, and has Glide decode a scaled bitmap into a BeautyBitmapCallback that
 * holds this listener. logEditState builds a comma-separated analytics string from the style,
 * filter, makeup, beauty, slider and touch-distortion state. Both actions are ignored while the
 * progress dialog is showing, which keeps a second save from starting.
 */
package com.linecorp.sodacam.android.edit;

import android.content.ContentResolver;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;

import com.linecorp.sodacam.android.SodaApplication;
import com.linecorp.sodacam.android.beauty.BeautyItem;
import com.linecorp.sodacam.android.edit.view.EditTopView;
import com.linecorp.sodacam.android.filter.FilterItemInfo;
import com.linecorp.sodacam.android.filter.model.LutFilterModel;
import com.linecorp.sodacam.android.makeup.MakeupItem;
import com.linecorp.sodacam.android.utils.StringUtils2;

import java.io.File;
import java.io.InputStream;

import unnamed.AceLogger;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import unnamed.DeviceInfoPrefs;
import com.bumptech.glide.Glide;
import unnamed.ImageScale;
import com.bumptech.glide.request.RequestOptions;
import unnamed.ResourceBitmaps;
import unnamed.SodaUtils;

class EditTopListener implements EditTopView.OnTopActionListener {

    final EditLayout editLayout;

    EditTopListener(EditLayout editLayout) {
        this.editLayout = editLayout;
    }

    /**
     * Build and send Ace edit-save event with all applied edit parameters.
     */
    final void logEditState(boolean isVideo) {
        StringBuilder sb = new StringBuilder();
        // The media type always comes first, followed by either the filter/makeup keys or the
        // style keys, never both.
        SodaUtils.appendFormatted("MT:%s", new Object[]{isVideo ? "video" : "photo"}, sb, ",");

        // An original style means the filter and makeup were chosen directly, so those are logged.
        // A non-original style logs only the style's own name and powers.
        if (editLayout.styleView.getSelectedStyleItem() != null && editLayout.styleView.getSelectedStyleItem().isOriginal()) {
            LutFilterModel lutFilterModel = editLayout.filterView.getSelectedFilterListModel().lutFilterModel;
            FilterItemInfo filterItemInfo = editLayout.filterView.getSelectedFilterListModel().filterItemInfo;
            if (filterItemInfo != null) {
                SodaUtils.appendFormatted("FN:%s", new Object[]{filterItemInfo.getIconName()}, sb, ",");
                // The power is scaled by 100 and truncated, so 0.756 logs as FS:75.
                SodaUtils.appendFormatted("FS:%d", new Object[]{(int) (lutFilterModel.getFilterPower() * 100.0F)}, sb, ",");
            }

            MakeupItem makeupItem = editLayout.filterView.getSelectedMakeUpItem();
            // Makeup is logged only when one is chosen and it is not the original item.
            if (makeupItem != null && !makeupItem.isOriginal()) {
                SodaUtils.appendFormatted("MN:%s", new Object[]{makeupItem.getName()}, sb, ",");
                SodaUtils.appendFormatted("MS:%s", new Object[]{(int) (makeupItem.getProgress() * 100.0F)}, sb, ",");
            }

        } else if (editLayout.styleView.getSelectedStyleItem() != null) {
            SodaUtils.appendFormatted("STL:%s", new Object[]{editLayout.styleView.getSelectedStyleItem().getName()}, sb, ",");
            // Unlike the filter and makeup powers, the style powers are cast to int without
            // scaling by 100.
            SodaUtils.appendFormatted("SFS:%s", new Object[]{(int) editLayout.styleView.getSelectedStyleItem().getEditFilterPower()}, sb, ",");
            SodaUtils.appendFormatted("SMS:%s", new Object[]{(int) editLayout.styleView.getSelectedStyleItem().getEditMakeupPower()}, sb, ",");
        }

        // Beauty types are matched by their ordinal
        for (BeautyItem beautyItem : editLayout.beautyView.getBeautyItemList()) {
            // Only ordinals 1 to 4 produce a key. Ordinal 0 and any higher ordinal add nothing.
            switch (beautyItem.getBeautyType().ordinal()) {
                case 1:
                    SodaUtils.appendFormatted("DSS:%d", new Object[]{(int) (beautyItem.getPower() * 100.0F)}, sb, ",");
                    break;
                case 2:
                    SodaUtils.appendFormatted("DCS:%d", new Object[]{(int) (beautyItem.getPower() * 100.0F)}, sb, ",");
                    break;
                case 3:
                    SodaUtils.appendFormatted("DES:%d", new Object[]{(int) (beautyItem.getPower() * 100.0F)}, sb, ",");
                    break;
                case 4:
                    SodaUtils.appendFormatted("DNS:%d", new Object[]{(int) (beautyItem.getPower() * 100.0F)}, sb, ",");
                    break;
            }
        }
        String slideEditDetailValue = editLayout.controllerView.getControllerValueText();

        // The slider text is logged only when it is non-empty and the controller reports its value
        // as enabled. Otherwise DI:0 is logged.
        if (StringUtils2.isNotEmpty(editLayout.controllerView.getControllerValueText()) && editLayout.controllerView.isValueEnabled()) {
            SodaUtils.appendFormatted("DI:%s", new Object[]{slideEditDetailValue}, sb, ",");
        } else {
            SodaUtils.appendFormatted("DI:%s", new Object[]{0}, sb, ",");
        }

        // Add whether touch distortion was used
        boolean isUndoableTouchEdit = editLayout.glView.isUndoableTouchDistortion();
        // This entry is appended directly, with a trailing comma.
        sb.append(String.format("MSL:%s", isUndoableTouchEdit ? "Yes" : "No")).append(",");

        AceLogger.logEvent("edit", "bottom", "save", sb.toString());
    }

    @Override
    public void onCancel() {
        // A visible progress dialog means a save is running, so cancel does nothing then.
        if (editLayout.progressDig.isShowing()) return;
        AceLogger.logShortEvent("edit", "top", "cancel");

        // If the layout consumes the back action, for example by closing an open panel, the
        // activity is not told.
        if (editLayout.handleBack()) return;

        // The layout's context must be a FragmentActivity, or this cast throws.
        FragmentActivity activity = (FragmentActivity) editLayout.getContext();
        activity.onBackPressed();
    }

    @Override
    public void onSave() {
        if (editLayout.progressDig.isShowing()) return;
        // The button is disabled and the progress shown before any I/O starts, so the guard above
        // also blocks repeated taps during the save.
        editLayout.topView.setSaveButtonEnabled(false);
        editLayout.progressDig.showProgress(false);

        try {
            int maxSize = DeviceInfoPrefs.getInstance().getMaxTextureSize();
            int maxDeviceSize = DeviceInfoPrefs.getInstance().getDeviceLevel().maxSize;

            ContentResolver contentResolver = SodaApplication.getContext().getContentResolver();
            // The stream is opened from the file path only to read the image's dimensions, not to
            // decode the pixels.
            InputStream inStream = contentResolver.openInputStream(Uri.fromFile(new File(editLayout.path)));

            int[] requestSize;
            try {
                requestSize = ResourceBitmaps.readImageSize(inStream);
            } finally {
                // The stream is closed even if reading the size throws, and that exception then
                // reaches the outer catch.
                inStream.close();
            }
            // The longer side is capped by the device level's limit and by the maximum texture
            // size. For a 4000×3000 image with a device limit of 3000 and a texture limit of 4096,
            // min(min(4000, 3000), 4096) gives 3000.
            int imageSize = Math.min(Math.min(Math.max(requestSize[0], requestSize[1]), maxDeviceSize), maxSize);

            // Bokeh mode saves at most 2560 px.
            if (editLayout.glView.isBokehMode()) {
                imageSize = Math.min(imageSize, 2560);
            }

            // Load the image scaled to fit imageSize and hand it to the save callback.
            Glide.with(SodaApplication.getContext())
                    .asBitmap()
                    .load(editLayout.path)
                    .apply(RequestOptions.skipMemoryCacheOf(true)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .override(imageSize, imageSize)
                            .downsample(ImageScale.CENTER_INSIDE))
                    .into(new BeautyBitmapCallback(this));
        } catch (Exception e) {
            // A failure here is logged, and no bitmap reaches the save callback, so the progress
            // is hidden and save enabled again.
            EditLayout.LOG.error(e.getMessage());
            // The save is undone in the reverse order of the two setup steps above.
            editLayout.progressDig.dismissProgress();
            editLayout.topView.setSaveButtonEnabled(true);
        }
    }
}
