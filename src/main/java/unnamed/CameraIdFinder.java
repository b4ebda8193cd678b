/*
 * Finds the first front-facing and the first back-facing camera id through the legacy Camera API
 * and caches them in static fields. Either getter runs init on first use. init scans ids 0 to
 * count-1 and keeps only the first match for each facing, so a missing facing stays NO_CAMERA
 * (-1). If the scan throws, both ids become 0 and inited stays false, so the next getter rescans,
 * but the 0 values block any overwrite and remain. isFrontCamera queries the given id on every
 * call and leaves the cache alone.
 */
package unnamed;

import android.hardware.Camera;

public class CameraIdFinder {

    protected static final TaggedLogger LOG = LoggerFactory.CAMERA;

    public static int NO_CAMERA = -1;
    private static int frontCameraId;
    /**
     * The chained assignment sets both ids to NO_CAMERA before any scan runs.
     */
    private static int backCameraId = frontCameraId = NO_CAMERA;

    private static boolean inited = false;

    public static boolean isFrontCamera(int cameraId) {
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, cameraInfo);

        return (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT);
    }

    private static void init() {
        try {
            int numberOfCameras = Camera.getNumberOfCameras();
            for (int cameraId = 0; cameraId < numberOfCameras; cameraId++) {
                final Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
                Camera.getCameraInfo(cameraId, cameraInfo);
                if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT && frontCameraId == NO_CAMERA) {
                    frontCameraId = cameraId;
                }

                if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK && backCameraId == NO_CAMERA) {
                    backCameraId = cameraId;
                }
            }
            inited = true;
        } catch (Exception e) {
            backCameraId = 0;
            frontCameraId = 0;
            LOG.warn(e);
        }
    }

    public static int getBackCameraId() {
        if (!inited) {
            init();
        }

        return backCameraId;
    }

    public static int getFrontCameraId() {
        if (!inited) {
            init();
        }

        return frontCameraId;
    }
}
