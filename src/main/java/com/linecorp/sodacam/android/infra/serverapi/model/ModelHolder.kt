/*
 * Keeps a single eagerly built ModelHolder in the companion, exposed read-only through
 * modelInstance.
 */
package com.linecorp.sodacam.android.infra.serverapi.model

class ModelHolder {

    companion object {
        //region Static Members
        private val instance: ModelHolder = ModelHolder()
        val modelInstance: ModelHolder
            get() = instance
        //endregion
    }
}
