/*
 * Single-method callback taking an asset model and a file.
 */
package unnamed;

import com.fendezo.common.scp.model.ScpAssetModel;

import java.io.File;

public interface ScpAssetPopulator {
    void populate(ScpAssetModel model, File file);
}
