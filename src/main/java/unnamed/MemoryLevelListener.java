package unnamed;

import com.fendezo.workbag.devicelevel.DeviceMemoryLevel;

/**
 * Receives the result of a memory level detection: the level with the memory size it was made from (kB),
 * or a failure.
 */
public interface MemoryLevelListener {
    void onMemoryLevelDetected(DeviceMemoryLevel deviceMemoryLevel, long value);

    void onMemoryLevelFailed(Exception e);
}
