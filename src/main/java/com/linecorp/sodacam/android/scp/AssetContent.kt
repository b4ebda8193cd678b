package com.linecorp.sodacam.android.scp

import com.fendezo.common.beauty.domain.model.Content
import com.fendezo.common.scp.model.ScpAssetModel
import com.fendezo.common.scp.model.VipType
import unnamed.AppContainer
import unnamed.DefaultPolicy

class AssetContent(
    val asset: ScpAssetModel,
    private val status: DefaultPolicy,
    private val makeup: Boolean,
) : Content(), ScpAssetProvider {

    private var applied = false

    init {
        id = asset.id
        displayName = asset.name
        // keyName falls back to the display name when the model has no assetKeyName.
        keyName = asset.assetKeyName ?: asset.name
        // Makeup items get an empty thumbnail; others build a path such as basePath +
        // "sticker/asset/12/a.png" for id 12 and thumbnail "a.png".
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
            // An item for which isNone() is true gets an empty base URL, checked before the makeup
            // case.
            isNone() -> ""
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
            CommonScpAssetHelper.loadContentFromAssets(
                this,
                "makeup/${asset.id}_${asset.version}"
            )
        } else {
            val helper = CommonScpAssetHelper
            helper.loadContentFromJson(this, helper.getAssetJsonFile(asset))
        }
        // Set only after the load call returns, so a load that throws leaves it false.
        applied = true
    }

    fun applyIfReady() {
        // Makeup assets load unconditionally; other assets load only when the policy state reports
        // ready, otherwise the call does nothing.
        if (makeup || status.state().ready()) {
            applyAsset()
        }
    }

    companion object {
        /**
         * Built when the companion is first initialized, so AppContainer.getInstance() must be
         * usable by then; the default item gets a grey background.
         */
        internal val DEFAULT =
            AssetContent(
                ScpAssetModel.default,
                AppContainer.getInstance().getStatus(ScpAssetModel.default),
                false,
            ).apply { bgColor = "#e1e1e1" }

        internal val default: AssetContent get() = DEFAULT
    }
}
