package unnamed

/**
 * Supplies the image editor's renderer, where a caller has its own. No caller calls a member yet.
 */
interface RendererProvider
