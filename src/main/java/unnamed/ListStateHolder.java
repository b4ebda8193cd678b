/*
 * List source whose snapshots wrap its current items list.
 */
package unnamed;

import java.util.List;

public class ListStateHolder extends ArrayListSource {
    public ListStateHolder(List list) {
        super(list);
    }

    @Override
    public ListSnapshot createSnapshot() {
        return new ListSnapshot(items);
    }
}
