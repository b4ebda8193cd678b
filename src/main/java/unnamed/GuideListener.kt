package unnamed

/**
 * Told which guide the camera's vertical menu asks for when its guide button is tapped (the case
 * names the layout, burst or smart-blur guide).
 */
fun interface GuideListener {
    fun onGuideSelected(guideCase: String)
}
