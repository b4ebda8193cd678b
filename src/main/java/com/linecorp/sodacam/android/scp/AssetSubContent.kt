package com.linecorp.sodacam.android.scp

import com.fendezo.common.beauty.domain.model.SubContent
import com.fendezo.common.scp.model.ScpAssetModel
import com.fendezo.common.scp.model.VipType
import unnamed.AppContainer
import unnamed.DefaultPolicy

class AssetSubContent(
    val asset: ScpAssetModel,
    private val status: DefaultPolicy,
    private val makeup: Boolean,
) : SubContent(), ScpAssetProvider {

    private var applied = false

    init {
        id = asset.id
        displayName = asset.name
        // Missing assetKeyName falls back to the asset name.
        keyName = asset.assetKeyName ?: asset.name
        // Non-makeup thumbnails point at basePath + "sticker/asset/<id>/<thumbnail>"; makeup ones
        // stay empty.
        thumbnail = if (makeup) {
            ""
        } else {
            CommonScpAssetHelper.basePath +
                    "sticker/asset/" + asset.id + "/" + asset.thumbnail
        }
        isVipOnly = asset.vipType == VipType.VIP
    }

    override fun getAssetModel(): ScpAssetModel = asset

    override fun getBaseUrl(): String = when {
            // Compared with equals against the shared default, which yields an empty base URL.
            this == DEFAULT -> ""
            makeup -> "asset://makeup/${asset.id}_${asset.version}"
            else ->
                CommonScpAssetHelper
                    .getAssetDirectory(asset)
                    .absolutePath
        }

    val isMakeup: Boolean
        get() = makeup

    fun applyAsset() {
        if (makeup) {
            CommonScpAssetHelper.loadSubContentFromAssets(
                this,
                "makeup/${asset.id}_${asset.version}"
            )
        } else {
            val helper = CommonScpAssetHelper
            helper.loadSubContentFromJson(this, helper.getAssetJsonFile(asset))
        }
        applied = true
    }

    fun applyIfReady() {
        // Non-makeup assets are skipped silently until the status state is ready.
        if (makeup || status.state().ready()) {
            applyAsset()
        }
    }

    companion object {
        /**
         * Unlike the Content default, no background color is set; construction needs AppContainer
         * to be available.
         */
        internal val DEFAULT =
            AssetSubContent(ScpAssetModel.default, AppContainer.getInstance().getStatus(ScpAssetModel.default), false)

        internal val default: AssetSubContent get() = DEFAULT
    }
}
