/*
 * A layer event that always carries the draw-shapes layer type.
 */
package unnamed

import com.linecorp.kuru.KuruRenderChainWrapper

class DrawShapesEvent(event: String) : LayerEvent(event, KuruRenderChainWrapper.LayerType.DRAWSHAPES)
