/*
 * Receives either a memory level with a long reading, or the exception raised instead.
 */
package unnamed;

import com.fendezo.workbag.devicelevel.DeviceMemoryLevel;

public interface MemoryLevelCallback {
    void onMemoryLevel(DeviceMemoryLevel memoryLevel, long datamem);

    void onError(Exception exception);
}
