/*
 * Maps java.util.List's size and remove(int) onto abstract getSize and removeAt. Both bridges are
 * final, so subclasses implement only that pair.
 */
package unnamed;

import kotlin.jvm.internal.markers.KMutableList;
import java.util.AbstractList;
import java.util.List;

public abstract class SizedRemovableList<E> extends AbstractList<E> implements List<E>, KMutableList {
  protected SizedRemovableList() {
  }
  
  @Override
  public final E remove(int i) {
    return removeAt(i);
  }
  
  @Override
  public final int size() {
    return getSize();
  }
  
  public abstract int getSize();
  
  public abstract E removeAt(int i);
}
