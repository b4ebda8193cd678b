/*
 * Delegates getter lookup to the reflected object, reads values through this object's own
 * FieldAccessor get, and builds its caller through ReflectionFactoryProvider.
 */
package unnamed;

public abstract class AccessorBase extends PropertyBase2 implements PropertyAccessor {
  @Override
  public Property.Getter getGetter() {
    return ((PropertyAccessor) getReflected()).getGetter();
  }

  @Override
  public Object invoke(Object receiver) {
    return ((FieldAccessor) this).get(receiver);
  }

  @Override
  protected NamedCallable createCaller() {
    return ReflectionFactoryProvider.getFunctionBinding(this);
  }
}
