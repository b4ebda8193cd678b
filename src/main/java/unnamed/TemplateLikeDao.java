package unnamed;

import androidx.room.Dao;

import java.util.List;

/**
 * Room DAO for the template_like table.
 */
@Dao
public interface TemplateLikeDao {
    void insert(TemplateLike templateLike);

    List<TemplateLike> getAll();

    void deleteByTemplateId(long templateId);
}
