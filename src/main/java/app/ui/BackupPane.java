/*
 * Mirrors a shared folder's rights into rows that are rebuilt from the model. The constructor
 * hands initialization to the shared timer with delay 0, so the dialog first shows only the
 * loading label from buildContent. Each call to refresh throws away all rows and adds three
 * controls per item: a name label, a mode combo and an apply button. The mode and apply listeners
 * get the pane and their item. Both controls are enabled in dev mode or when the model says the
 * user may edit.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * The change-rights dialog: a row per accessor (roles first, then users) with its mode (read only,
 * writable, writable and synced) and a button to apply it. The rights load in the background.
 */
public class BackupPane extends DialogBase {

	Button simpleButton;
	Button advancedButton;
	private Composite rows;

	public BackupPane(Shell shell, BackupModel model) {
		super(shell, model);
		// The initialization task is not run inside the constructor; it goes to the timer with a
		// delay of 0.
		Timers.shared.schedule(0, new InitializeTask(this, model));
	}

	public BackupModel getPaneModel() {
		return (BackupModel) getModel();
	}

	@Override
	protected void buildContent(Composite container, Page model) {
		container.setLayout(new GridLayout(2, false));
		simpleButton = new Button(container, SWT.RADIO);
		simpleButton.setText(Messages.getString("BackupPane.simple"));
		simpleButton.setEnabled(false);
		advancedButton = new Button(container, SWT.RADIO);
		advancedButton.setText(Messages.getString("BackupPane.advanced"));
		advancedButton.setEnabled(false);
		rows = new Composite(container, SWT.NONE);
		// Three columns, one for each control refresh adds per item. Any other count would wrap
		// the rows out of line.
		rows.setLayout(new GridLayout(3, false));
		// The rows fill both columns of the container's grid and take all spare space.
		rows.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
		new Label(rows, SWT.NONE).setText(Messages.getString("PermissionsPane.Loading"));
	}

	@Override
	protected BaseNavigator createNavigator(Shell container, PageParams params) {
		return new ActionPaneComposite(this, container, params);
	}

	/** Shows the accessors again; after an item was applied, the owner hears of it. */
	public void refresh() {
		if (isDisposed()) {
			return;
		}
		// takeApplied also clears the flag. Later refreshes with nothing newly applied do not call
		// onApplied again.
		if (getPaneModel().takeApplied()) {
			onApplied();
		}
		// Every child is disposed, the loading label included, so rebuilding never leaves
		// duplicate rows.
		for (Control child : rows.getChildren()) {
			child.dispose();
		}
		List items = new ArrayList(getPaneModel().getItems());
		// The sort works on a local copy; the model's own list keeps its order.
		Collections.sort(items, new MixedItemComparator(this, String.CASE_INSENSITIVE_ORDER, String.CASE_INSENSITIVE_ORDER));
		boolean editable = BuildFlags.devMode || getPaneModel().isWritable();
		for (Iterator i = items.iterator(); i.hasNext();) {
			PaneItem item = (PaneItem) i.next();
			Label name = new Label(rows, SWT.NONE);
			name.setText(item.getName());
			if (item instanceof PaneItemKind2) {
				name.setFont(ThemeManager.getInstance().getBoldFont());
			}
			Combo mode = new Combo(rows, SWT.READ_ONLY);
			mode.setItems(new String[] { Messages.getString("BackupPane.readOnly"), Messages.getString("BackupPane.writable"),
					Messages.getString("BackupPane.writableSynced") });
			// Read-only is index 0, writable is 1, writable and synced is 2. For example, canWrite
			// true with isAutoSync false selects 1, and canWrite false selects 0 whatever autoSync
			// is.
			mode.select(!item.canWrite() ? 0 : item.isAutoSync() ? 2 : 1);
			mode.setEnabled(editable);
			mode.addSelectionListener(new WriteModeListener(this, mode, item));
			Button apply = new Button(rows, SWT.PUSH);
			apply.setText(Messages.getString("BackupPane.apply"));
			apply.setEnabled(editable);
			apply.addSelectionListener(new ApplyListener(this, item));
		}
		rows.layout(true);
		// Lays out the whole shell with all descendants, so the new controls get their sizes.
		getShell().layout(true, true);
	}

	/** Before the footer loads. */
	public void beforeLoad() {
	}

	/** After the footer loaded. */
	public void afterLoad() {
	}

	/** Items were applied. */
	protected void onApplied() {
	}

	@Override
	public void onLayout() {
		// The width stays at 420 pixels and the height follows the content.
		getShell().setSize(getShell().computeSize(420, SWT.DEFAULT));
	}
}
