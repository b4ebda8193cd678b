package unnamed;

import io.reactivex.Single;

import java.util.List;

/**
 * The popups table's DAO that SanDB hands out; PopupDao is its generated form.
 */
public abstract class BasePopupDao {
  public abstract void insertAll(List<SanPopupEntity> popups);

  public abstract void deleteAll();

  public abstract Single<List<SanPopupEntity>> getAllPopups();

  public abstract Single<List<SanPopupEntity>> getPopupsByType(String type);
}
