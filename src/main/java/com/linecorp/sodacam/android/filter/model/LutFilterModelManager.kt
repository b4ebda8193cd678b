/*
 * Keeps the single app-wide filter list and the original filter, loading both lazily from
 * `DefaultLutFilterSource` at the start of each lookup. It turns a model into its GL pass, finds
 * filters by id and picks a default filter. The default depends on quality mode, build flavor and,
 * for the global flavor, the region. The stored quality mode set through `setQualityMode` is what
 * `fromId` falls back on for an unknown id.
 */
package com.linecorp.sodacam.android.filter.model

import android.content.Context
import com.linecorp.sodacam.android.SodaApplication
import com.linecorp.sodacam.android.filter.engine.oasis.filter.FilterOasisGroup
import com.linecorp.sodacam.android.filter.engine.oasis.filter.food.FilterOasisBlankFilter
import com.linecorp.sodacam.android.filter.engine.oasis.filter.food.FilterOasisLUTRaw
import java.io.FileInputStream
import com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode.QualityMode
import com.linecorp.sodacam.android.infra.flavor.Flavors

import unnamed.DefaultLutFilterSource
import unnamed.LocaleChecker
import unnamed.ServiceType

/**
 * A one-value enum, so `INSTANCE` is the only manager.
 */
enum class LutFilterModelManager {
    INSTANCE;

    private var qualityMode = QualityMode.NATURAL
    private var lutFilterModelArrayList: ArrayList<LutFilterModel> = ArrayList()
    private var originalFilter: LutFilterModel? = null

    // Loads the filter list and the original filter once.
    fun make() {
        // Loading is skipped only when both are present. An empty list or a null original makes
        // every call load again.
        if ((lutFilterModelArrayList.size > 0 && originalFilter != null)) {
            return
        }

        lutFilterModelArrayList = DefaultLutFilterSource.getFilters()
        originalFilter = DefaultLutFilterSource.getOriginalFilter()
    }

    /**
     * The GL pass that draws [model]'s LUT in the gallery editor: the blank pass for the original
     * filter, otherwise the LUT read from the model's LUT file ("asset://" paths from the app's
     * assets). Null when the file cannot be read.
     */
    fun createFilterForType(context: Context, model: LutFilterModel, front: Boolean): FilterOasisGroup? {
        if (model.lutFilterResType == LutFilterResType.FILTER_TYPE_OR_FILTER) {
            return FilterOasisBlankFilter()
        }
        // Any failure while opening or parsing gives null. `use` closes the stream after the LUT
        // is built.
        return try {
            val path = model.getLutPath(front) ?: return null
            val input = if (path.startsWith("asset://")) {
                context.assets.open(path.removePrefix("asset://"))
            } else {
                FileInputStream(path)
            }
            input.use { FilterOasisLUTRaw(context, it) }
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Linear scan that returns the first filter with a matching id. An unknown id gives the
     * default filter for the stored quality mode.
     */
    fun fromId(id: Int): LutFilterModel {
        make()

        lutFilterModelArrayList.forEach {
            if (it.id == id) {
                return it
            }
        }

        return getDefaultFilter(qualityMode)
    }

    /**
     * A null mode, like NATURAL, takes the flavor branch. Example: a global build in a Southeast
     * Asian region gets 1043, elsewhere 1044, and a China build gets 1002.
     */
    fun getDefaultFilter(qualityMode: QualityMode?): LutFilterModel {
        make()

        return when (qualityMode) {
            QualityMode.HIGH_QUALITY -> fromId(LutFilterResType.FILTER_1046.id)
            QualityMode.I_PHONE, QualityMode.HD_SKIN -> getOriginalFilter()
            else -> when (ServiceType.flavor) {
                Flavors.GLOBAL -> {
                    val context = SodaApplication.getContext()

                    if (LocaleChecker.isSoutheastAsianRegion(context)) {
                        fromId(LutFilterResType.FILTER_1043.id)
                    } else {
                        fromId(LutFilterResType.FILTER_1044.id)
                    }
                }
                Flavors.CHINA -> fromId(LutFilterResType.FILTER_1002.id)
            }
        }
    }

    /**
     * Returns the internal list itself, so changes made by a caller show up in the manager.
     */
    fun getFilters(): ArrayList<LutFilterModel> {
        make()

        return lutFilterModelArrayList
    }

    fun getOriginalFilter(): LutFilterModel {
        make()

        // Throws if the source gave no original filter.
        return originalFilter!!
    }

    /**
     * Always the original filter's id, independent of quality mode.
     */
    fun getPreviewCameraDefaultFilterId(): Int = LutFilterResType.FILTER_TYPE_OR_FILTER.id

    fun setQualityMode(mode: QualityMode) {
        this.qualityMode = mode
    }
}
