package com.fendezo.common.beauty.domain.model

/**
 * The Content of a skin tone makeup category (MakeupOverviewParser makes these for SKIN_TONE).
 */
class MakeupSkinTone : Content()
