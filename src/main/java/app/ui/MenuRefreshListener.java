/*
 * Refreshes a menu's contents through the given MenuRefresher each time the menu is shown; hiding
 * it does nothing.
 */
package app.ui;

import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.events.MenuListener;

class MenuRefreshListener implements MenuListener {
    private final MenuRefresher refresher;
    final MenuOwner menuOwner;

    MenuRefreshListener(MenuOwner menuOwner, MenuRefresher refresher) {
        this.menuOwner = menuOwner;
        this.refresher = refresher;
    }

    public void menuHidden(MenuEvent event) {
    }

    public void menuShown(MenuEvent event) {
        refresher.refresh();
    }
}
