/*
 * Zero-argument function that builds a new inner Holder of the stored owner each time it is
 * invoked.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

final class ConstructorFunction extends Lambda implements Function0 {
  final ViewHolderOwner owner;

  @Override
  public Object invoke() {
    return owner.new Holder();
  }

  ConstructorFunction(ViewHolderOwner owner) {
    super(0);
    this.owner = owner;
  }
}
