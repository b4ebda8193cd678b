/*
 * Builds a multi-line debug text from device level and hardware limits, the PBO setting, screen
 * and camera sizes, static tuning values, and the wrapped CameraModel's focus mode and fps. Each
 * item is added to one StringBuilder in a fixed order, and the finished text is returned as a
 * string.
 */
package com.linecorp.sodacam.android.camera.model;

import com.linecorp.sodacam.android.filter.engine.oasis.FilterOasisParam;
import com.linecorp.sodacam.android.utils.PboSettingManager;

import unnamed.CameraParamsConfigurator;
import unnamed.DeviceInfoPrefs;
import unnamed.DeviceLevelHelper;
import unnamed.ScreenUtils;
import unnamed.SodaUtils;

public class DebugModel {
    // a part of CameraModel for debugging purpose
    CameraModel model;

    /**
     * These tuning values are static, so they are shared by every DebugModel instance.
     */
    public static float sharpen = 0.0f;
    public static float sharpenForSave = 0.0f;
    public static float unSharpenForSave = 0.0f;
    public static float blurPower = 0.0f;

    /**
     * Both may be null; getDebugInfo prints a size line only when the matching size is set.
     */
    public static CameraParamsConfigurator.Size2 takeSize;
    public static CameraParamsConfigurator.Size2 previewSize;

    public static float takeParallelDegreeX = 0.0f;

    public DebugModel(CameraModel cameraModel) {
        this.model = cameraModel;
    }

    public String getDebugInfo() {
        StringBuilder builder = new StringBuilder();
        DeviceLevelHelper.DeviceLevel deviceLevel = DeviceInfoPrefs.getInstance().getDeviceLevel();
        builder.append(String.format("DeviceLevel:%s", deviceLevel.code));
        builder.append(" (");
        builder.append(" core:" + DeviceLevelHelper.coreCount);
        builder.append(" memory:" + DeviceLevelHelper.memorySize);
        builder.append(" texture:" + DeviceLevelHelper.maxTextureSize + " )");
        builder.append("\n");

        builder.append(String.format("UsePbo: %s\n", PboSettingManager.INSTANCE.shouldUsePbo()));
        SodaUtils.appendFormatted("ParallelDegreeX:%.2f", new Object[]{takeParallelDegreeX}, builder, "\n");
        SodaUtils.appendFormatted("resolution:%dx%d",
                new Object[]{ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight()}, builder, "\n");
        if (previewSize != null) {
            // Height is printed before width. Example: width 1920 and height 1080 print as
            // "1080x1920".
            SodaUtils.appendFormatted("preview size:%dx%d",
                    new Object[]{previewSize.height, previewSize.width},
                    builder, "\n");
        }
        if (takeSize != null) {
            SodaUtils.appendFormatted("picture size:%dx%d",
                    new Object[]{takeSize.height, takeSize.width},
                    builder, "\n");
        }
        builder.append("video record width:").append(deviceLevel.videoRecordWidth).append("\n");
        // Read from the live CameraModel each time, so the text reflects the current focus mode.
        builder.append("FocusMode:").append(model.focusMode).append("\n");

        builder.append("maxTexture:").append(DeviceInfoPrefs.getInstance().getMaxTextureSize()).append("\n");

        SodaUtils.appendFormatted(" -intensity:%.2f",
                new Object[]{FilterOasisParam.filterIntensity}, builder, "\n");
        SodaUtils.appendFormatted(" -sharpen:%.2f", new Object[]{sharpen}, builder, "\n");
        SodaUtils.appendFormatted(" -blurPower:%.2f", new Object[]{blurPower}, builder, "\n");
        // fps is printed with one decimal place.
        builder.append(String.format("fps:%.1f", model.fps)).append("\n");

        return builder.toString();
    }
}
