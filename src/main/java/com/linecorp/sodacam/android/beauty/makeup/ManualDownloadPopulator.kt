/*
 * Fills a provider from an asset's JSON file, choosing the loader by the provider's runtime type:
 * AssetContent and AssetSubContent each go to their own CommonScpAssetHelper loader. populate
 * returns nothing, so no loader result is passed back to the caller.
 */
package com.linecorp.sodacam.android.beauty.makeup

import com.linecorp.sodacam.android.scp.AssetContent
import com.linecorp.sodacam.android.scp.AssetSubContent
import com.linecorp.sodacam.android.scp.CommonScpAssetHelper
import com.linecorp.sodacam.android.scp.ScpAssetProvider
import com.fendezo.common.beauty.domain.model.Content
import com.fendezo.common.scp.model.ScpAssetModel
import java.io.File
import unnamed.ScpAssetPopulator

class ManualDownloadPopulator(private val content: ScpAssetProvider) : ScpAssetPopulator {
    override fun populate(asset: ScpAssetModel, jsonFile: File) {
        content.run {
            when (this) {
                is AssetContent -> CommonScpAssetHelper.loadContentFromJson(this, jsonFile)
                is AssetSubContent -> CommonScpAssetHelper.loadSubContentFromJson(this, jsonFile)
                else -> Content.NONE
            }
        }
    }
}
