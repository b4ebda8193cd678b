package unnamed;

import java.util.List;

/**
 * Store of ReshapePresetEntity records: insert one, read all, diff against a list, or clear.
 */
public interface RecordStore {
    void clear();

    List diff(List list);

    List getAll();

    long insert(ReshapePresetEntity reshape);
}
