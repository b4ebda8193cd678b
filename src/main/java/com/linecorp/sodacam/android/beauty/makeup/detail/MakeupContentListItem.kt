/*
 * Wraps a makeup content for a list row, adding its selection and whether its asset is
 * downloading.
 */
package com.linecorp.sodacam.android.beauty.makeup.detail

import com.linecorp.sodacam.android.scp.ScpAssetProvider as DownloadableContent
import com.fendezo.common.beauty.domain.model.Content
import unnamed.AppContainer

data class MakeupContentListItem(
  val content: Content,
  val isSelected: Boolean,
  var isDownloading: Boolean = false,
) {

  init {
    checkIsDownloading()
  }

  /**
   * Downloading is true only for non-empty downloadable content whose asset status reports
   * downloading.
   */
  fun checkIsDownloading() {
    isDownloading = !content.isNone() && content is DownloadableContent &&
      AppContainer.getInstance().getStatus(content.assetModel).state().downloading()
  }
}
