package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * A row of tabs, one for each choice of a header; the chosen one is shown bold.
 */
public class ActionBar extends Composite {

	private final HeaderItem item;
	private final TabLabel[] tabs;

	public ActionBar(Composite parent, String[] actions) {
		super(parent, SWT.NONE);
		this.item = AppContext2.getInstance().getController().getHeaderItem();
		setLayout(new GridLayout(actions.length, false));
		tabs = new TabLabel[actions.length];
		for (int i = 0; i < actions.length; i++) {
			tabs[i] = new TabLabel(this, this, actions[i], i);
		}
		refresh();
	}

	/** The user chose the tab of that index. */
	public void select(int index) {
		item.select(index);
		refresh();
	}

	public void refresh() {
		int selected = item.getSelectedAction();
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setSelected(i == selected);
		}
	}
}
