package com.fendezo.baobab.editor.image.layer

import android.os.Parcelable

/**
 * Base of the extra data that the original features keep: isVip and menuFrom from BaseExtraData,
 * and a Parcelable form that each feature writes and reads itself.
 */
abstract class OriginFeatureExtraData : BaseExtraData(), Parcelable
