package unnamed

/** Hears a screen's back button (the studio collection list hands it to its host). */
fun interface BackClickListener {
    fun onBackClick()
}
