/*
 * Gives AppKuruEventListener implementations a public renderer property shared with subclasses,
 * and declares no other members.
 */
package com.linecorp.sodacam.android.kuru.aifilters.aihair

import com.linecorp.kuru.wrapper.AppKuruEventListener
import com.linecorp.sodacam.android.renderer.EditRenderer

abstract class KuruSimpleEventController(val renderer: EditRenderer) :
    AppKuruEventListener {
}
