/*
 * Wraps one Block in an object whose reference cannot be reassigned.
 */
package unnamed

class BlockHolder(val block: Block)
