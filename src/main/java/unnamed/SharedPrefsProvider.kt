/*
 * Hands out preference stores backed by two files: a plain private file shared by the popup and
 * floating-banner stores, and an encrypted unlock file. The master key, both files and every store
 * are created lazily on first access, so no disk or keystore work happens until a property is
 * read. Only the unlock store needs the master key, and reading it builds the key first through
 * the masterKey delegate. Repeated reads return the same instances.
 */
package unnamed

import android.content.Context
import android.content.SharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import com.fendezo.common.san.feature.popup.PopupPreference

class SharedPrefsProvider(private val context: Context) {

    /**
     * Keeping the Lazy object lets the key be built once, on first use by createUnlockPreferences.
     */
    private val masterKeyLazy = lazy(this::createMasterKey)
    private val masterKey by masterKeyLazy

    private val sharedPreferencesLazy = lazy(this::createSharedPreferences)
    val sharedPreferences by sharedPreferencesLazy

    private val popupPreferenceLazy = lazy(this::createPopupPreference)
    val popupPreference: PopupPreference by popupPreferenceLazy

    private val unlockPreferencesLazy = lazy(this::createUnlockPreferences)
    val unlockPreferences: UnlockStore by unlockPreferencesLazy

    private val stickerPrefsLazy = lazy(this::createStickerPrefs)
    val stickerPrefs: FloatingBannerStore by stickerPrefsLazy

    /** The store of unlock records (the encrypted unlock preferences). */
    fun unlockStore(): UnlockStore = unlockPreferences

    private fun createMasterKey(): MasterKey {
        // Uses the default alias with AES-256 GCM and no user authentication, so the key works
        // without the user authenticating.
        return MasterKey.Builder(context, MasterKey.DEFAULT_MASTER_KEY_ALIAS)
            .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
            .setUserAuthenticationRequired(false)
            .build()
    }

    private fun createStickerPrefs(): FloatingBannerStore {
        // Reuses the same plain preferences instance as the popup preference, creating it if
        // neither store has been read yet.
        return FloatingBannerStore(sharedPreferences)
    }

    private fun createPopupPreference(): PopupPreference {
        return PopupPreference(sharedPreferences)
    }

    private fun createSharedPreferences(): SharedPreferences {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE)
    }

    private fun createUnlockPreferences(): UnlockStore {
        // Keys are encrypted with AES-256 SIV and values with AES-256 GCM.
        val sharedPreferences = try {
            EncryptedSharedPreferences.create(
                context,
                UNLOCK_PREFS_FILE_NAME,
                masterKey,
                EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
            )
        } catch (ex: Exception) {
            // If creating the encrypted file throws, the store opens a plain private file under
            // the same name, so UnlockStore still receives working preferences.
            context.getSharedPreferences(UNLOCK_PREFS_FILE_NAME, Context.MODE_PRIVATE)
        }
        return UnlockStore(sharedPreferences)
    }

    companion object {
        private const val PREFERENCE_NAME = "common_san"
        private const val UNLOCK_PREFS_FILE_NAME = "san_unlock"
    }
}
