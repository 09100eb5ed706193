/*
 * Opens the target of a link clicked in a StatusDialog through the BrowserService.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Link;

class LinkOpenListener extends SelectionAdapter {
    final StatusDialog dialog;
    private final Link link;

    LinkOpenListener(StatusDialog dialog, Link link2) {
        this.dialog = dialog;
        this.link = link2;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        // For an SWT Link, event.text holds the href of the clicked anchor, or the anchor's text
        // when it has no href.
        AppContext.getService(BrowserService.class).launchUrl(this.link.getDisplay(), event.text);
    }
}
