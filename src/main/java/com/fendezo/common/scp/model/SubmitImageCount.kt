package com.fendezo.common.scp.model

/**
 * How many images an asset asks the user to submit. An asset that names none takes [default].
 */
class SubmitImageCount {
    companion object {
        val default = SubmitImageCount()
    }
}
