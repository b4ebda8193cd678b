/*
 * Empty deprecated interface with no members and nothing to implement.
 */
package unnamed;

@Deprecated
interface DeprecatedMarker {}
