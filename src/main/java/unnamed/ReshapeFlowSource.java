/*
 * Declares Flow-returning load and observe calls and an integer value update, each keyed by one
 * reshape beauty item.
 */
package unnamed;

import com.linecorp.sodacam.android.ep.photo.portrait.feature.reshape.model.ReshapeItem;

import kotlinx.coroutines.flow.Flow;

public interface ReshapeFlowSource {

    Flow load(final ReshapeItem.ReshapeBeautyItem item);

    Flow observe(final ReshapeItem.ReshapeBeautyItem item);

    void update(final ReshapeItem.ReshapeBeautyItem item, int value);
}
