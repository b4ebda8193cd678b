package com.linecorp.sodacam.android.ep.photo.portrait.feature.liquify

import com.linecorp.sodacam.android.ep.photo.EPFeatureFragment

/**
 * The liquify screen confirms its edit as the feature's confirm does (applies the snapshot when
 * there are changes). An extension, since other features (reshape) hold a private confirmEdit.
 */
internal fun EPFeatureFragment.confirmEdit() = confirmFeature()
