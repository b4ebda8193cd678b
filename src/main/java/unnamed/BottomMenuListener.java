package unnamed;

/**
 * Callbacks of the edit bottom menu: a click on a position, and whether that position shows the
 * new mark or the VIP mark.
 */
public interface BottomMenuListener {
    void onMenuClick(int position);

    boolean isNewMark(int position);

    boolean isVipMenu(int position);
}
