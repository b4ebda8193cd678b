package com.fendezo.common.scp

/** The one scp asset container the app creates. */
typealias ScpAssetContainer = unnamed.StickerAssetContainer
