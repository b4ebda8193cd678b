package com.fendezo.common.scp

/** The one scp asset container the app creates (decisions.md §3). */
typealias ScpAssetContainer = unnamed.StickerAssetContainer
