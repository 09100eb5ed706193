/*
 * Opens the device page in a browser when the configuration icon of a ConfigureDeviceButton is
 * pressed, acting on mouse down rather than on a full click.
 */
package app.ui;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class ButtonClickListener extends MouseAdapter {
	final ConfigureDeviceButton owner;

	ButtonClickListener(ConfigureDeviceButton owner) {
		this.owner = owner;
	}
	
	@Override
	public void mouseDown(MouseEvent e) {
		owner.pageModel.openInBrowser();
	}
}
