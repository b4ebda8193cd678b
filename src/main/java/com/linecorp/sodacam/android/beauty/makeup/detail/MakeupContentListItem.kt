package com.linecorp.sodacam.android.beauty.makeup.detail

import com.linecorp.sodacam.android.scp.DownloadableContent
import com.fendezo.common.beauty.domain.model.Content
import unnamed.ContentUtils
import unnamed.ScpManagerHolder

data class MakeupContentListItem(
  val content: Content,
  val isSelected: Boolean,
  var isDownloading: Boolean = false,
) {

  /**
   * Any isDownloading passed to the constructor is overwritten here, so it mirrors the download
   * manager at creation.
   */
  init {
    checkIsDownloading()
  }

  fun checkIsDownloading() {
    // The manager is queried only for non-none downloadable content.
    isDownloading = !ContentUtils.isNone(content) && content is DownloadableContent &&
      ScpManagerHolder.instance.getContentManager().getDownloadInfo(content.getContentId()).getStatus().downloading()
  }
}
