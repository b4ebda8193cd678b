/*
 * Private Gson type token that captures ResultContainer<DownloadedSticker>, keeping the generic
 * argument for parsing.
 */
package com.linecorp.sodacam.android.scp

import com.google.gson.reflect.TypeToken
import com.fendezo.sticker.model.sticker.DownloadedSticker
import com.linecorp.kale.android.camera.shooting.sticker.ResultContainer

private class TemplateResultTypeToken : TypeToken<ResultContainer<DownloadedSticker>>()
