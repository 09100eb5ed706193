/*
 * Handles a click on the status link by flipping the model's auto-start flag, then redrawing the
 * status icon and text from it.
 */
package app.ui;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class LinkToggleListener implements Listener {

    final DeviceConfigurePage page;

    LinkToggleListener(DeviceConfigurePage page) {
        this.page = page;
    }

    @Override
    public void handleEvent(Event event) {
        page.getConfigModel().toggleAutoStart();
        page.updateLinkStatus();
    }

}
