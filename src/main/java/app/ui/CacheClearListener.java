/*
 * Empties the cache behind a GeneralTab on click, then resets that tab's size label to zero,
 * refreshes its status text, blanks the optional extra label and disables the clear button.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;

class CacheClearListener extends SelectionAdapter {
	final GeneralTab owner;
	private final Composite parentShell;
	CacheClearListener(GeneralTab tab, Composite composite) {
		owner=tab;
		parentShell=composite;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		WidgetFactory.beginBusy(parentShell.getShell());
		try {
			// The inner finally ends the busy state before an ActionException reaches the outer
			// catch and opens its dialog.
			try {
				owner.source.clearCache();
				owner.statusLabels[3].setText("0 B");	 //$NON-NLS-1$
				owner.statusLabels[4].setText(WidgetFactory.formatStatus(owner.source.getStatusString()));
				if (owner.extraLabel!=null)
					owner.extraLabel.setText("");	 //$NON-NLS-1$
				owner.clearButton.setEnabled(false);
			} finally {
				WidgetFactory.endBusy(parentShell.getShell());
			}
		} catch (ActionException ex) {
			new ErrorDialog(parentShell.getShell(), ex).open();
		}
	}

	@Override
	public void widgetDefaultSelected(SelectionEvent e) {
	}
}
