package unnamed

/**
 * One change that a feature screen's view model asks its controller to make; the screen collects
 * these and runs each on its controller (EPReshape3DFragment).
 */
fun interface ControllerEvent {
    suspend fun execute(controller: FaceBeautyController)
}
