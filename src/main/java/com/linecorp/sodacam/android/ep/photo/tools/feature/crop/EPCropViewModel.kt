/*
 * Holds the state of a crop-and-rotate editing screen: the page, the crop type, the fine and
 * quarter-turn rotation, two flips and two skew values. Setters write private mutable flows.
 * Derived flows such as angleFocus, usedCrop, usedRotate, usedSkew and isModified start eagerly in
 * viewModelScope and recompute from those flows. One-shot page and angle events go out through
 * channels, sent from launched coroutines so callers never suspend. A flip negates the stored fine
 * rotation and the skew on the other axis, and applyRotation turns rotation, quarter steps and
 * flip state into the shown angle.
 */
package com.linecorp.sodacam.android.ep.photo.tools.feature.crop

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.linecorp.sodacam.android.ep.photo.tools.feature.crop.model.EPCropPage
import com.linecorp.sodacam.android.ep.photo.tools.feature.crop.model.EPCropType
import com.linecorp.sodacam.android.ep.photo.tools.feature.crop.model.EPSkewType
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import unnamed.AngleEvent
import unnamed.AngleState
import unnamed.PageEvent

internal class EPCropViewModel : ViewModel() {

    /**
     * A default Channel has no buffer, so send suspends until a collector takes the event, which
     * is why every send is wrapped in launch; receiveAsFlow hands each event to only one
     * collector.
     */
    private val _angleEvent = Channel<AngleEvent>()
    val angleEvent = _angleEvent.receiveAsFlow()

    private val _pageEvent = Channel<PageEvent>()
    val pageEvent = _pageEvent.receiveAsFlow()

    private val _pageState = MutableStateFlow(EPCropPage.CROP)
    val pageState = _pageState.asStateFlow()

    private val _cropType = MutableStateFlow(EPCropType.TYPE_FREE)
    val cropType = _cropType.asStateFlow()

    // Fine rotation angle, without the 90-degree steps
    var rotation: Float = 0f
        private set

    /**
     * The shown angle, written only by applyRotation: the fine rotation, negated while exactly one
     * flip is on, plus 90 degrees per quarter step.
     */
    private val _angle = MutableStateFlow(0f)
    val angle = _angle.asStateFlow()

    // Number of 90-degree steps (0..3)
    private var _staticAngle = 0

    private val _flipVertical = MutableStateFlow(false)
    val flipVertical = _flipVertical.asStateFlow()

    private val _flipHorizontal = MutableStateFlow(false)
    val flipHorizontal = _flipHorizontal.asStateFlow()

    private val _skewType = MutableStateFlow(EPSkewType.HORIZONTAL)
    val skewType = _skewType.asStateFlow()

    /**
     * The plain field keeps the raw value that getSkew returns, while the flow holds the shown
     * value, which can be mirrored by a flip.
     */
    private var horizontalSkew = 0f
    private val _horizontalSkewFlow = MutableStateFlow(0f)
    val horizontalSkewFlow = _horizontalSkewFlow.asStateFlow()

    private var verticalSkew = 0f
    private val _verticalSkewFlow = MutableStateFlow(0f)
    val verticalSkewFlow = _verticalSkewFlow.asStateFlow()

    /**
     * Started eagerly so its value is already current when the flip and rotate methods read it for
     * AngleEvent.Update.
     */
    val angleFocus: StateFlow<AngleState> =
        combine(pageState, skewType) { page, type -> AngleState(page, type) }
            .stateIn(viewModelScope, SharingStarted.Eagerly, AngleState())

    /**
     * The crop counts as used for every type except DEFAULT and TYPE_ORIGINAL.
     */
    val usedCrop = cropType.map {
        it != EPCropType.DEFAULT &&
            it != EPCropType.TYPE_ORIGINAL
    }.stateIn(
        scope = viewModelScope,
        started = SharingStarted.Eagerly,
        initialValue = false
    )

    val usedRotate =
        combine(flipVertical, flipHorizontal, angle) { vertical, horizontal, rotated ->
            vertical || horizontal || rotated != 0f
        }.stateIn(viewModelScope, SharingStarted.Eagerly, false)

    val usedSkew = combine(horizontalSkewFlow, verticalSkewFlow) { a, b -> a != 0f || b != 0f }
        .stateIn(viewModelScope, SharingStarted.Eagerly, false)

    private val isExternalModified = combine(usedCrop, usedRotate, usedSkew) { a, b, c -> a || b || c }
        .stateIn(viewModelScope, SharingStarted.Eagerly, false)

    val modifiedState = MutableStateFlow(false)

    /**
     * Becomes true when crop, rotation or skew differ from their neutral values, or when
     * modifiedState is set from outside; reset clears all of these.
     */
    val isModified = combine(isExternalModified, modifiedState) { a, b -> a || b }
        .stateIn(viewModelScope, SharingStarted.Eagerly, false)

    /** The angle the image is turned to: the shown angle, each time it changes. */
    val rotateFlow: StateFlow<Float> get() = angle

    private val _special = MutableStateFlow(false)

    /** Whether the user zoomed the image or reshaped the frame (the nClick's special use). */
    val special = _special.asStateFlow()

    fun setSpecial(special: Boolean) {
        _special.value = special
    }

    /** The flow that enables reset: set when the crop view reports a change. */
    fun getResetFlow(): MutableStateFlow<Boolean> = modifiedState

    /**
     * Entering a crop page sends the current crop type again as a SelectType event, so the view
     * can show the selected type.
     */
    fun setPage(page: EPCropPage) {
        _pageState.value = page
        if (page.isCrop) {
            viewModelScope.launch {
                _pageEvent.send(PageEvent.SelectType(cropType.value))
            }
        }
    }

    /**
     * A null type is ignored and the current type is kept.
     */
    fun setCropType(cropType: EPCropType?) {
        if (cropType == null) return
        _cropType.value = cropType
    }

    fun setSkewType(skewType: EPSkewType) {
        _skewType.value = skewType
    }

    // The shown horizontal skew is mirrored while the image is flipped vertically
    private fun setHorizontalSkew(skew: Float) {
        horizontalSkew = skew
        _horizontalSkewFlow.value = if (flipVertical.value) -skew else skew
    }

    // The shown vertical skew is mirrored while the image is flipped horizontally
    private fun setVerticalSkew(skew: Float) {
        verticalSkew = skew
        _verticalSkewFlow.value = if (flipHorizontal.value) -skew else skew
    }

    /**
     * The skew type defaults to the one currently selected.
     */
    fun setSkew(skew: Float, skewType: EPSkewType = this.skewType.value) {
        when (skewType) {
            EPSkewType.HORIZONTAL -> setHorizontalSkew(skew)
            EPSkewType.VERTICAL -> setVerticalSkew(skew)
        }
    }

    fun getSkew(skewType: EPSkewType = this.skewType.value): Float {
        return when (skewType) {
            EPSkewType.HORIZONTAL -> horizontalSkew
            EPSkewType.VERTICAL -> verticalSkew
        }
    }

    fun setAngle(angle: Float) {
        applyRotation(angle, _staticAngle)
    }

    /**
     * The flip is stored first, so that applyRotation and setVerticalSkew already see the new flip
     * state. Negating the stored values keeps the shown ones unchanged: with rotation 10, no
     * quarter steps and no flips, the angle is 10. After a horizontal flip, rotation is stored as
     * -10 and isFlipped is true, so the angle is -(-10) + 0 = 10. The vertical skew behaves the
     * same way.
     */
    fun setFlipHorizontal(isFlip: Boolean) {
        _flipHorizontal.value = isFlip
        applyRotation(-rotation, _staticAngle)
        setVerticalSkew(-verticalSkew)
        viewModelScope.launch {
            _angleEvent.send(AngleEvent.Update(angleFocus.value))
        }
    }

    fun setFlipVertical(isFlip: Boolean) {
        _flipVertical.value = isFlip
        applyRotation(-rotation, _staticAngle)
        setHorizontalSkew(-horizontalSkew)
        viewModelScope.launch {
            _angleEvent.send(AngleEvent.Update(angleFocus.value))
        }
    }

    fun isSelectedFlow(cropType: EPCropType): Flow<Boolean> {
        return this.cropType.map { cropType == it }.distinctUntilChanged()
    }

    // True when exactly one of the two flips is applied
    private fun isFlipped(): Boolean {
        return flipVertical.value xor flipHorizontal.value
    }

    /**
     * Counterclockwise adds 3, which is -1 modulo 4, so the step count stays in 0..3. For example,
     * stepping counterclockwise from 0 gives 3, and the shown angle becomes rotation + 270. The
     * crop type is also replaced by its oppositeSideType.
     */
    private fun rotate(clockwise: Boolean) {
        val clockwiseAngle = if (clockwise) 1 else 3
        val opposite = (_staticAngle + clockwiseAngle) % 4
        applyRotation(rotation, opposite)
        setCropType(cropType.value.oppositeSideType)
        viewModelScope.launch {
            _angleEvent.send(AngleEvent.Update(angleFocus.value))
        }
    }

    /**
     * While exactly one flip is on, the steps run the other way, so left becomes a clockwise step.
     */
    fun rotateLeft() {
        rotate(isFlipped())
    }

    fun rotateRight() {
        rotate(!isFlipped())
    }

    private fun applyRotation(rotation: Float, staticAngle: Int) {
        this.rotation = rotation
        _staticAngle = staticAngle
        // For example, rotation 5 with one quarter step while flipped gives -5 + 90 = 85.
        _angle.value = (if (isFlipped()) -rotation else rotation) + staticAngle * 90
    }

    /**
     * The flips are cleared before applyRotation and setting the skews, so nothing is mirrored and
     * all shown values end at zero. Setting the crop type to DEFAULT makes usedCrop false, and
     * modifiedState is cleared from a coroutine.
     */
    fun reset() {
        setCropType(EPCropType.DEFAULT)
        _flipVertical.value = false
        _flipHorizontal.value = false
        _staticAngle = 0
        rotation = 0f
        applyRotation(0f, 0)
        setHorizontalSkew(0f)
        setVerticalSkew(0f)
        viewModelScope.launch {
            modifiedState.emit(false)
        }
    }

    companion object
}
