/*
 * Contract to observe flows of AiHairItem data and store an item's color.
 */
package unnamed;

import kotlinx.coroutines.flow.Flow;

public interface FlowSource {

    Flow observeItem(AiHairItem aiHairItem);

    void updateItem(AiHairItem aiHairItem, int color);

    Flow observeAll(AiHairItem aiHairItem);

}
