/*
 * A layer event that also carries a stamp object id.
 */
package unnamed

import com.linecorp.kuru.KuruRenderChainWrapper

class LayerStampEvent(
    event: String,
    layerType: KuruRenderChainWrapper.LayerType,
    oid: String,
) : LayerEvent(event, layerType) {
    private val LayerID: String

    init {
        this.LayerID = oid
    }

    /**
     * Prints the event name, the layer type name and the id, for example "add stampType(X)
     * oid(7)".
     */
    override fun toString(): String {
        return event +
                " stampType(" +
                layerType.name +
                ")" +
                " oid(" +
                LayerID +
                ")"
    }
}
