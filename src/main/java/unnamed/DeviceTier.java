/*
 * Static access point for device capability data held in DeviceInfoStore. initDeviceLevel starts a
 * level detection based on the stored GL renderer name and max texture size, and also a
 * memory-level request. The callbacks of both write their results into DeviceInfoStore. The
 * getters, including the photo edit limits taken from the memory level, read back whatever has
 * been stored there, and a core score is cached from the max texture size.
 */
package unnamed;

import android.os.Build;

import com.fendezo.workbag.device.ModelIdentifier;
import com.fendezo.workbag.devicelevel.DeviceLevel;
import com.fendezo.workbag.devicelevel.DeviceLevelDetector;
import com.fendezo.workbag.devicelevel.DeviceMemoryLevel;

public abstract class DeviceTier {
    public static int cachedValueA;
    public static int defaultLevel;
    public static int defaultMemoryLevel;
    private static int cachedCoreScore;
    public static int defaultPhotoLength = 512;
    public static final DeviceTierConfig config = new DeviceTierConfig();

    public static void initDeviceLevel() {
        try {
            DeviceLevelDetector.detect(DeviceInfoStore.getInstance().getGlRenderName(), DeviceInfoStore.getInstance().getMaxTextureSize(), new DeviceLevelListener(){
                // The plain callback and the with-basis callback both store only the level. The
                // env info and basis are discarded.
                @Override
                public void onDetected(DeviceLevel deviceLevel) {
                    DeviceInfoStore.getInstance().setDeviceLevel(deviceLevel);
                }

                @Override
                public void onDetectedWithBasis(DeviceLevel deviceLevel, EnvInfo envInfo, LevelBasis levelBasis) {
                    DeviceInfoStore.getInstance().setDeviceLevel(deviceLevel);
                }

                @Override
                public void onDetectFailed(Exception e) {
                    e.printStackTrace();
                    // On a detection failure the level falls back to LEVEL_B, so later
                    // getDeviceLevel calls still return a value.
                    DeviceInfoStore.getInstance().setDeviceLevel(DeviceLevel.LEVEL_B);
                }
            });
            DeviceLevelProvider.requestDeviceLevel(new MemoryLevelListener(){

                @Override
                public void onMemoryLevelFailed(Exception e) {
                    // A memory-level failure is only printed, and DeviceInfoStore keeps whatever
                    // memory level it already had.
                    e.printStackTrace();
                }

                @Override
                public void onMemoryLevelDetected(DeviceMemoryLevel deviceMemoryLevel, long value) {
                    DeviceInfoStore.getInstance().setDeviceMemoryLevel(deviceMemoryLevel);
                }
            });
        } catch (Exception e) {
            // This catch covers only exceptions thrown while the two requests are being started,
            // not failures reported through the callbacks.
            e.printStackTrace();
        }
    }

    public static DeviceLevel getDeviceLevel() {
        return DeviceInfoStore.getInstance().getDeviceLevel();
    }

    public static DeviceMemoryLevel getDeviceMemoryLevel() {
        return DeviceInfoStore.getInstance().getDeviceMemoryLevel();
    }

    public static int getDeviceScore() {
        // The score is stored in, and read back from, DeviceInfoStore's GL version field, which
        // setDeviceScore also writes.
        return DeviceInfoStore.getInstance().getGlVersion();
    }

    public static int getMaxPhotoEditPreviewLength2() {
        // The stored memory level must have been detected or set first; a null level makes this
        // call throw NullPointerException.
        return DeviceTier.getDeviceMemoryLevel().getMaxPhotoEditPreviewLength();
    }

    public static int getMaxPhotoEditSaveLength2() {
        return DeviceTier.getDeviceMemoryLevel().getMaxPhotoEditSaveLength();
    }

    public static int getCachedCoreScore() {
        // Zero means "not cached yet". If the store reports 0, the value is read again on every
        // call.
        if (cachedCoreScore == 0) {
            cachedCoreScore = DeviceInfoStore.getInstance().getMaxTextureSize();
        }
        return cachedCoreScore;
    }

    public static boolean isHm1sc() {
        // The match ignores case and needs the model to start with "HM 1SC". For example, "hm 1sc
        // plus" matches.
        return Build.MODEL.matches("(?i)(HM 1SC).*");
    }

    public static boolean isXperiaXZ() {
        return ModelIdentifier.XperiaXZ.match();
    }

    public static void setDeviceScore(int deviceScore) {
        DeviceInfoStore.getInstance().setGlVersion(deviceScore);
    }
}
