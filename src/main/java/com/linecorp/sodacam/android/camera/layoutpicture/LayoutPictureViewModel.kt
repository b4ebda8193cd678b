/*
 * Holds the state of a collage shoot: the chosen grid, how many cells are shot, which cell the
 * next shot fills, and which cell a tap has marked for retake. The state lives partly in
 * BehaviorSubjects, exposed as Observables for the camera UI, and partly in plain fields. A shot
 * goes through addShot, which counts it, emits the filled cell on the added-index stream and moves
 * the selection to the next cell. A tap on a shot cell first marks it pending, and a second tap on
 * that cell selects it and requests a retake. undoLastShot, cancelRetake, resetLayout and
 * exitLayoutMode step back from this state or clear it.
 */
package com.linecorp.sodacam.android.camera.layoutpicture

import android.app.Application
import android.graphics.Point
import android.graphics.RectF
import androidx.lifecycle.AndroidViewModel
import com.linecorp.sodacam.android.camera.layoutpicture.data.GridOption
import com.linecorp.sodacam.android.camera.model.AspectRatioType
import com.linecorp.sodacam.android.camera.model.CameraModel
import com.linecorp.sodacam.android.infra.flavor.Flavors
import io.reactivex.subjects.PublishSubject
import unnamed.AnalyticsLogger
import unnamed.CameraLayoutHelper
import unnamed.ScreenInsets
import unnamed.ServiceType
import unnamed.TooltipPrefs
import unnamed.clamp
import io.reactivex.Observable as l08
import io.reactivex.subjects.BehaviorSubject as we0

class LayoutPictureViewModel(application: Application) : AndroidViewModel(application) {
    private val sizeProvider = ScreenInsets(getApplication())
    private val settings = CameraLayoutHelper(getApplication())
    private val layoutModeEnabledSubject = we0.createDefault(false)
    private val layoutModeObservable: l08<Boolean> = layoutModeEnabledSubject
    private val tutorialSubject: PublishSubject<Unit> = PublishSubject.create()
    private val tutorial: l08<Unit> = tutorialSubject
    private val retakeSubject = we0.createDefault(false)
    private val retake: l08<Boolean> = retakeSubject
    /**
     * The pending state is kept both as a field and as a subject; startLayoutPending and
     * resetState always set the two together.
     */
    private val layoutPendingSubject = we0.createDefault(false)
    private val layoutPendingState: l08<Boolean> = layoutPendingSubject
    private val selectedIndexSubject = we0.createDefault(0)
    private val selectedIndex: l08<Int> = selectedIndexSubject
    private val retakeRequestSubject: PublishSubject<Unit> = PublishSubject.create()
    private val retakeRequest: l08<Unit> = retakeRequestSubject
    private val resetSubject: PublishSubject<Unit> = PublishSubject.create()
    private val reset: l08<Unit> = resetSubject
    private var runMode: CameraModel.CameraRunMode? = null
    private var layoutPending = false
    /**
     * This plain flag means the next shot replaces the selected cell. It is not what isRetaking()
     * returns: that reads retakeSubject, which turns true on every addShot and false only in
     * resetState.
     */
    private var isRetaking = false
    private var isLocked = false
    /**
     * Number of cells shot so far. Only cells with an index below it can be hit by
     * findLayoutIndexAt.
     */
    private var shotCount = 0
    private var isMarginIgnored = false
    /**
     * The default grid depends on the build flavor. exitLayoutMode restores this default.
     */
    private val defaultGridOption = if (ServiceType.flavor == Flavors.CHINA) GridOption.ONE_BY_TWO else GridOption.TWO_BY_TWO
    private val gridOptionSubject = we0.createDefault(defaultGridOption)
    private val gridOption: l08<GridOption> = gridOptionSubject
    private val marginSubject = we0.createDefault(0f)
    private val margin: l08<Float> = marginSubject
    /**
     * The effective margin is 0 while margins are ignored, so the tap tests then use the layout
     * without a vertical shift.
     */
    private val currentMargin: Float get() = if (isMarginIgnored) 0f else marginSubject.getValue() ?: 0f
    private var aspectRatio = AspectRatioType.THREE_TO_FOUR
    /**
     * -1 means no cell is marked for retake.
     */
    private val pendingIndexSubject = we0.createDefault(-1)
    private val pendingIndex: l08<Int> = pendingIndexSubject
    private val addedIndexSubject: PublishSubject<Int> = PublishSubject.create()
    private val addedIndex: l08<Int> = addedIndexSubject

    fun getLayoutModeObservable(): l08<Boolean> = layoutModeObservable

    /** The layout (collage) mode's on/off state. */
    fun getLayoutEnabled(): l08<Boolean> = layoutModeObservable

    /** Each change of the layout's grid option. */
    fun getOnLayoutChanged(): l08<GridOption> = gridOption

    /** The current grid option of the layout. */
    fun getLayoutType(): GridOption = gridOptionSubject.getValue() ?: defaultGridOption

    /** How many shots the layout takes: its grid option's cell count while layout mode is on, else 0. */
    fun getLayoutCount(): l08<Int> =
        l08.combineLatest(layoutModeObservable, gridOption) { enabled: Boolean, option: GridOption ->
            if (enabled) option.layoutList.size else 0
        }

    /** A layout is being shot: layout mode is on and some of its cells are taken. */
    fun isLayoutInProgress(): Boolean = isLayoutModeEnabled() && shotCount > 0

    fun getMarginObservable(): l08<Float> = margin

    fun getPendingIndex(): Int {
        return pendingIndexSubject.getValue() ?: -1
    }

    fun getPendingIndexObservable(): l08<Int> = pendingIndex

    fun getRetakeRequestObservable(): l08<Unit> = retakeRequest

    fun isLocked() = isLocked

    fun getTutorialObservable(): l08<Unit> = tutorial

    val isLayoutPending: Boolean get() = layoutPending

    val layoutPendingObservable: l08<Boolean> get() = layoutPendingState

    /**
     * Maps a pixel point into the selected cell. It subtracts the cell's top-left corner in pixels
     * and divides by the cell's fractional size. If the selected index has no rect, getLayoutRect
     * gives an empty RectF and the point comes back unchanged as a copy.
     */
    fun mapPointToLayout(point: Point, width: Int, height: Int): Point {
        val p = Point(point)
        val c = getLayoutRect(getSelectedIndex())

        if (!c.isEmpty) {
            p.x = clamp((p.x - c.left * width) / c.width())
            // The cell's bottom edge is the upper edge on screen, so (1 - bottom) * height is the
            // cell's top in pixels. For example, TWO_BY_TWO cell 0 has bottom 1, so the offset is
            // 0.
            p.y = clamp((p.y - (1 - c.bottom) * height) / c.height())
        }
        return p
    }

    fun getShotCount() = shotCount

    fun getAddedIndexObservable(): l08<Int> = addedIndex

    /**
     * Outside layout mode the pending index is left as it is.
     */
    fun clearPendingIndex() {
        if (isLayoutModeEnabled()) {
            pendingIndexSubject.onNext(-1)
        }
    }

    fun isLayoutModeEnabled() = layoutModeEnabledSubject.getValue() ?: false

    /**
     * Reads isRetaking(), which is true after any shot until a reset. It does not read the retake
     * flag.
     */
    fun hasLayoutAt(x: Float, y: Float) = isRetaking() && findLayoutIndexAt(x, y) != -1

    fun containsPoint(x: Float, y: Float): Boolean {
        // The normalized y is flipped and shifted by the margin. For example, y 0.2 with no margin
        // tests 0.8, which falls in TWO_BY_TWO's upper cells 0 and 1.
        return getLayoutRect(getSelectedIndex()).contains(x, 1 - y - (currentMargin / sizeProvider.getAdjustedHeight()))
    }

    /**
     * Steps back in priority order: first an active retake, then a pending mark, and otherwise the
     * last counted shot.
     */
    fun undoLastShot() {
        if (isRetaking) {
            // A locked retake is cancelled through the reset stream. An unlocked one just drops
            // the flag and moves the selection to the next cell to shoot.
            if (isLocked) {
                cancelRetake()
            } else {
                isRetaking = false

                pendingIndexSubject.onNext(-1)
                selectedIndexSubject.onNext(
                    if (shotCount < selectedIndexLayouts.size) {
                        shotCount
                    } else {
                        0
                    }
                )
            }
        } else if (getPendingIndex() != -1) {
            pendingIndexSubject.onNext(-1)
        } else {
            // The selection moves back to the last shot cell. For example, shotCount 3 selects
            // cell 2 and leaves the count at 2. Going from 1 to 0 clears all state through
            // resetState.
            selectedIndexSubject.onNext(shotCount - 1)
            --shotCount
            if (shotCount == 0) {
                resetState()
            }
        }
    }

    /** Marks the next shot as a retake of the selected cell (the confirm screen's retake). */
    fun setRetaking(retaking: Boolean) {
        isRetaking = retaking
    }

    fun addShot() {
        retakeSubject.onNext(true)
        // A retake refills an existing cell, so the count stays the same.
        if (!isRetaking) {
            ++shotCount
        }
        isRetaking = false
        isLocked = false

        // The cell that was filled is the pending cell if one is marked, else the selected cell.
        // The tutorial is offered only when cell 0 is filled without a pending mark.
        if (getPendingIndex() == -1) {
            if (getSelectedIndex() == 0) {
                showTutorialIfFirst()
            }
            addedIndexSubject.onNext(getSelectedIndex())
        } else {
            addedIndexSubject.onNext(getPendingIndex())
        }

        pendingIndexSubject.onNext(-1)
        // Selects the next empty cell, or cell 0 once all are filled. For example, in TWO_BY_TWO
        // the fourth shot gives shotCount 4, which is not below 4, so cell 0 is selected.
        selectedIndexSubject.onNext(
            if (shotCount < selectedIndexLayouts.size) {
                shotCount
            } else {
                0
            }
        )
    }

    /**
     * A first tap marks the hit cell as pending; a miss sets -1, which changes nothing. A second
     * tap on the same cell starts a retake of it. A tap anywhere else, including a miss, clears
     * the mark.
     */
    fun onLayoutTapped(x: Float, y: Float) {
        val index = findLayoutIndexAt(x, y)
        val pendingIndex = getPendingIndex()

        if (pendingIndex == -1) {
            pendingIndexSubject.onNext(index)
        } else if (pendingIndex == index) {
            // The analytics label depends on whether the run mode is the preview camera.
            val source =
                if (runMode?.runMode?.isPreviewCamera() == true) "preview" else "main"
            AnalyticsLogger.logEvent(
                "camera",
                "vertical",
                "layoutRetake",
                "GCT:$source"
            )
            // The cell is selected before the mark is cleared, because getPendingIndex() is read
            // here.
            selectedIndexSubject.onNext(getPendingIndex())
            isRetaking = true

            pendingIndexSubject.onNext(-1)
            retakeRequestSubject.onNext(Unit)
        } else {
            pendingIndexSubject.onNext(-1)
        }
    }

    fun resetIfNotRetaking() {
        if (!isRetaking) {
            resetState()
        }
    }

    fun setAspectRatio(value: AspectRatioType) {
        aspectRatio = value
    }

    fun setRunMode(runMode: CameraModel.CameraRunMode?) {
        this.runMode = runMode
    }

    fun setMarginIgnored(ignored: Boolean) {
        isMarginIgnored = ignored
    }

    fun setMargin(newMargin: Float) {
        // The comparison is against the effective margin. While margins are ignored, a new value
        // of 0 is therefore dropped even if the stored margin differs.
        if (newMargin == currentMargin) {
            return
        }
        marginSubject.onNext(newMargin)
    }

    fun setLocked(locked: Boolean) {
        isLocked = locked
    }

    fun startLayoutPending() {
        layoutPending = true
        layoutPendingSubject.onNext(true)
    }

    fun toggleLayoutMode() {
        if (isLayoutModeEnabled()) {
            exitLayoutMode()
        } else {
            layoutModeEnabledSubject.onNext(true)
        }
    }

    fun setGridOption(gridOption: GridOption) {
        gridOptionSubject.onNext(gridOption)
    }

    /**
     * The shot count and selection stay as they are. Only the flags drop, and observers of the
     * reset stream are notified.
     */
    fun cancelRetake() {
        isRetaking = false
        isLocked = false

        resetSubject.onNext(Unit)
    }

    /**
     * Any index without a rect, such as -1, one past the end, or any index under OFF's empty list,
     * yields an empty RectF instead of throwing.
     */
    fun getLayoutRect(index: Int): RectF {
        return try {
            selectedIndexLayouts[index]
        } catch (e: Exception) {
            RectF()
        }
    }

    override fun onCleared() {
        super.onCleared()
    }

    fun exitLayoutMode() {
        layoutModeEnabledSubject.onNext(false)
        gridOptionSubject.onNext(defaultGridOption)

        // The retake flag is cleared first, so the following resetIfNotRetaking always resets.
        isRetaking = false
        isLocked = false
        resetIfNotRetaking()
    }

    fun resetLayout() {
        isRetaking = false
        isLocked = false

        resetState()
    }

    fun getAspectRatio(): AspectRatioType = aspectRatio

    fun getResetObservable(): l08<Unit> = reset

    fun getSelectedIndex(): Int = selectedIndexSubject.getValue() ?: 0

    fun getSelectedIndexObservable(): l08<Int> = selectedIndex

    fun getSettings() = settings

    fun isRetaking() = retakeSubject.getValue() ?: false

    fun getRetakeObservable(): l08<Boolean> = retake

    fun getGridOptionObservable(): l08<GridOption> = gridOption

    fun getGridOption(): GridOption = gridOptionSubject.getValue() ?: defaultGridOption

    /**
     * Read from the current grid option each time, so it follows every setGridOption.
     */
    private val selectedIndexLayouts: List<RectF>
        get() = getGridOption().layoutList

    private fun findLayoutIndexAt(x: Float, y: Float): Int {
        // Only shot cells are candidates. During a retake the selected cell is also excluded. The
        // first rect that contains the flipped point wins, and -1 means none does.
        return selectedIndexLayouts
            .withIndex()
            .filter { it.index < shotCount && (!isRetaking || it.index != getSelectedIndex()) }
            // y is flipped to the layouts' bottom-up axis and shifted by the margin
            .filter { (_, value) ->
                value.contains(
                    x, 1 - y - (currentMargin / sizeProvider.getAdjustedHeight())
                )
            }
            .map(IndexedValue<RectF>::index)
            .firstOrNull() ?: -1
    }

    /**
     * Clears the shot progress and the pending and retake states. It changes neither layout mode
     * nor the grid option.
     */
    private fun resetState() {
        selectedIndexSubject.onNext(0)

        layoutPending = false
        layoutPendingSubject.onNext(false)

        shotCount = 0
        retakeSubject.onNext(false)
        pendingIndexSubject.onNext(-1)
    }

    private fun showTutorialIfFirst() {
        // The tooltip preferences decide whether the tutorial fires. Each emission bumps their
        // count, so later calls may stop emitting.
        if (TooltipPrefs.INSTANCE.shouldShowLayoutPictureTooltip()) {
            tutorialSubject.onNext(Unit)
            TooltipPrefs.INSTANCE.incrementLayoutPictureTooltipCount()
        }
    }

    /**
     * A layout picture is in progress while layout mode is on and at least one cell is shot.
     */
    fun hasLayout() = isLayoutModeEnabled() && shotCount > 0

    /**
     * Turns layout mode on and shows the tutorial the first time.
     */
    fun start() {
        layoutModeEnabledSubject.onNext(true)
        showTutorialIfFirst()
    }

    /**
     * Asked by the camera's bottom layout when the layout-picture hint may show; it shows only in
     * layout mode and only the first times, as the tutorial does.
     */
    fun showLayoutPicture() {
        if (isLayoutModeEnabled()) showTutorialIfFirst()
    }
}
