package com.fendezo.viewcomponent.xml.banner.balloon

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.util.Size
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.ImageView.ScaleType
import androidx.core.view.updateLayoutParams
import com.fendezo.viewcomponent.common.model.resource.UIImage
import com.fendezo.soda.android.R
import com.fendezo.viewcomponent.xml.databinding.ViewVcImageBalloonBinding
import unnamed.Insets2
import unnamed.applyPadding

/**
 * ViewBinding 레이아웃으로 이미지를 표시하는 VCBalloon 구현체.
 */
class VCImageBalloon @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.vcImageBalloonStyle,
    defStyleRes: Int = R.style.VCImageBalloonThemeStyle
) : VCBalloon(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Inflated without a parent and attached in init. Every setter reaches the view through
     * getImageView(), which yields null when binding is null.
     */
    private var binding: ViewVcImageBalloonBinding? =
        ViewVcImageBalloonBinding.inflate(LayoutInflater.from(context))

    init {
        // Initializers and init blocks run in declaration order, so binding must be declared above
        // this block.
        setContentView(binding?.root)
    }

    /**
     * 벌룬 이미지에 적용할 이미지 스케일 타입
     */
    public var scaleType: ScaleType = defaultScaleType
        private set

    /**
     * 벌룬 이미지 표시 영역과 실제 이미지 크기 간 차이
     */
    public var imagePadding: Insets2 = defaultImagePadding
        private set

    // region Setup

    override fun readXmlAttributes(ta: TypedArray) {
        super.readXmlAttributes(ta)

        // Scale Type 파싱
        val scaleTypeIndex = ta.getInt(
            R.styleable.VCBalloon_vcImageBalloonScaleType,
            defaultScaleType.ordinal
        )
        // The attribute maps to ScaleType by ordinal. An out-of-range index is ignored, leaving
        // the current scale type.
        if (scaleTypeIndex in ScaleType.entries.indices) {
            setScaleType(ScaleType.entries[scaleTypeIndex])
        }

        // Padding 파싱
        val paddingPx = ta.getDimensionPixelSize(
            R.styleable.VCBalloon_vcImageBalloonPadding,
            -1
        )
        // -1 marks the attribute as absent, so a padding of exactly -1px is never applied from
        // XML.
        if (paddingPx != -1) {
            setImagePadding(Insets2(paddingPx))
        }
    }

    // endregion

    // region Style Apply

    /**
     * 벌룬 이미지를 변경합니다.
     *
     * @param image 표시할 이미지.
     */
    public fun setImage(image: UIImage?): Unit {
        // A null image leaves the current drawable in place rather than clearing it.
        if (image != null) {
            getImageView()?.setImageDrawable(image.asDrawable(context))
        }
    }

    /**
     * 벌룬 이미지의 여백을 변경합니다.
     *
     * @param padding 이미지 여백.
     */
    public fun setImagePadding(padding: Insets2?): Unit {
        if (padding != null) {
            // The value is stored before the view is touched, so imagePadding stays current even
            // when the image view is null.
            imagePadding = padding
            getImageView()?.applyPadding(padding)
        }
    }

    /**
     * 벌룬 이미지의 크기를 변경합니다.
     *
     * @param size 이미지 크기.
     */
    public fun setImageSize(size: Size?): Unit {
        if (size != null) {
            // Width and height are written to the layout params as given, without conversion. The
            // size is not kept in a property.
            getImageView()?.updateLayoutParams {
                width = size.width
                height = size.height
            }
        }
    }

    /**
     * 벌룬 이미지의 스케일 타입을 변경합니다.
     *
     * @param scaleType 이미지 스케일 타입.
     */
    public fun setScaleType(scaleType: ScaleType?): Unit {
        if (scaleType != null) {
            this.scaleType = scaleType
            getImageView()?.scaleType = scaleType
        }
    }

    // endregion

    // region Utils

    private fun getImageView(): ImageView? =
        binding?.image

    // endregion

    companion object {
        private val defaultScaleType: ScaleType = ScaleType.CENTER_CROP
        private val defaultImagePadding = Insets2.default()
    }
}
