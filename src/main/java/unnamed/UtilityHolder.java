/*
 * Package-private class with no state and only a public no-argument constructor.
 */
package unnamed;

class UtilityHolder {
    public UtilityHolder() {}
}
