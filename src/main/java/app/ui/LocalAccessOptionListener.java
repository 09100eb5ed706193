/*
 * Local-access radio handler: marks the remote-access step valid, clears the model's finished flag
 * if local is selected, then advances the wizard.
 */
package app.ui;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class LocalAccessOptionListener implements SelectionListener {
	final WizardRemoteAccessPage page;

			LocalAccessOptionListener(WizardRemoteAccessPage page) {
				this.page = page;
			}

			public void widgetSelected(SelectionEvent e) {
				page.getRemoteAccessData().markValid();
				// SWT radio buttons also fire on deselection; only a selected button writes the
				// flag.
				if (page.localButton.getSelection()) {
					((RoofRegisterWizard)page.wizard.getModel()).setFinished(false);
				}
				page.wizard.goNext();
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		}
