/*
 * Holds a sub-content for a list row with mutable selection and download flags.
 */
package com.linecorp.sodacam.android.beauty.makeup.detail

import com.fendezo.common.beauty.domain.model.SubContent

data class MakeupSubContentListItem(
  val subContent: SubContent,
  var isSelected: Boolean = false,
  var isDownloading: Boolean = false,
)
