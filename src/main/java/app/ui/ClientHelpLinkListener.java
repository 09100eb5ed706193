/*
 * Opens the client connection help in a browser when its link is clicked, using the display of the
 * composite it was given.
 */
package app.ui;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class ClientHelpLinkListener implements Listener {

	final ClientHelpPage page;
    private final Composite parent;

    ClientHelpLinkListener(ClientHelpPage page, Composite parent) {
        this.page = page;
        this.parent = parent;
    }

    @Override
    public void handleEvent(Event event) {
        // The address comes from the message bundle, not from the link text.
        AppContext.getService(BrowserService.class).launchUrl(this.parent.getDisplay(), Messages.getString("DeviceDiscovery.wizard.pageConnectionHelpClient.linkTarget"));
    }

}
