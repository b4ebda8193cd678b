/*
 * An ArrayListSource whose pipeline is a ListFactory built over the inherited items.
 */
package unnamed;

import java.util.List;

public class ListSourceProvider extends ArrayListSource {

  public ListSourceProvider(List input) {
    super(input);
  }

  @Override
  public Factory createPipeline() {
    return new ListFactory(items);
  }
}
