package com.linecorp.b612.android.activity.activitymain.takemode.lenseditor

/**
 * Back press is refused while OFF and during entry until the camera is ready.
 */
enum class LensEditorMode {
    OFF,
    ON_BLOCK_BEFORE_START, // 시작 동작 수행만 수행하고 블락하는 상태를 만들기 위함
    ON_WAIT_UNTIL_CAMERA_READY,
    START_LENS_EDITOR, // 모드 진입시작하래
    END_LENS_EDITOR, // 모드 종료 시작하래
    ON_BLOCK_BEFORE_FINISH, // 종료 동작 수행만 하고 블락하는 상태를 만들기 위함
    ON_WAIT_UNTIL_CAMERA_RESTORED;

    fun isBackPressable(): Boolean {
        return this != OFF &&
                this != ON_BLOCK_BEFORE_START &&
                this != ON_WAIT_UNTIL_CAMERA_READY
    }
}
