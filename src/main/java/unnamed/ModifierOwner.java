/*
 * Adds an int getModifiers accessor to the JavaModifierListOwner contract.
 */
package unnamed;

import kotlin.reflect.jvm.internal.impl.load.java.structure.JavaModifierListOwner;

public interface ModifierOwner extends JavaModifierListOwner {
    int getModifiers();
}
