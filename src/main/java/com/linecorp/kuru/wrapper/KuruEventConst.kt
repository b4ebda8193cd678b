/*
 * Collects compile-time string constants used as event names, result values and parameter keys.
 * Nothing in this object reads or compares them. Because each is a const val, Kotlin inlines the
 * value at every use site, so changing a value means recompiling every user.
 */
package com.linecorp.kuru.wrapper

/**
 * A Kotlin object, so there is one instance, and callers reach the constants through the object
 * name without creating anything.
 */
object KuruEventConst {
    /**
     * Values mix lower and upper camel case, and Kotlin string equality is case-sensitive, so copy
     * each value exactly.
     */
    const val GET_PHOTO_FROM_GALLERY: String = "getAppPhotos"
    const val APP_SKIP_CAMERA_INPUT: String = "SkipCameraInput"
    const val GET_USER_SESSION: String = "GetUserSession"
    const val GET_APP_INFO: String = "GetAppInfo"
    const val ZepetoEventToApp: String = "ZepetoEventToApp"
    const val TEXT_EVENT_TO_APP: String = "TextEventToApp"
    const val PHOTO_TAKE: String = "KaleSimpleEventPhotoTake"
    const val SET_PHOTO: String = "KaleSimpleEventSetPhoto"
    const val SET_EVENT_TO_APP: String = "SetEventToApp"
    const val EditEventToApp: String = "EditEventToApp"
    const val SHUTTER_BUTTON: String = "KaleSimpleEventShutterButton"
    const val PHOTO_SAVE_SUCCESS: String = "KaleSimpleEventSaveSucceeded"
    /**
     * Each start or stop key and its Result key differ only by the trailing Result suffix.
     */
    const val VIDEO_RECORD_START: String = "KaleSimpleEventVideoRecordStart"
    const val VIDEO_RECORD_START_RESULT: String = "KaleSimpleEventVideoRecordStartResult"
    const val VIDEO_RECORD_STOP: String = "KaleSimpleEventVideoRecordStop"
    const val VIDEO_RECORD_STOP_RESULT: String = "KaleSimpleEventVideoRecordStopResult"

    /**
     * These four outcome values are not linked in code to the start and stop result keys above;
     * only their names pair them.
     */
    const val VIDEO_RECORD_START_RESULT_STARTED: String = "RecordStarted"
    const val VIDEO_RECORD_START_RESULT_SKIPPED: String = "RecordStartSkipped"
    const val VIDEO_RECORD_STOP_RESULT_STOPPED: String = "RecordStopped"
    const val VIDEO_RECORD_STOP_RESULT_SKIPPED: String = "RecordStopSkipped"

    const val SCREEN_BRIGHTNESS: String = "ScreenBrightness"
    const val DEVICE_BACK_BUTTON: String = "KaleSimpleEventBackButtonTapped"
    const val CAMERA_FLASH: String = "KaleSimpleEventSetFlash"
    const val CAMERA_CHANGE_POSITION: String = "KaleSimpleEventToggleCameraPosition"
    /**
     * The value's casing differs from the constant name: the f is lowercase. Any match must use
     * the value as written.
     */
    const val AiFilterLoad: String = "AifilterLoad"
    const val TEXT_EVENT_TO_SCRIPT: String = "TextEventToScript"
    const val ZepetoEventToScript: String = "ZepetoEventToScript"
    const val MOODELIZER_EVENT: String = "KaleSimpleEventMoodelizer"

    const val MOVE_TO_PURCHASE_PAGE: String = "moveToPurchasePage"
    const val IS_ITEM_PURCHASED: String = "isItemPurchased"
    const val GET_ACCOUNT_INFO: String = "getAccountInfo"
    const val SIMPLE_EVENT_REQUEST_MANAGER: String = "SimpleEventRequestManager"
    const val STICKER_MANAGER: String = "StickerManager"

    const val MENU_EVENT_TO_APP: String = "MenuEventToApp"

    const val SET_PHOTO_FROM_GALLERY: String = "setScriptPhotos"

    const val GET_MULTIPHOTO_FROM_GALLERY: String = "KaleSimpleEventGetPhotoFromGallery"
    const val GET_MEDIA_CREATE_TIME: String = "getMediaCreateTime"
    const val SET_PHOTO_BUFFER: String = "KaleSimpleEventSetPhotoBuffer"
    const val GET_PHOTO_BUFFER_FROM_GALLERY: String = "KaleSimpleEventGetPhotoBufferFromGallery"
    const val UPDATE_PROPERTY_CONFIG: String = "updatePropertyConfig"

    const val KADAIN_NUM_OF_SELECTED_PHOTOS: String = "getNumberOfSelectedPhotos"
    const val KADAIN_NUM_OF_MAX_PHOTOS: String = "setNumberOfMaximumPhotos"
    const val KADAIN_TEXTURE_BY_INDEX: String = "getTextureByIndex"
    const val STICKER_UNSELECT: String = "KaleSimpleEventUnselectSticker"

    const val APP_FPS_LIMIT: String = "FPSLimit"

    /**
     * A parameter key rather than an event name, and it follows the lower camel case style.
     */
    const val PARAM_TEXTURE_ID: String = "textureId"

    const val PREMIUM_CONTENT_SHOW_CLOSE_BUTTON: String = "KaleSimpleEventPremiumContentShowCloseButton"

    const val ENABLE_MOTION_SHAKE: String = "EnableMotionShake"
    const val MOTION_SHAKE: String = "MotionShake"

    const val APP_SETTING: String = "getAppSetting"
    const val SET_SCRIPT_SETTING: String = "setScriptSetting"
    const val STAMP: String = "stamp"

    const val MaxVideoRecordingTime: String = "maxVideoRecordingTime"

    /**
     * The trailing dot is part of the value, so appending a name such as Foo gives Async.Foo.
     */
    const val ASYNC_GROUP_PREFIX: String = "Async."


}
