package com.linecorp.sodacam.android.ep.photo.portrait.feature.liquify

import com.linecorp.sodacam.android.ep.ext.editViewModels
import com.linecorp.sodacam.android.ep.model.EPContent
import com.linecorp.sodacam.android.ep.photo.EPEditScopeViewModel
import com.linecorp.sodacam.android.ep.photo.EPFeatureFragment

/*
 * The liquify screen's helpers on its feature base. They are extensions, since other features name
 * the same words differently (reshape's private confirmEdit, the editViewModel and currentTab
 * properties of the tools' screens).
 */

/** Confirms the edit as the feature's confirm does (applies the snapshot when there are changes). */
internal fun EPFeatureFragment.confirmEdit() = confirmFeature()

/** The edit session's scope view model, which holds the session's liquify controller. */
internal fun EPFeatureFragment.editViewModel(): EPEditScopeViewModel = editViewModels<EPEditScopeViewModel>().value

/** The page's tab (its content); logs name it by its keyName. */
internal fun EPFeatureFragment.currentTab(): EPContent = getEditContent()
