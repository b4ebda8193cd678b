/*
 * Wraps a list as an ArrayListSource whose createDelegate builds a DelegateSource over the
 * inherited items.
 */
package unnamed;

import java.util.List;

public class SourceListFactory extends ArrayListSource {
    public SourceListFactory(List list) {
        super(list);
    }

    @Override
    public Factory createDelegate() {
        return new DelegateSource(this.items);
    }
}
