/*
 * Declares a ShareManager.ShareListener with no members of its own.
 */
package com.linecorp.sodacam.android.camera

import unnamed.ShareManager

class UiThemeListener : ShareManager.ShareListener
