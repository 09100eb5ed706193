package app.ui;

import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * A panel of the main window over a model, drawn in the colours it is given; refresh lays it out
 * again with what its model holds now.
 */
public class BasePanel extends Composite {

	private final Object model;

	public BasePanel(Composite parent, Object model, Theme colors, int style) {
		super(parent, style);
		this.model = model;
		setBackground(colors.getBackground());
		GridLayout layout = new GridLayout(1, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		setLayout(layout);
	}

	public Object getModel() {
		return model;
	}

	public void refresh() {
		if (!isDisposed()) {
			layout(true, true);
		}
	}
}
