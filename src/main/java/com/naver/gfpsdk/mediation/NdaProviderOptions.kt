package com.naver.gfpsdk.mediation

import com.naver.gfpsdk.GfpSdk
import com.naver.gfpsdk.GfpTheme

/**
 * The options of NAVER's own ad network (NDA). The builder sets nothing, so there is no theme and
 * the out-stream video cache stays off (-1, which NdaUtils reads as "no options").
 */
class NdaProviderOptions private constructor(
    val theme: GfpTheme?,
    val outStreamVideoCacheSizeMb: Int,
) : GfpProviderOptions {
    override val providerType = ProviderType.NDA

    class Builder {
        fun build(): NdaProviderOptions {
            return NdaProviderOptions(null, -1)
        }
    }

    companion object {
        /** The NDA options registered in [GfpSdk.sdkProperties], or null when none are. */
        @JvmStatic
        fun getInstance(): NdaProviderOptions? =
            GfpSdk.sdkProperties.findProviderOptions(ProviderType.NDA) as? NdaProviderOptions
    }
}
