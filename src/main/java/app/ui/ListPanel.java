package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.List;

/**
 * The list at the top of a side panel (ScrollablePanel): one line per entry of its model.
 */
public class ListPanel extends BasePanel {

	private final List list;

	public ListPanel(Composite parent, Theme colors, Object model) {
		super(parent, model, colors, 0);
		setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		list = new List(this, SWT.SINGLE);
		list.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		list.setBackground(getBackground());
	}

	/** Takes the entries of the model again. */
	@Override
	public void refresh() {
		if (isDisposed()) {
			return;
		}
		list.removeAll();
		if (getModel() instanceof Iterable) {
			for (Object entry : (Iterable) getModel()) {
				list.add(String.valueOf(entry));
			}
		}
		super.refresh();
	}

	/** Shows nothing until the next refresh. */
	public void clear() {
		list.removeAll();
	}

	public void grabFocus() {
		list.setFocus();
	}
}
