/*
 * Rebuilds the ActionsPage from its model whenever the Refresh button is pressed; refresh itself
 * skips a disposed page.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RefreshButtonListener extends SelectionAdapter {
    final ActionsPage page;

    RefreshButtonListener(ActionsPage page2) {
        this.page = page2;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        this.page.refresh();
    }
}
