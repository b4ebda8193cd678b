/*
 * Applies each mesh action emitted by the view model to the body controller, then asks the
 * controller to render again so the change appears.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.body

import com.linecorp.sodacam.android.ep.photo.portrait.feature.body.model.BodyBeautyAction
import kotlinx.coroutines.flow.FlowCollector

class EventActionCollector(private val fragment: EPBodyFragment) :
    FlowCollector<BodyBeautyAction> {
    override suspend fun emit(value: BodyBeautyAction) {
        value.apply(fragment.getBodyController())
        fragment.getBodyController().requestRender()
    }
}
