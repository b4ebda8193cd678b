package unnamed;

import com.linecorp.sodacam.android.edit.EditLayout;

/**
 * Singleton. Keeps the editor tab the last entered edit menu belongs to; DEFAULT until a menu is
 * entered.
 */
public final class EditTabTracker {

    public static final EditTabTracker INSTANCE = new EditTabTracker();

    private EditLayout.EditTab currentTab = EditLayout.EditTab.DEFAULT;

    private EditTabTracker() {
    }

    public final void setCurrentTab(EditLayout.EditTab tab) {
        currentTab = tab;
    }
}
