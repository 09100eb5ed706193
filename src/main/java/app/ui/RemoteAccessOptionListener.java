/*
 * Remote-access radio handler: marks the remote-access step valid, sets the model's finished flag
 * if remote is selected, then advances the wizard.
 */
package app.ui;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class RemoteAccessOptionListener implements SelectionListener {
	final WizardRemoteAccessPage page;

			RemoteAccessOptionListener(WizardRemoteAccessPage page) {
				this.page = page;
			}

			public void widgetSelected(SelectionEvent e) {
				page.getRemoteAccessData().markValid();
				// The check keeps a deselection event from writing the flag.
				if (page.remoteButton.getSelection()) {
					((RoofRegisterWizard)page.wizard.getModel()).setFinished(true);
				}
				page.wizard.goNext();
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		}
