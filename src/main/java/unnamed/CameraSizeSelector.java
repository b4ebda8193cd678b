/*
 * Chooses camera picture and preview sizes from a device's supported list. Both choosers first
 * keep only sizes passing filterSizesByAspectRatio's exact ratio test, then compare the survivors
 * with a pivot box. The picture chooser bounds the box by the device level's front or back
 * resolution, capped at the max texture size, and takes the largest size that fits. The preview
 * chooser bounds it by the screen's short side and prefers the smallest size exceeding it. Both
 * can return null, and each records its pick in DebugModel, the preview pick only when
 * DebugSettings.isDebug() is true.
 */
package unnamed;

import com.linecorp.sodacam.android.camera.model.AspectRatioType;
import com.linecorp.sodacam.android.camera.model.DebugModel;

import java.util.ArrayList;
import java.util.List;

public class CameraSizeSelector {
    private static final TaggedLogger LOG = new TaggedLogger("CameraParameters");

    /**
     * Returns null when no filtered size fits in the pivot box; filterSizesByAspectRatio asserts
     * that sizesOrg is non-null and non-empty.
     */
    public static CameraParamsConfigurator.Size2 getProperPictureSize(List<CameraParamsConfigurator.Size2> sizesOrg,
                                                                      AspectRatioType aspectRatioType,
                                                                      boolean isFrontCamera) {
        ArrayList<CameraParamsConfigurator.Size2> sizes = filterSizesByAspectRatio(sizesOrg, aspectRatioType);

        StorageChecker.DeviceLevel deviceLevel = StorageChecker.DeviceLevel.from(DeviceInfoPrefs.getInstance().getDeviceLevel());
        int resolution = 0;
        if(isFrontCamera) {
            resolution = deviceLevel.frontPictureResolution;
        } else {
            resolution = deviceLevel.backPictureResolution;
        }

        int maxTextureSizePerDevice = DeviceInfoPrefs.getInstance().getMaxTextureSize();
        // The cap means the pivot width never exceeds the device's reported max texture size, even
        // on a high device level.
        resolution = Math.min(maxTextureSizePerDevice, resolution);

        int pivotWidth = resolution;
        // Integer arithmetic: a resolution of 4000 with cameraWidthRatio 3 and cameraHeightRatio 4
        // gives a pivot of 4000 by 3000, which itself passes the ratio filter (4000*3 == 3000*4).
        int pivotHeight = pivotWidth * aspectRatioType.cameraWidthRatio / aspectRatioType.cameraHeightRatio;

        LOG.debug(SodaUtils.newBuilder("deviceLevel:").append(deviceLevel.level).toString());
        LOG.debug("front camera:" + isFrontCamera);
        LOG.debug("device new pivot width="+pivotWidth+", height="+pivotHeight);

        // Pick the largest supported size that fits within the pivot bounds
        CameraParamsConfigurator.Size2 selectedSize = null;
        for (CameraParamsConfigurator.Size2 sizeSupported : sizes) {
            // A size qualifies only if both sides fit; among qualifiers the larger area wins, and
            // on equal area the earlier one in list order is kept because the comparison is
            // strict.
            if (pivotWidth >= sizeSupported.width && pivotHeight >= sizeSupported.height) {
                if (selectedSize == null) {
                    selectedSize = sizeSupported;
                } else {
                    int resultArea = selectedSize.width * selectedSize.height;
                    int newArea = sizeSupported.width * sizeSupported.height;

                    if (newArea > resultArea)
                        selectedSize = sizeSupported;
                }
            }
        }

        LOG.debug("getProperPictureSizeForPictureEx.sorted : " + sizes);
        LOG.debug("estimated result : " + selectedSize);
        // takeSize is written on every call, not only in debug builds, and is set to null when
        // nothing fits.
        DebugModel.takeSize = selectedSize == null ? null : new android.util.Size(selectedSize.width, selectedSize.height);

        return selectedSize;
    }

    public static CameraParamsConfigurator.Size2 getProperPreviewSize(List<CameraParamsConfigurator.Size2> sizes, AspectRatioType aspectRatioType) {
        int screenShortSide = DeviceUtils.getScreenShortSide();
        // With a short side of 1080 and ratios 3 and 4, pivotWidth is 1080*4/3 = 1440, so the box
        // is 1440 by 1080.
        int pivotWidth = (screenShortSide * aspectRatioType.cameraHeightRatio / aspectRatioType.cameraWidthRatio);
        ArrayList<CameraParamsConfigurator.Size2> sortedSizes =
                CameraSizeSelector.filterSizesByAspectRatio(sizes, aspectRatioType);

        // Prefer the smallest supported size that exceeds the screen bounds
        CameraParamsConfigurator.Size2 selectedSize = null;
        for (CameraParamsConfigurator.Size2 sizeSupported : sortedSizes) {
            // A size qualifies if either side is larger than the box. The smallest-area qualifier
            // wins, and ties keep the earlier one. With a 1440 by 1080 box, 1920x1440 qualifies
            // and 1280x960 does not.
            if ((pivotWidth < sizeSupported.width || screenShortSide < sizeSupported.height)
                && ((selectedSize == null)
                        || (selectedSize.width * selectedSize.height > sizeSupported.width * sizeSupported.height))) {
                selectedSize = sizeSupported;
            }
        }

        // Otherwise fall back to the largest size that fits
        if (null == selectedSize) {
            // Reached only when every filtered size lies inside the box, so here the result is
            // null only if no size passed the aspect filter.
            for (CameraParamsConfigurator.Size2 sizeSupported : sortedSizes) {
                if (pivotWidth >= sizeSupported.width && screenShortSide >= sizeSupported.height) {
                    if (selectedSize == null) {
                        selectedSize = sizeSupported;
                    } else {
                        int resultArea = selectedSize.width * selectedSize.height;
                        int newArea = sizeSupported.width * sizeSupported.height;

                        if (newArea > resultArea)
                            selectedSize = sizeSupported;
                    }
                }
            }
        }

        if (DebugSettings.isDebug()) {
            LOG.debug("getProperPictureSizeForPreviewEx.sorted : " + sortedSizes);
            LOG.debug("estimated result : " + selectedSize);
            DebugModel.Companion.setPreviewSize(selectedSize == null ? null : new android.util.Size(selectedSize.width, selectedSize.height));
        }

        return selectedSize;
    }

    /**
     * Copies each matching size into a new Size2, keeping input order; nothing is sorted. The
     * exact integer test drops sizes that are only close to the ratio, and the result may be
     * empty.
     */
    public static ArrayList<CameraParamsConfigurator.Size2> filterSizesByAspectRatio(List<CameraParamsConfigurator.Size2> sizes, AspectRatioType aspectRatioType) {
        AssertUtils.assertNotNull(sizes);
        AssertUtils.assertTrue(sizes.size() > 0);

        ArrayList<CameraParamsConfigurator.Size2> sortedSizes = new ArrayList<>();
        for (CameraParamsConfigurator.Size2 size : sizes) {
            if ((size.width * aspectRatioType.cameraWidthRatio) == (size.height * aspectRatioType.cameraHeightRatio)) {
                sortedSizes.add(new CameraParamsConfigurator.Size2(size.width, size.height));
            }
        }

        return sortedSizes;
    }
}
