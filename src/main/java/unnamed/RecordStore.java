package unnamed;

import java.util.List;

/**
 * Store of ReshapePresetEntity records: insert one, read all, diff against a list, or clear.
 */
public interface RecordStore {
    void clear();

    List diff(List<ReshapePresetEntity> list);

    List<ReshapePresetEntity> getAll();

    long insert(ReshapePresetEntity reshape);

    /** Inserts one flattened preset as a new row and returns its id. */
    default long insert(ReshapePresetInfo info) {
        return insert(ReshapePresetEntity.fromInfo(info));
    }

    /** Inserts the flattened presets as new rows, in order, and returns their ids. */
    @SuppressWarnings("unchecked")
    default List<Long> insertAll(List<ReshapePresetInfo> infos) {
        java.util.ArrayList<ReshapePresetEntity> rows = new java.util.ArrayList<>();
        for (ReshapePresetInfo info : infos) {
            rows.add(ReshapePresetEntity.fromInfo(info));
        }
        return (List<Long>) diff(rows);
    }

    /** Deletes every stored preset. */
    default void deleteAll() {
        clear();
    }
}
