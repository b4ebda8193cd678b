/*
 * Hosts the face guide view and its text tooltip inflated from one layout, and forwards face data,
 * image bounds and preview bounds to the face guide view. It also turns that view's face data into
 * track ID lists, either in their given order or sorted by on-screen face width.
 */
package com.linecorp.sodacam.android.ep.common.face

import android.content.Context
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.linecorp.sodacam.android.ep.common.tooltip.EditTextTooltip
import com.fendezo.soda.android.R
import unnamed.EventSignal
import java.lang.Float as FloatComparator

class FaceGuideLayout @JvmOverloads constructor(
	context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

	/**
	 * This init must stay above the findViewById properties, because property initializers run in
	 * declaration order and the child views exist only after inflation.
	 */
	init {
		inflate(context, R.layout.view_edit_photo_face_guide, this)
	}

	val faceGuideView = findViewById<BaobabFaceGuideView>(R.id.view_face_guide)!!

	@JvmName("faceGuideViewOf")
	fun getFaceGuideView(): BaobabFaceGuideView = faceGuideView
	val textTooltip = findViewById<EditTextTooltip>(R.id.text_tooltip)

	fun showFaceGuide() {
		faceGuideView.visibility = View.VISIBLE
	}

	fun hideFaceGuide() {
		faceGuideView.visibility = View.GONE
	}

	fun setFaceData(faceData: EventSignal){
		faceGuideView.faceData = faceData
	}

	fun getFaceIndex(index: Int) = faceGuideView.normalizeIndex(index)

	fun getTrackIdList() = faceGuideView.faceData.getTrackIds()

	// Larger faces come first
	fun getSortedTrackIdList(): List<Int> {
		// The comparator compares the second face's width to the first's, so faces 7 and 3 with
		// widths 80 and 120 come out as [3, 7].
		return faceGuideView.faceData.getTrackIds().sortedWith(Comparator { first, second ->
			FloatComparator.compare(faceGuideView.getFaceRect(second).width(),
					faceGuideView.getFaceRect(first).width())
		})
	}

	fun setImageBounds(imageBounds: RectF) {
		faceGuideView.imageBounds = imageBounds
	}

	fun setPreviewBounds(previewBounds: Rect) {
		// The view takes float bounds, so the integer preview rect is copied into a RectF.
		faceGuideView.previewRect = RectF(previewBounds)
	}
}
