/*
 * Fixed string keys that name an ad's creative resources, such as its main image, body text, icon,
 * main video and main markup. Each key is a plain lowercase string, so code that matches keys must
 * use these exact spellings.
 */
package com.naver.gfpsdk.internal.provider

object PreDefinedResourceKeys {
    /**
     * Main Image Creative Key
     */
    const val MAIN_IMAGE = "main_image"
    const val BODY = "body"
    const val ADVERTISER = "advertiser"
    const val SOCIAL_CONTEXT = "social_context"
    const val TITLE = "title"
    const val CALL_TO_ACTION = "call_to_action"
    const val NOTICE = "notice"
    const val ICON = "icon"
    const val MAIN_BLUR_IMAGE = "main_blur_image"
    const val MAIN_VIDEO_THUMBNAIL_IMAGE = "main_video_thumbnail_image"
    const val MAIN_BLUR_VIDEO_THUMBNAIL_IMAGE = "main_blur_video_thumbnail_image"

    /**
     * Main Video Creative Key
     */
    const val MAIN_VIDEO = "main_video"

    /**
     * Main Markup Creative Key
     */
    const val MAIN_MARKUP = "main_markup"
}
