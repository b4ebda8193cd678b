package com.linecorp.sodacam.android.ep.photo

import unnamed.PreviewBitmapLoader

/** The photo edit screen as the editor's preview bitmap loader. */
class EditPhotoEditorListener(private val fragment: EditPhotoFragment) : PreviewBitmapLoader
