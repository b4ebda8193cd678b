/*
 * A layer event that also carries a stamp object id. toString appends the layer type name and the
 * id to the event string, e.g. event "add", type STAMP, oid "7" gives "add stampType(STAMP)
 * oid(7)".
 */
package unnamed

import com.linecorp.kuru.KuruRenderChainWrapper

class StampLayerEvent(
    event: String,
    layerType: KuruRenderChainWrapper.LayerType,
    private val oid: String
) :

    LayerEvent(
        event = event,
        layerType = layerType
    ) {

    override fun toString(): String {
        val base = event

        val stampType  = " stampType(" + layerType.name + ")"
        val oid = " oid(" + this.oid + ")"

        return base + stampType + oid
    }

}
