/*
 * Declares a GROUP-type layer event that also carries a group index.
 */
package unnamed

import com.linecorp.kuru.KuruRenderChainWrapper

internal class GroupEvent(eventType: String, private val groupIndex: Int) : LayerEvent(eventType, KuruRenderChainWrapper.LayerType.GROUP)
