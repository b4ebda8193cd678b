/*
 * Declares an empty package-private abstract subclass of RendererBase.
 */
package unnamed;

abstract class BaseRenderer extends RendererBase {
}
