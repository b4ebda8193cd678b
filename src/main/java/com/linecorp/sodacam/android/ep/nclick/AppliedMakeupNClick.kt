package com.linecorp.sodacam.android.ep.nclick

import com.linecorp.sodacam.android.beauty.makeup.AppliedMakeup

/*
 * The key names that an applied makeup adds to the editor's click logs: its style, content and
 * sub-content, each one that is set (not NONE), in that order.
 */

fun AppliedMakeup.getKeyNames(): List<String> = buildList {
    if (!style.isNone()) add(style.keyName)
    if (!content.isNone()) add(content.keyName)
    subContent?.takeIf { !it.isNone }?.let { add(it.keyName) }
}.filter { it.isNotEmpty() }

/** Only the VIP-only parts' key names. */
fun AppliedMakeup.getVipKeyNames(): List<String> = buildList {
    if (!style.isNone() && style.isVipOnly) add(style.keyName)
    if (!content.isNone() && content.isVipOnly) add(content.keyName)
    subContent?.takeIf { !it.isNone && it.isVipOnly }?.let { add(it.keyName) }
}.filter { it.isNotEmpty() }

@get:JvmName("keyNamesOf")
val AppliedMakeup.keyNames: List<String> get() = getKeyNames()

@get:JvmName("vipAwareKeyNamesOf")
val AppliedMakeup.vipAwareKeyNames: List<String> get() = getVipKeyNames()
