package unnamed

/**
 * The GL resources a renderer makes in initRenderComponents beside its render thread and frame queue. Only
 * BaseRenderer's field names the type; no caller reads a member yet.
 */
class RenderResources
