package unnamed;

import androidx.room.Dao;

import java.util.List;

/**
 * Room DAO for the makeup_status table.
 */
@Dao
public interface MakeupStatusDao {
    void insert(MakeupStatusInfo... makeupStatusInfos);

    List<MakeupStatusInfo> getAll();

    void deleteByRange(long startTime, long endTime);
}
