package unnamed

/** A stored reshape preset as the preset recommendation sees it: its id, title and thumbnail path. */
data class PresetItem(val id: Int, val title: String, val thumbnail: String) {
    companion object {
        @JvmStatic
        fun empty(): PresetItem = PresetItem(-1, "", "")
    }
}
