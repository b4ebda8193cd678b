package unnamed

import android.content.Context
import unnamed.WorkbagPreferences as TagPreferences
import io.reactivex.disposables.Disposable as ix2
import io.reactivex.schedulers.Schedulers as wf9

/**
 * init must run before any other member, or the lateinit fields throw on first access.
 */
object TagStore {

    private lateinit var ctx: Context
    private lateinit var pref: TagPreferences
    private lateinit var assetPath: String

    @JvmStatic
    fun init(applicationContext: Context, tagJsonAssetPath: String) {
        ctx = applicationContext
        pref = TagPreferences(ctx)
        assetPath = tagJsonAssetPath
    }

    @JvmStatic
    fun resetFlag(keyName: String) = pref.putBoolean(keyName, false)

    @JvmStatic
    fun getFlag(keyName: String): Boolean = pref.getBoolean(keyName)

    /**
     * Loads the tag keys for the given index range from the asset and stores them as set in the preferences,
     * optionally clearing the preferences first, then runs [onComplete].
     * Returns null without loading when both indexes are equal.
     */
    @JvmStatic
    fun loadTags(
        fromIndex: Int,
        toIndex: Int,
        clearExisting: Boolean,
        onComplete: Runnable?
    ): ix2? {
        // Equal indexes give an empty range, so nothing is loaded and onComplete never runs.
        if (fromIndex == toIndex) return null
        return TagListLoader.loadTagKeys(ctx, assetPath, fromIndex, toIndex)
            .subscribeOn(wf9.io())
            .subscribe(
                { keys: List<String> ->
                    if (clearExisting) {
                        // The clear comes before the write, so only the keys loaded here stay set
                        // afterward.
                        pref.preferences.edit().clear().apply()
                    }
                    pref.putBooleanForKeys(keys, true)
                    // This runs only after the keys are stored; the error lambda only prints and
                    // skips onComplete.
                    onComplete?.run()
                },
                { error: Throwable ->
                    error.printStackTrace()
                }
            )
    }
}
