package unnamed

/** Where the remove (inpaint) edit stands: nothing drawn, a mask drawn, a removal running, a result shown. */
enum class InpaintState {
    IDLE,
    DRAWN,
    PROCESSING,
    DONE,
}
