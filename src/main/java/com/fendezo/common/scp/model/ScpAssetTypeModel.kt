package com.fendezo.common.scp.model

/**
 * One entry of an asset's type list. The server, the generated adapter and the database all carry it as its
 * type name.
 */
typealias ScpAssetTypeModel = String
