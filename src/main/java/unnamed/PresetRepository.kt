package unnamed

import com.linecorp.sodacam.android.database.DatabaseHolder

/** Hands out the store of the reshape presets that the user saved (the app database). */
class PresetRepository private constructor() {
    private val presetStore = PresetStore()

    fun getPresetStore(): PresetStore = presetStore

    companion object {
        private val instance = PresetRepository()

        @JvmStatic
        fun getInstance(): PresetRepository = instance
    }
}

/** Reads the saved reshape presets from the app database. */
class PresetStore {
    fun getPresetList(): List<PresetItem> =
        DatabaseHolder.INSTANCE.getDatabase().getReshapePresetDao().getAll()
            .filterIsInstance<ReshapePresetEntity>()
            .map { PresetItem(it.id, it.title, it.thumbnail) }
}
