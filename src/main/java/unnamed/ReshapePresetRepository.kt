/*
 * Thin wrapper over a RecordStore that casts its untyped results to preset entities.
 */
package unnamed

class ReshapePresetRepository(
    private val dao: RecordStore
) {

    fun clear() = dao.clear()

    fun getAll(): List<ReshapePresetEntity> = dao.getAll() as List<ReshapePresetEntity>

    fun insert(info: ReshapePresetEntity): Long = dao.insert(info)

    /**
     * Returns whatever the store's diff yields, not necessarily the input list.
     */
    fun insertAll(list: List<ReshapePresetEntity>): List<ReshapePresetEntity> = dao.diff(list) as List<ReshapePresetEntity>
}
