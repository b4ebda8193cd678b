/*
 * Hosts the store screens: it reads its entry parameters from saved state or from the launch
 * intent, picks which fragment fills the container, and writes the same parameters back when state
 * is saved. The parameters travel under the companion's shared keys in both intents and bundles.
 * Entrance type and menu type are stored as enum ordinals. The companion builds the launch intent,
 * so callers never handle the keys directly.
 */
package com.linecorp.sodacam.android.home

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.PersistableBundle
import android.view.View
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.view.ViewCompat
import com.linecorp.sodacam.android.camera.viewmodel.GNBMenuType
import com.linecorp.sodacam.android.home.ui.StoreFilterTwoDepthFragment
import com.linecorp.sodacam.android.home.ui.end.StoreContentEndFragment
import com.linecorp.sodacam.android.infra.BaseActivity
import com.fendezo.soda.android.R

@StabilityInferred(parameters = 0)
class StoreMainActivity : BaseActivity() {

    /**
     * Read through getEntranceType; stays MAIN whenever no valid ordinal arrives from the intent
     * or saved state.
     */
    private var entranceType = EntranceType.MAIN

    /**
     * -1 is the "not given" value, matching the defaults used when a key is missing from the
     * intent or bundle.
     */
    private var contentId = -1
    private var itemId = -1
    private var groupId = -1
    private var categoryType: String? = null
    private var showEnd = false
    private var fromScheme = false

    /**
     * Entries are stored as ordinals, so reordering or inserting entries changes what
     * already-stored values decode to. isEdit is true only for EDIT_FILTER and EDIT_EFFECT, and
     * isSaveEnable is false only for MAIN_BY_SCHEME.
     */
    enum class EntranceType(val isEdit: Boolean, val isSaveEnable: Boolean) {
        MAIN(false, true),
        EDIT_FILTER(true, true),
        EDIT_EFFECT(true, true),
        FILTER(false, true),
        EFFECT(false, true),
        MAIN_BY_SCHEME(false,false);

        companion object {
            /**
             * Linear scan over entries that returns null for -1 or any ordinal past the last entry
             * (for example 6); callers then fall back to MAIN.
             */
            fun fromOrdinal(ordinal: Int): EntranceType? {
                for (value in entries) {
                    if (value.ordinal == ordinal) {
                        return value
                    }
                }
                return null
            }
        }
    }

    fun getEntranceType(): EntranceType {
        return entranceType
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_store_main)

        // Consumes the system window insets at mainLayout so they are not passed further down; the
        // !! throws if the layout has no view with that id.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById<View>(R.id.mainLayout)!!) { _, insets ->
            insets.consumeSystemWindowInsets()
        }

        // Saved state takes precedence, so a recreated activity keeps the values it saved rather
        // than rereading the launch intent; both branches use the same defaults.
        if (savedInstanceState != null) {
            contentId = savedInstanceState.getInt(CONTENT_ID_KEY, -1)
            entranceType = EntranceType.fromOrdinal(savedInstanceState.getInt(ENTRANCE_TYPE, -1)) ?: EntranceType.MAIN
            groupId = savedInstanceState.getInt(GROUP_ID_KEY, -1)
            categoryType = savedInstanceState.getString(CATEGORY_TYPE_KEY)
            itemId = savedInstanceState.getInt(ITEM_ID_KEY, -1)
            showEnd = savedInstanceState.getBoolean(SHOW_END, false)
            fromScheme = savedInstanceState.getBoolean(FROM_SCHEME, false)
        } else {
            contentId = intent.getIntExtra(CONTENT_ID_KEY, -1)
            entranceType = EntranceType.fromOrdinal(intent.getIntExtra(ENTRANCE_TYPE, -1)) ?: EntranceType.MAIN
            groupId = intent.getIntExtra(GROUP_ID_KEY, -1)
            categoryType = intent.getStringExtra(CATEGORY_TYPE_KEY)
            itemId = intent.getIntExtra(ITEM_ID_KEY, -1)
            showEnd = intent.getBooleanExtra(SHOW_END, false)
            fromScheme = intent.getBooleanExtra(FROM_SCHEME, false)
        }

        // Always read from the intent, even on recreation, because it is never saved; a missing or
        // unknown ordinal gives HOME.
        val gnbMenuType = GNBMenuType.fromOrdinal(intent.getIntExtra(GNB_MENU_TYPE, -1)) ?: GNBMenuType.HOME

        // The end fragment is shown only when showEnd is set and at least one of contentId or
        // itemId is given. For example, showEnd true, contentId 5 and itemId -1 opens the end
        // fragment with itemId -1, since contentId itself is not passed. Otherwise the two-depth
        // fragment opens for groupId, and each onCreate replaces whatever is in the container.
        if (showEnd && (contentId != -1 || itemId != -1)) {
            StoreContentEndFragment.newInstance(gnbMenuType, groupId, itemId, true)
                .also { f ->
                    supportFragmentManager.beginTransaction()
                        .replace(
                            R.id.container, f, StoreContentEndFragment.getTag()
                        )
                        .commit()
                }
        } else {
            StoreFilterTwoDepthFragment.newInstance(groupId).also { f ->
                supportFragmentManager.beginTransaction()
                    .replace(
                        R.id.container, f, StoreFilterTwoDepthFragment.tag
                    )
                    .commit()
            }
        }
    }

    /**
     * Repeats the saved-state reads from onCreate under the same keys and with the same fallbacks
     * for the ids, type and flags.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle?, persistentState: PersistableBundle?) {
        super.onRestoreInstanceState(savedInstanceState, persistentState);

        if (savedInstanceState != null) {
            contentId = savedInstanceState.getInt(CONTENT_ID_KEY, -1)
            entranceType = EntranceType.fromOrdinal(savedInstanceState.getInt(ENTRANCE_TYPE, -1)) ?: EntranceType.MAIN
            groupId = savedInstanceState.getInt(GROUP_ID_KEY, -1)
            categoryType = savedInstanceState.getString(CATEGORY_TYPE_KEY, "")
            itemId = savedInstanceState.getInt(ITEM_ID_KEY, -1)
            showEnd = savedInstanceState.getBoolean(SHOW_END, false)
            fromScheme = savedInstanceState.getBoolean(FROM_SCHEME, false)
        }
    }

    /**
     * Writes every field under the keys onCreate reads back, with entranceType stored as its
     * ordinal so fromOrdinal can decode it.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        outState.putInt(CONTENT_ID_KEY, contentId)
        outState.putInt(ENTRANCE_TYPE, entranceType.ordinal)
        outState.putInt(GROUP_ID_KEY, groupId)
        outState.putString(CATEGORY_TYPE_KEY, categoryType)
        outState.putInt(ITEM_ID_KEY, itemId)
        outState.putBoolean(SHOW_END, showEnd)
        outState.putBoolean(FROM_SCHEME, fromScheme)
    }

    /**
     * The keys are shared by intent extras and the saved-state bundle, so changing one changes
     * both paths.
     */
    companion object {

        private const val CONTENT_ID_KEY = "CONTENT_ID"
        private const val ENTRANCE_TYPE = "ENTRANCE_TYPE"
        private const val GROUP_ID_KEY = "GROUP_ID"
        private const val ITEM_ID_KEY = "ITEM_ID"
        private const val CATEGORY_TYPE_KEY = "CATEGORY_TYPE"
        private const val GNB_MENU_TYPE: String = "GNB_MENU_TYPE"
        private const val SHOW_END = "SHOW_END"
        private const val FROM_SCHEME = "FROM_SCHEME"

        /**
         * With only a context, the defaults launch a plain MAIN entry; the intent is built by
         * createIntent and started from the given context.
         */
        fun start(
            context: Context,
            entranceType: EntranceType = EntranceType.MAIN,
            showEnd: Boolean = false,
            contentId: Int? = null,
            itemId: Int? = null,
            groupId: Int? = null,
            categoryType: String? = null,
            fromScheme: Boolean = false,
            gnbMenuType: GNBMenuType? = null,
        ) {
            val intent =
                createIntent(context, entranceType, showEnd, contentId, itemId, groupId, categoryType, fromScheme, gnbMenuType)
            context.startActivity(intent)
        }

        fun createIntent(
            context: Context,
            entranceType: EntranceType,
            showEnd: Boolean,
            contentId: Int?,
            itemId: Int?,
            groupId: Int?,
            categoryType: String?,
            fromScheme: Boolean,
            gnbMenuType: GNBMenuType?,
        ): Intent {

            // With FLAG_ACTIVITY_SINGLE_TOP, an instance already on top of the task receives the
            // intent instead of a new one being created. A null gnbMenuType puts a null extra,
            // which onCreate turns into HOME.
            return Intent(context, StoreMainActivity::class.java).apply {
                putExtra(CONTENT_ID_KEY, contentId)
                putExtra(SHOW_END, showEnd)
                putExtra(ENTRANCE_TYPE, entranceType.ordinal)
                putExtra(ITEM_ID_KEY, itemId)
                putExtra(GROUP_ID_KEY, groupId)
                putExtra(CATEGORY_TYPE_KEY, categoryType)
                putExtra(FROM_SCHEME, fromScheme)
                putExtra(GNB_MENU_TYPE, gnbMenuType?.ordinal)
                addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            }
        }
    }

}
