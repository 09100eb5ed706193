/*
 * Lays out the given properties as label-value rows in a new composite under the parent, built
 * once per build call.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * A tab of rows of properties: label and value.
 */
public class AccessTab {

	private final PropertyEntry[] properties;
	private final Composite parent;

	public AccessTab(PropertyEntry[] properties, Composite parent) {
		this.properties = properties;
		this.parent = parent;
	}

	public Composite build() {
		Composite tab = new Composite(parent, SWT.NONE);
		// Two columns, so each entry's bold label and its value fill one row, in array order.
		tab.setLayout(new GridLayout(2, false));
		for (PropertyEntry entry : properties) {
			Label label = WidgetFactory.createLabel(tab, SWT.NONE);
			label.setText(entry.getLabel());
			label.setFont(ThemeManager.getInstance().getBoldFont());
			Label value = WidgetFactory.createLabel(tab, SWT.WRAP);
			value.setText(entry.getValue());
			// Only the value grabs the spare width, so long text wraps there and not under the
			// label.
			value.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		}
		return tab;
	}
}
