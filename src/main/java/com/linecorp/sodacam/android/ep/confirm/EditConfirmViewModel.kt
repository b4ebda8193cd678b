/*
 * Holds the edit confirm screen's state, built from one EditConfirm.Param whose fields it exposes
 * as read-only properties, plus Compose MutableState flags. The nested Factory reads that Param
 * from a Bundle under "edit_confirm_param" and falls back to the default Param when the entry is
 * missing or not a Param.
 */
package com.linecorp.sodacam.android.ep.confirm

import android.os.Build
import android.os.Bundle
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.linecorp.sodacam.android.ep.model.EditFrom
import com.linecorp.sodacam.android.share.type.ShareFileType

class EditConfirmViewModel(
    private val param: EditConfirm.Param
) : ViewModel() {

    /**
     * adVisible returns this same state object, so a write through either name is seen through
     * both.
     */
    val flagA: MutableState<Boolean> = mutableStateOf(false)
    private val flagB: MutableState<Boolean> = mutableStateOf(false)
    private val flagC: MutableState<Boolean> = mutableStateOf(false)

    /** Whether the editor ad shows on the confirm screen: the screen's public flag. */
    val adVisible: MutableState<Boolean>
        get() = flagA

    val editFrom: EditFrom
        get() = param.editFrom

    val type: EditConfirm.PageType
        get() = param.type

    val path: String
        get() = param.path

    /**
     * Comes from the page type's mapping, so an UNKNOWN page shares as TEXT.
     */
    val shareType2: ShareFileType
        get() = param.type.shareType

    val isVideo: Boolean
        get() = type == EditConfirm.PageType.VIDEO


    class Factory(
        private val bundle: Bundle
    ) : ViewModelProvider.Factory {

        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            if (modelClass.isAssignableFrom(EditConfirmViewModel::class.java)) {
                // API 33 and up use the typed getParcelable; older versions use the deprecated
                // untyped get with a safe cast, so a value of another type becomes null.
                val parcelable: EditConfirm.Param? = if (Build.VERSION.SDK_INT >= 33) {
                    bundle.getParcelable("edit_confirm_param", EditConfirm.Param::class.java)
                } else {
                    @Suppress("DEPRECATION")
                    bundle.get("edit_confirm_param") as? EditConfirm.Param
                }
                @Suppress("UNCHECKED_CAST")
                return EditConfirmViewModel(
                    parcelable ?: EditConfirm.Param.getDefault()
                ) as T
            }
            // Any class other than EditConfirmViewModel or its supertypes is rejected here.
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }
}
