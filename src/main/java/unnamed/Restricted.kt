package unnamed

/**
 * Marks an entry that is kept out of the choices offered to the user (for a quality mode: it is never in
 * the available modes, so only the code sets it).
 */
annotation class Restricted
