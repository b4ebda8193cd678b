/*
 * Extends BaseEvent with an oid and optional x and y positions.
 */
package unnamed

import unnamed.LayerEvent as BaseEvent
import com.linecorp.kuru.KuruRenderChainWrapper

class LayerEventMessage(
    event: String,
    layerType: KuruRenderChainWrapper.LayerType,
    val oid:String,
    val positionX:Float?,
    val positionY:Float?
) : BaseEvent(event, layerType)
