package unnamed;

import java.util.List;

/**
 * Store of ReshapePresetEntity records: insert one, read all, diff against a list, or clear.
 */
public interface RecordStore {
    void clear();

    List diff(List<ReshapePresetEntity> list);

    List getAll();

    long insert(ReshapePresetEntity reshape);
}
