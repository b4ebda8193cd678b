/*
 * Declares the Room database for the asset, template and component catalog tables and their status
 * and index tables, with one DAO accessor for each area. Room generates the implementation, and
 * JsonConverter is registered as the type converter for every entity listed.
 */
package com.fendezo.common.scp.repository.local

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.fendezo.common.scp.data.local.ScpIndexEntity
import com.fendezo.common.scp.data.local.asset.ScpAssetStatusDao
import com.fendezo.common.scp.data.local.asset.ScpAssetStatusEntity
import com.fendezo.common.scp.data.local.component.ScpComponentCategoryEntity
import com.fendezo.common.scp.data.local.component.ScpComponentDao
import com.fendezo.common.scp.data.local.component.ScpComponentEntity
import com.fendezo.common.scp.data.local.template.ScpTemplateCategoryEntity
import com.fendezo.common.scp.data.local.template.ScpTemplateDao
import com.fendezo.common.scp.data.local.template.ScpTemplateEntity
import com.fendezo.common.scp.data.local.template.ScpTemplateStatusDao
import com.fendezo.common.scp.data.local.template.ScpTemplateStatusEntity
import unnamed.JsonConverter
import unnamed.RequestFactory
import unnamed.ScpAssetCategory
import unnamed.ScpAssetEntity

/**
 * Room needs a migration path from any installed version up to version 17. The migrations defined
 * alongside run from 1 up to 17, so raising this number needs a new Migration starting at 17, and
 * every new entity must be added to this list.
 */
@Database(entities = [ScpAssetCategory::class, ScpAssetEntity::class, ScpIndexEntity::class, ScpAssetStatusEntity::class,
    ScpTemplateCategoryEntity::class, ScpTemplateEntity::class, ScpTemplateStatusEntity::class, ScpComponentCategoryEntity::class, ScpComponentEntity::class],
        version = 17, exportSchema = false)
@TypeConverters(value = [JsonConverter::class])
abstract class ScpDB : RoomDatabase() {
    abstract fun assetDao(): RequestFactory
    abstract fun assetStatusDao(): ScpAssetStatusDao
    abstract fun templateDao(): ScpTemplateDao
    abstract fun templateStatusDao(): ScpTemplateStatusDao
    abstract fun componentDao(): ScpComponentDao
}
