/*
 * Declares Flow-based loading and observing of a reshape query's preset, plus an update that
 * writes an integer preset.
 */
package unnamed;

import kotlinx.coroutines.flow.Flow;

public interface PresetFlowSource {
    Flow load(ReshapeQuery reshapeQuery);

    Flow observe(ReshapeQuery reshapeQuery);

    void update(ReshapeQuery reshapeQuery, int preset);
}
