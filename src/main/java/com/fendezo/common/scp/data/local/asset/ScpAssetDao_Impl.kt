/*
 * Stores and reads assets, asset categories and per-position category id lists in three SQLite
 * tables: asset, asset_category and category_index. Each operation comes back as an RxJava
 * Completable or Single. Writes go through prebuilt insert and update adapters that bind every
 * entity field to a numbered parameter. Reads prepare a statement, look up column indices by name,
 * then rebuild one entity per row. The one AssetConverters instance turns lists and nested objects
 * into text and back, so a field round-trips only if its write and read conversions match.
 * Statements run only when the returned Rx object is subscribed, and each run borrows a connection
 * from the database.
 */
package com.fendezo.common.scp.data.local.asset

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.RxRoom
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import com.fendezo.common.scp.model.ScpAssetCategoryAdditionalInfo
import io.reactivex.Completable
import io.reactivex.Single
import unnamed.AssetCategoryEntity
import unnamed.AssetConverters
import unnamed.AssetDao
import unnamed.AssetPositionRequest
import unnamed.ScpAssetEntity

/**
 * Implements AssetDao over the given RoomDatabase and keeps no connection or cursor between calls;
 * all state is the adapters and the converter built at construction.
 */
@Suppress("UNCHECKED_CAST")
public class ScpAssetDao_Impl(
  private val database: RoomDatabase,
) : AssetDao() {
  /**
   * Used by every adapter and query below, so the stored text for ids, types, media assets and
   * additional info is whatever this instance produces and must parse back through its stringTo
   * methods.
   */
  private val converters: AssetConverters = AssetConverters()

  /**
   * With OR REPLACE, a row whose key conflicts is removed and the new row written in its place,
   * which lets upsertCategories insert new categories and overwrite existing ones in one call.
   */
  private val __insertAdapterOfAssetCategoryEntity: EntityInsertAdapter<AssetCategoryEntity> =
      object : EntityInsertAdapter<AssetCategoryEntity>() {
        protected override fun createQuery(): String =
            "INSERT OR REPLACE INTO `asset_category` (`id`,`modified`,`title`,`type`,`assetIds`,`subType`,`defaultCategory`,`additionalInfo`) VALUES (?,?,?,?,?,?,?,?)"

        // Parameter positions are 1-based and must follow the column order in createQuery, so the
        // nth bind call fills the nth listed column.
        protected override fun bind(statement: SQLiteStatement, entity: AssetCategoryEntity) {
          statement.bindLong(1, entity.id)
          statement.bindLong(2, entity.modified)
          statement.bindText(3, entity.title)
          statement.bindText(4, entity.type)
          // The assetIds list is non-null and always stored as one text value produced by the
          // converter.
          statement.bindText(5, converters.idsToString(entity.assetIds))
          // A null subType is bound as SQL NULL rather than as text, and getCategoriesByIds turns
          // it back into null.
          val _tmpSubType: String? = entity.subType
          if (_tmpSubType == null) {
            statement.bindNull(6)
          } else {
            statement.bindText(6, _tmpSubType)
          }
          // Booleans are stored as integers, true as 1 and false as 0; the read path treats any
          // nonzero value as true.
          val _tmp: Int = if (entity.defaultCategory) 1 else 0
          statement.bindLong(7, _tmp.toLong())
          val _tmpAdditionalInfo: ScpAssetCategoryAdditionalInfo? = entity.additionalInfo
          // The converter may return null for the additional info, and then column 8 gets NULL; on
          // read a NULL column is passed to stringToAdditionalInfo as null.
          val _tmp_1: String? = converters.additionalInfoToString(_tmpAdditionalInfo)
          if (_tmp_1 == null) {
            statement.bindNull(8)
          } else {
            statement.bindText(8, _tmp_1)
          }
        }
      }

  /**
   * There are 35 columns and 35 placeholders. A new field needs a column name, a placeholder, a
   * bind call at the matching position and a matching read in getAssetsByIds.
   */
  private val __insertAdapterOfScpAssetEntity: EntityInsertAdapter<ScpAssetEntity> =
      object : EntityInsertAdapter<ScpAssetEntity>() {
        protected override fun createQuery(): String =
            "INSERT OR REPLACE INTO `asset` (`id`,`modified`,`name`,`subNames`,`thumbnail`,`thumbnailColor`,`types`,`defaultAssetType`,`brushType`,`mosaicType`,`downloadType`,`version`,`provider`,`assetKeyName`,`vipType`,`paddingImage`,`newmarkStartDate`,`newmarkEndDate`,`hotmarkStartDate`,`hotmarkEndDate`,`comparePreview`,`screenCaptureMode`,`beforeThumbnailType`,`tooltipBanner`,`galleryGuideSlt`,`showOnlyOnAssetStore`,`mediaAssets`,`defaultColor`,`contentType`,`builtinId`,`defaultInInventory`,`paid`,`beforeThumbnail`,`afterThumbnail`,`submitImageCount`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

        // Bind order follows the column list. For example, version is the 12th column, so it binds
        // at position 12.
        protected override fun bind(statement: SQLiteStatement, entity: ScpAssetEntity) {
          statement.bindLong(1, entity.id)
          statement.bindLong(2, entity.modified)
          statement.bindText(3, entity.name)
          statement.bindText(4, entity.subNames)
          val _tmpThumbnail: String? = entity.thumbnail
          if (_tmpThumbnail == null) {
            statement.bindNull(5)
          } else {
            statement.bindText(5, _tmpThumbnail)
          }
          val _tmpThumbnailColor: String? = entity.thumbnailColor
          if (_tmpThumbnailColor == null) {
            statement.bindNull(6)
          } else {
            statement.bindText(6, _tmpThumbnailColor)
          }
          statement.bindText(7, converters.typesToString(entity.types))
          val _tmpDefaultAssetType: String? = entity.defaultAssetType
          if (_tmpDefaultAssetType == null) {
            statement.bindNull(8)
          } else {
            statement.bindText(8, _tmpDefaultAssetType)
          }
          val _tmpBrushType: String? = entity.brushType
          if (_tmpBrushType == null) {
            statement.bindNull(9)
          } else {
            statement.bindText(9, _tmpBrushType)
          }
          val _tmpMosaicType: String? = entity.mosaicType
          if (_tmpMosaicType == null) {
            statement.bindNull(10)
          } else {
            statement.bindText(10, _tmpMosaicType)
          }
          val _tmpDownloadType: String? = entity.downloadType
          if (_tmpDownloadType == null) {
            statement.bindNull(11)
          } else {
            statement.bindText(11, _tmpDownloadType)
          }
          // version is an Int widened to Long here and narrowed with toInt on read, so every Int
          // value comes back unchanged.
          statement.bindLong(12, entity.version.toLong())
          val _tmpProvider: String? = entity.provider
          if (_tmpProvider == null) {
            statement.bindNull(13)
          } else {
            statement.bindText(13, _tmpProvider)
          }
          val _tmpAssetKeyName: String? = entity.assetKeyName
          if (_tmpAssetKeyName == null) {
            statement.bindNull(14)
          } else {
            statement.bindText(14, _tmpAssetKeyName)
          }
          val _tmpVipType: String? = entity.vipType
          if (_tmpVipType == null) {
            statement.bindNull(15)
          } else {
            statement.bindText(15, _tmpVipType)
          }
          val _tmp: Int = if (entity.paddingImage) 1 else 0
          statement.bindLong(16, _tmp.toLong())
          // newmarkStartDate and both hotmark dates are non-null longs, while newmarkEndDate may
          // be NULL.
          statement.bindLong(17, entity.newmarkStartDate)
          val _tmpNewmarkEndDate: Long? = entity.newmarkEndDate
          if (_tmpNewmarkEndDate == null) {
            statement.bindNull(18)
          } else {
            statement.bindLong(18, _tmpNewmarkEndDate)
          }
          statement.bindLong(19, entity.hotmarkStartDate)
          statement.bindLong(20, entity.hotmarkEndDate)
          // A nullable Boolean has three stored states: null becomes NULL, true becomes 1 and
          // false becomes 0. On read, NULL comes back as null, not false.
          val _tmpComparePreview: Boolean? = entity.comparePreview
          if (_tmpComparePreview == null) {
            statement.bindNull(21)
          } else {
            val _tmp_1: Int = if (_tmpComparePreview) 1 else 0
            statement.bindLong(21, _tmp_1.toLong())
          }
          val _tmpScreenCaptureMode: Boolean? = entity.screenCaptureMode
          if (_tmpScreenCaptureMode == null) {
            statement.bindNull(22)
          } else {
            val _tmp_2: Int = if (_tmpScreenCaptureMode) 1 else 0
            statement.bindLong(22, _tmp_2.toLong())
          }
          statement.bindText(23, entity.beforeThumbnailType)
          statement.bindText(24, entity.tooltipBanner)
          statement.bindText(25, entity.galleryGuideSlt)
          // The property isShowOnlyOnAssetStore maps to column showOnlyOnAssetStore. In the same
          // way isDefaultInInventory and isPaid below map to defaultInInventory and paid, so
          // property and column names differ.
          val _tmp_3: Int = if (entity.isShowOnlyOnAssetStore) 1 else 0
          statement.bindLong(26, _tmp_3.toLong())
          val _tmpMediaAssets = entity.mediaAssets
          // The converter's output decides whether column 27 holds text or NULL.
          val _tmp_4: String? = converters.mediaAssetsToString(_tmpMediaAssets)
          if (_tmp_4 == null) {
            statement.bindNull(27)
          } else {
            statement.bindText(27, _tmp_4)
          }
          val _tmpDefaultColor: String? = entity.defaultColor
          if (_tmpDefaultColor == null) {
            statement.bindNull(28)
          } else {
            statement.bindText(28, _tmpDefaultColor)
          }
          val _tmpContentType: String? = entity.contentType
          if (_tmpContentType == null) {
            statement.bindNull(29)
          } else {
            statement.bindText(29, _tmpContentType)
          }
          statement.bindText(30, entity.builtinId)
          val _tmp_5: Int = if (entity.isDefaultInInventory) 1 else 0
          statement.bindLong(31, _tmp_5.toLong())
          val _tmp_6: Int = if (entity.isPaid) 1 else 0
          statement.bindLong(32, _tmp_6.toLong())
          statement.bindText(33, entity.beforeThumbnail)
          statement.bindText(34, entity.afterThumbnail)
          // submitImageCount is a String on the entity and is stored and read back as text.
          statement.bindText(35, entity.submitImageCount)
        }
      }

  /**
   * OR REPLACE removes any existing row that conflicts with the new one on the table's key or
   * unique columns. getCategoryIndex reads these rows back by type and position.
   */
  private val __insertAdapterOfAssetPositionRequest: EntityInsertAdapter<AssetPositionRequest> =
      object : EntityInsertAdapter<AssetPositionRequest>() {
        protected override fun createQuery(): String =
            "INSERT OR REPLACE INTO `category_index` (`type`,`position`,`ids`) VALUES (?,?,?)"

        protected override fun bind(statement: SQLiteStatement, entity: AssetPositionRequest) {
          statement.bindText(1, entity.type)
          statement.bindText(2, entity.position)
          // The ids list is stored as converter text and parsed back with stringToIds in
          // getCategoryIndex.
          statement.bindText(3, converters.idsToString(entity.ids))
        }
      }

  /**
   * UPDATE OR ABORT matches rows by id. A constraint violation aborts the statement with an error.
   * A category whose id is not in the table changes nothing and raises no error.
   */
  private val __updateAdapterOfAssetCategoryEntity:
      EntityDeleteOrUpdateAdapter<AssetCategoryEntity> = object :
      EntityDeleteOrUpdateAdapter<AssetCategoryEntity>() {
    protected override fun createQuery(): String =
        "UPDATE OR ABORT `asset_category` SET `id` = ?,`modified` = ?,`title` = ?,`type` = ?,`assetIds` = ?,`subType` = ?,`defaultCategory` = ?,`additionalInfo` = ? WHERE `id` = ?"

    protected override fun bind(statement: SQLiteStatement, entity: AssetCategoryEntity) {
      statement.bindLong(1, entity.id)
      statement.bindLong(2, entity.modified)
      statement.bindText(3, entity.title)
      statement.bindText(4, entity.type)
      statement.bindText(5, converters.idsToString(entity.assetIds))
      val _tmpSubType: String? = entity.subType
      if (_tmpSubType == null) {
        statement.bindNull(6)
      } else {
        statement.bindText(6, _tmpSubType)
      }
      val _tmp: Int = if (entity.defaultCategory) 1 else 0
      statement.bindLong(7, _tmp.toLong())
      val _tmpAdditionalInfo: ScpAssetCategoryAdditionalInfo? = entity.additionalInfo
      val _tmp_1: String? = converters.additionalInfoToString(_tmpAdditionalInfo)
      if (_tmp_1 == null) {
        statement.bindNull(8)
      } else {
        statement.bindText(8, _tmp_1)
      }
      // The 9th parameter is the WHERE id, bound from the same entity.id as parameter 1. For
      // example, an entity with id 7 runs SET id = 7 ... WHERE id = 7, so an update never moves a
      // row to a new id.
      statement.bindLong(9, entity.id)
    }
  }

  /**
   * Runs as a write inside a transaction, so an exception partway through the list rolls back the
   * rows already inserted in that batch. An empty list writes nothing.
   */
  public override fun upsertAssets(assets: List<ScpAssetEntity>): Completable =
      RxRoom.createCompletable(database, false, true) { _connection ->
        __insertAdapterOfScpAssetEntity.insert(_connection, assets)
      }

  /**
   * Same transactional batch as upsertAssets, so the whole list of categories lands or none of it
   * does.
   */
  public override fun upsertCategories(categories: List<AssetCategoryEntity>): Completable =
      RxRoom.createCompletable(database, false, true) { _connection ->
        __insertAdapterOfAssetCategoryEntity.insert(_connection, categories)
      }

  /**
   * Writes one row. A later call with the same key replaces it rather than adding a second row.
   */
  public override fun upsertCategoryIndex(indexEntity: AssetPositionRequest): Completable =
      RxRoom.createCompletable(database, false, true) { _connection ->
        __insertAdapterOfAssetPositionRequest.insert(_connection, indexEntity)
      }

  /**
   * Each entity runs its own UPDATE inside one transaction. The affected-row total from
   * handleMultiple is not returned, so callers cannot tell how many categories existed.
   */
  public override fun updateCategories(categories: List<AssetCategoryEntity>): Completable =
      RxRoom.createCompletable(database, false, true) { _connection ->
        __updateAdapterOfAssetCategoryEntity.handleMultiple(_connection, categories)
      }

  /**
   * The SQL is built at call time with one placeholder per id. For example, ids [3, 8, 8] give
   * "DELETE FROM asset WHERE id IN (?,?,?)" bound to 3, 8, 8, and the duplicate 8 just matches the
   * same row again.
   */
  public override fun deleteAssets(ids: List<Long>): Completable {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("DELETE FROM asset WHERE id IN (")
    val _inputSize: Int = ids.size
    // An empty list yields "IN ()", which SQLite accepts and which matches no rows, so nothing is
    // deleted.
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    // Binding happens when the Completable is subscribed and reads ids again. The list must still
    // have the size it had when the SQL was built, or the bound count will not match the
    // placeholders.
    return RxRoom.createCompletable(database, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        for (_item: Long in ids) {
          _stmt.bindLong(_argIndex, _item)
          _argIndex++
        }
        // A single step runs the DELETE; it produces no rows to read.
        _stmt.step()
      } finally {
        // Closing in finally releases the statement whether binding and stepping succeed or throw.
        _stmt.close()
      }
    }
  }

  /**
   * Runs read-only and outside a transaction. Rows come back in SQLite's order, not the order of
   * assetIds. Ids with no row are simply absent, and repeating an id in the input does not repeat
   * its row.
   */
  public override fun getAssetsByIds(assetIds: List<Long>): Single<List<ScpAssetEntity>> {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("SELECT * FROM asset WHERE id IN (")
    val _inputSize: Int = assetIds.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    return RxRoom.createSingle(database, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        for (_item: Long in assetIds) {
          _stmt.bindLong(_argIndex, _item)
          _argIndex++
        }
        // Columns are located by name once, before any row is read, so the mapping does not depend
        // on the column order of SELECT *. A missing column throws before the loop starts.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfModified: Int = getColumnIndexOrThrow(_stmt, "modified")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfSubNames: Int = getColumnIndexOrThrow(_stmt, "subNames")
        val _columnIndexOfThumbnail: Int = getColumnIndexOrThrow(_stmt, "thumbnail")
        val _columnIndexOfThumbnailColor: Int = getColumnIndexOrThrow(_stmt, "thumbnailColor")
        val _columnIndexOfTypes: Int = getColumnIndexOrThrow(_stmt, "types")
        val _columnIndexOfDefaultAssetType: Int = getColumnIndexOrThrow(_stmt, "defaultAssetType")
        val _columnIndexOfBrushType: Int = getColumnIndexOrThrow(_stmt, "brushType")
        val _columnIndexOfMosaicType: Int = getColumnIndexOrThrow(_stmt, "mosaicType")
        val _columnIndexOfDownloadType: Int = getColumnIndexOrThrow(_stmt, "downloadType")
        val _columnIndexOfVersion: Int = getColumnIndexOrThrow(_stmt, "version")
        val _columnIndexOfProvider: Int = getColumnIndexOrThrow(_stmt, "provider")
        val _columnIndexOfAssetKeyName: Int = getColumnIndexOrThrow(_stmt, "assetKeyName")
        val _columnIndexOfVipType: Int = getColumnIndexOrThrow(_stmt, "vipType")
        val _columnIndexOfPaddingImage: Int = getColumnIndexOrThrow(_stmt, "paddingImage")
        val _columnIndexOfNewmarkStartDate: Int = getColumnIndexOrThrow(_stmt, "newmarkStartDate")
        val _columnIndexOfNewmarkEndDate: Int = getColumnIndexOrThrow(_stmt, "newmarkEndDate")
        val _columnIndexOfHotmarkStartDate: Int = getColumnIndexOrThrow(_stmt, "hotmarkStartDate")
        val _columnIndexOfHotmarkEndDate: Int = getColumnIndexOrThrow(_stmt, "hotmarkEndDate")
        val _columnIndexOfComparePreview: Int = getColumnIndexOrThrow(_stmt, "comparePreview")
        val _columnIndexOfScreenCaptureMode: Int = getColumnIndexOrThrow(_stmt, "screenCaptureMode")
        val _columnIndexOfBeforeThumbnailType: Int = getColumnIndexOrThrow(_stmt, "beforeThumbnailType")
        val _columnIndexOfTooltipBanner: Int = getColumnIndexOrThrow(_stmt, "tooltipBanner")
        val _columnIndexOfGalleryGuideSlt: Int = getColumnIndexOrThrow(_stmt, "galleryGuideSlt")
        val _columnIndexOfIsShowOnlyOnAssetStore: Int = getColumnIndexOrThrow(_stmt, "showOnlyOnAssetStore")
        val _columnIndexOfMediaAssets: Int = getColumnIndexOrThrow(_stmt, "mediaAssets")
        val _columnIndexOfDefaultColor: Int = getColumnIndexOrThrow(_stmt, "defaultColor")
        val _columnIndexOfContentType: Int = getColumnIndexOrThrow(_stmt, "contentType")
        val _columnIndexOfBuiltinId: Int = getColumnIndexOrThrow(_stmt, "builtinId")
        val _columnIndexOfIsDefaultInInventory: Int = getColumnIndexOrThrow(_stmt, "defaultInInventory")
        val _columnIndexOfIsPaid: Int = getColumnIndexOrThrow(_stmt, "paid")
        val _columnIndexOfBeforeThumbnail: Int = getColumnIndexOrThrow(_stmt, "beforeThumbnail")
        val _columnIndexOfAfterThumbnail: Int = getColumnIndexOrThrow(_stmt, "afterThumbnail")
        val _columnIndexOfSubmitImageCount: Int = getColumnIndexOrThrow(_stmt, "submitImageCount")
        val _result: MutableList<ScpAssetEntity> = mutableListOf()
        // Each step advances one row and returns false after the last. With no matching rows the
        // Single emits an empty list rather than failing.
        while (_stmt.step()) {
          val _item_1: ScpAssetEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpModified: Long
          _tmpModified = _stmt.getLong(_columnIndexOfModified)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpSubNames: String
          _tmpSubNames = _stmt.getText(_columnIndexOfSubNames)
          // Nullable columns are checked with isNull before reading, so SQL NULL becomes Kotlin
          // null instead of being read as text.
          val _tmpThumbnail: String?
          if (_stmt.isNull(_columnIndexOfThumbnail)) {
            _tmpThumbnail = null
          } else {
            _tmpThumbnail = _stmt.getText(_columnIndexOfThumbnail)
          }
          val _tmpThumbnailColor: String?
          if (_stmt.isNull(_columnIndexOfThumbnailColor)) {
            _tmpThumbnailColor = null
          } else {
            _tmpThumbnailColor = _stmt.getText(_columnIndexOfThumbnailColor)
          }
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfTypes)
          // types is a non-null column, so stringToTypes always receives text here.
          val _tmpTypes = converters.stringToTypes(_tmp)
          val _tmpDefaultAssetType: String?
          if (_stmt.isNull(_columnIndexOfDefaultAssetType)) {
            _tmpDefaultAssetType = null
          } else {
            _tmpDefaultAssetType = _stmt.getText(_columnIndexOfDefaultAssetType)
          }
          val _tmpBrushType: String?
          if (_stmt.isNull(_columnIndexOfBrushType)) {
            _tmpBrushType = null
          } else {
            _tmpBrushType = _stmt.getText(_columnIndexOfBrushType)
          }
          val _tmpMosaicType: String?
          if (_stmt.isNull(_columnIndexOfMosaicType)) {
            _tmpMosaicType = null
          } else {
            _tmpMosaicType = _stmt.getText(_columnIndexOfMosaicType)
          }
          val _tmpDownloadType: String?
          if (_stmt.isNull(_columnIndexOfDownloadType)) {
            _tmpDownloadType = null
          } else {
            _tmpDownloadType = _stmt.getText(_columnIndexOfDownloadType)
          }
          val _tmpVersion: Int
          _tmpVersion = _stmt.getLong(_columnIndexOfVersion).toInt()
          val _tmpProvider: String?
          if (_stmt.isNull(_columnIndexOfProvider)) {
            _tmpProvider = null
          } else {
            _tmpProvider = _stmt.getText(_columnIndexOfProvider)
          }
          val _tmpAssetKeyName: String?
          if (_stmt.isNull(_columnIndexOfAssetKeyName)) {
            _tmpAssetKeyName = null
          } else {
            _tmpAssetKeyName = _stmt.getText(_columnIndexOfAssetKeyName)
          }
          val _tmpVipType: String?
          if (_stmt.isNull(_columnIndexOfVipType)) {
            _tmpVipType = null
          } else {
            _tmpVipType = _stmt.getText(_columnIndexOfVipType)
          }
          val _tmpPaddingImage: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfPaddingImage).toInt()
          // Any nonzero integer reads as true: a stored 1 or 2 gives true, and only 0 gives false.
          _tmpPaddingImage = _tmp_1 != 0
          val _tmpNewmarkStartDate: Long
          _tmpNewmarkStartDate = _stmt.getLong(_columnIndexOfNewmarkStartDate)
          val _tmpNewmarkEndDate: Long?
          if (_stmt.isNull(_columnIndexOfNewmarkEndDate)) {
            _tmpNewmarkEndDate = null
          } else {
            _tmpNewmarkEndDate = _stmt.getLong(_columnIndexOfNewmarkEndDate)
          }
          val _tmpHotmarkStartDate: Long
          _tmpHotmarkStartDate = _stmt.getLong(_columnIndexOfHotmarkStartDate)
          val _tmpHotmarkEndDate: Long
          _tmpHotmarkEndDate = _stmt.getLong(_columnIndexOfHotmarkEndDate)
          val _tmpComparePreview: Boolean?
          val _tmp_2: Int?
          if (_stmt.isNull(_columnIndexOfComparePreview)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getLong(_columnIndexOfComparePreview).toInt()
          }
          // The nullable flag keeps all three states: NULL gives null, 0 gives false and 1 gives
          // true.
          _tmpComparePreview = _tmp_2?.let { it != 0 }
          val _tmpScreenCaptureMode: Boolean?
          val _tmp_3: Int?
          if (_stmt.isNull(_columnIndexOfScreenCaptureMode)) {
            _tmp_3 = null
          } else {
            _tmp_3 = _stmt.getLong(_columnIndexOfScreenCaptureMode).toInt()
          }
          _tmpScreenCaptureMode = _tmp_3?.let { it != 0 }
          val _tmpBeforeThumbnailType: String
          _tmpBeforeThumbnailType = _stmt.getText(_columnIndexOfBeforeThumbnailType)
          val _tmpTooltipBanner: String
          _tmpTooltipBanner = _stmt.getText(_columnIndexOfTooltipBanner)
          val _tmpGalleryGuideSlt: String
          _tmpGalleryGuideSlt = _stmt.getText(_columnIndexOfGalleryGuideSlt)
          val _tmpIsShowOnlyOnAssetStore: Boolean
          val _tmp_4: Int
          _tmp_4 = _stmt.getLong(_columnIndexOfIsShowOnlyOnAssetStore).toInt()
          _tmpIsShowOnlyOnAssetStore = _tmp_4 != 0
          val _tmp_5: String?
          if (_stmt.isNull(_columnIndexOfMediaAssets)) {
            _tmp_5 = null
          } else {
            _tmp_5 = _stmt.getText(_columnIndexOfMediaAssets)
          }
          // stringToMediaAssets gets null when the column is NULL, so what an absent value turns
          // into is decided by the converter.
          val _tmpMediaAssets = converters.stringToMediaAssets(_tmp_5)
          val _tmpDefaultColor: String?
          if (_stmt.isNull(_columnIndexOfDefaultColor)) {
            _tmpDefaultColor = null
          } else {
            _tmpDefaultColor = _stmt.getText(_columnIndexOfDefaultColor)
          }
          val _tmpContentType: String?
          if (_stmt.isNull(_columnIndexOfContentType)) {
            _tmpContentType = null
          } else {
            _tmpContentType = _stmt.getText(_columnIndexOfContentType)
          }
          val _tmpBuiltinId: String
          _tmpBuiltinId = _stmt.getText(_columnIndexOfBuiltinId)
          val _tmpIsDefaultInInventory: Boolean
          val _tmp_6: Int
          _tmp_6 = _stmt.getLong(_columnIndexOfIsDefaultInInventory).toInt()
          _tmpIsDefaultInInventory = _tmp_6 != 0
          val _tmpIsPaid: Boolean
          val _tmp_7: Int
          _tmp_7 = _stmt.getLong(_columnIndexOfIsPaid).toInt()
          _tmpIsPaid = _tmp_7 != 0
          val _tmpBeforeThumbnail: String
          _tmpBeforeThumbnail = _stmt.getText(_columnIndexOfBeforeThumbnail)
          val _tmpAfterThumbnail: String
          _tmpAfterThumbnail = _stmt.getText(_columnIndexOfAfterThumbnail)
          val _tmpSubmitImageCount: String
          _tmpSubmitImageCount = _stmt.getText(_columnIndexOfSubmitImageCount)
          // The arguments are positional and must follow ScpAssetEntity's constructor order
          // exactly. Many neighbouring arguments are Strings, so swapping two of them would still
          // compile but store values in the wrong fields.
          _item_1 =
              ScpAssetEntity(_tmpId,_tmpModified,_tmpName,_tmpSubNames,_tmpThumbnail,_tmpThumbnailColor,_tmpTypes,_tmpDefaultAssetType,_tmpBrushType,_tmpMosaicType,_tmpDownloadType,_tmpVersion,_tmpProvider,_tmpAssetKeyName,_tmpVipType,_tmpPaddingImage,_tmpNewmarkStartDate,_tmpNewmarkEndDate,_tmpHotmarkStartDate,_tmpHotmarkEndDate,_tmpComparePreview,_tmpScreenCaptureMode,_tmpBeforeThumbnailType,_tmpTooltipBanner,_tmpGalleryGuideSlt,_tmpIsShowOnlyOnAssetStore,_tmpMediaAssets,_tmpDefaultColor,_tmpContentType,_tmpBuiltinId,_tmpIsDefaultInInventory,_tmpIsPaid,_tmpBeforeThumbnail,_tmpAfterThumbnail,_tmpSubmitImageCount)
          _result.add(_item_1)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Follows the same pattern as getAssetsByIds over the eight asset_category columns. Unknown ids
   * are skipped, row order is SQLite's, and an empty input list gives "IN()" and an empty result.
   */
  public override fun getCategoriesByIds(categoryIds: List<Long>): Single<List<AssetCategoryEntity>>
      {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("SELECT * FROM asset_category WHERE id IN(")
    val _inputSize: Int = categoryIds.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    return RxRoom.createSingle(database, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        for (_item: Long in categoryIds) {
          _stmt.bindLong(_argIndex, _item)
          _argIndex++
        }
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfModified: Int = getColumnIndexOrThrow(_stmt, "modified")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
        val _columnIndexOfAssetIds: Int = getColumnIndexOrThrow(_stmt, "assetIds")
        val _columnIndexOfSubType: Int = getColumnIndexOrThrow(_stmt, "subType")
        val _columnIndexOfDefaultCategory: Int = getColumnIndexOrThrow(_stmt, "defaultCategory")
        val _columnIndexOfAdditionalInfo: Int = getColumnIndexOrThrow(_stmt, "additionalInfo")
        val _result: MutableList<AssetCategoryEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item_1: AssetCategoryEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpModified: Long
          _tmpModified = _stmt.getLong(_columnIndexOfModified)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpType: String
          _tmpType = _stmt.getText(_columnIndexOfType)
          val _tmpAssetIds: List<Long>
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfAssetIds)
          // stringToIds reverses the idsToString call the insert and update adapters use for this
          // column.
          _tmpAssetIds = converters.stringToIds(_tmp)
          val _tmpSubType: String?
          if (_stmt.isNull(_columnIndexOfSubType)) {
            _tmpSubType = null
          } else {
            _tmpSubType = _stmt.getText(_columnIndexOfSubType)
          }
          val _tmpDefaultCategory: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfDefaultCategory).toInt()
          // As on the write path, any nonzero value means a default category.
          _tmpDefaultCategory = _tmp_1 != 0
          val _tmpAdditionalInfo: ScpAssetCategoryAdditionalInfo?
          val _tmp_2: String?
          if (_stmt.isNull(_columnIndexOfAdditionalInfo)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getText(_columnIndexOfAdditionalInfo)
          }
          // A NULL column reaches the converter as null, mirroring the write path, where a null
          // conversion was stored as NULL.
          _tmpAdditionalInfo = converters.stringToAdditionalInfo(_tmp_2)
          _item_1 =
              AssetCategoryEntity(_tmpId,_tmpModified,_tmpTitle,_tmpType,_tmpAssetIds,_tmpSubType,_tmpDefaultCategory,_tmpAdditionalInfo)
          _result.add(_item_1)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Looks up one row by matching both type and position as text parameters 1 and 2.
   */
  public override fun getCategoryIndex(type: String, position: String): Single<AssetPositionRequest> {
    val _sql: String = "SELECT * FROM category_index WHERE type=? AND position=?"
    return RxRoom.createSingle(database, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, type)
        _argIndex = 2
        _stmt.bindText(_argIndex, position)
        val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
        val _columnIndexOfPosition: Int = getColumnIndexOrThrow(_stmt, "position")
        val _columnIndexOfIds: Int = getColumnIndexOrThrow(_stmt, "ids")
        val _result: AssetPositionRequest?
        if (_stmt.step()) {
          val _tmpType: String
          _tmpType = _stmt.getText(_columnIndexOfType)
          val _tmpPosition: String
          _tmpPosition = _stmt.getText(_columnIndexOfPosition)
          val _tmpIds: List<Long>
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfIds)
          _tmpIds = converters.stringToIds(_tmp)
          _result = AssetPositionRequest(type = _tmpType,position = _tmpPosition,ids =
              _tmpIds)
        } else {
          // With no matching row the result is null. A Single cannot emit null, so subscribers
          // should expect an error in this case rather than a value.
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * The empty list means no converter instances are requested from the database; the converters
     * field is built in place instead.
     */
    public fun getRequiredConverters(): List<Class<*>> = emptyList()
  }
}
