package unnamed

import com.naver.gfpsdk.video.internal.vast.model.StaticResource

/**
 * The creative resources a VAST element offers: its StaticResource, IFrameResource and
 * HTMLResource children.
 */
interface MediaResources {
    val staticResources: List<StaticResource>
    val iFrameResources: List<String>
    val htmlResources: List<String>
}
