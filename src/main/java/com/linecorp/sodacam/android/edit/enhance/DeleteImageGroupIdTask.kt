/*
 * Deletes the server image group with the given id through EnhanceApi and discards any exception
 * the call throws.
 */
package com.linecorp.sodacam.android.edit.enhance

import com.linecorp.sodacam.android.edit.enhance.api.EnhanceApi

internal class DeleteImageGroupIdTask(val oldGroupId: String) {
    fun execute() {
        try {
            EnhanceApi.deleteImageGroup(oldGroupId)
        } catch (e: Exception) {
            e.toString()
        }
    }
}
