package com.linecorp.sodacam.android.camera.view

/**
 * Keys the camera screen matches panel events against: the makeup-effect selection, and the
 * titles of the spring-season beauty lists.
 */
object ConstantsApp {
    const val SELECT_MAKEUP_EFFECT = "select_makeup_effect"
    const val SPRING_SEASON = "spring_season"
    const val SPRING_APP_SEASON = "spring_app_season"
}
