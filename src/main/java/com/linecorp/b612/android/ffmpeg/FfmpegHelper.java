/*
 * Empty public class with no fields, methods or state.
 */
package com.linecorp.b612.android.ffmpeg;

public class FfmpegHelper {
}
