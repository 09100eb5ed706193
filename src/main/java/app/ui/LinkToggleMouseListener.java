/*
 * Does for a mouse press on the status icon what LinkToggleListener does for the link: it flips
 * auto-start, then redraws the status row.
 */
package app.ui;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class LinkToggleMouseListener extends MouseAdapter {

    final DeviceConfigurePage page;

    LinkToggleMouseListener(DeviceConfigurePage page) {
        this.page = page;
    }

    @Override
    public void mouseDown(MouseEvent e) {
        page.getConfigModel().toggleAutoStart();
        page.updateLinkStatus();
    }

}
