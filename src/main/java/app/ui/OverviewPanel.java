/*
 * Lists the backups of a SyncOverview in a single-selection table, with the action pane beside it.
 * Construction schedules OverviewInitTask, which prepares the model in the background and then
 * runs refreshItems on the control's thread. Each selection is passed both to the model as its
 * current node and to the action pane. refreshView fills the existing rows again without
 * rebuilding them.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * The overview of the backups: a row per backup (its folder, local path, state, last run) and the
 * toolbar of the actions on the one selected.
 */
public class OverviewPanel extends DialogBase implements Listener {

	private Table table;
	private BackupOverviewActionPane actions;
	/**
	 * Holds the SyncItems in the same order as the table rows, so a row index is also an index
	 * into this list.
	 */
	private List shown;

	public OverviewPanel(Shell parent, SyncOverview model) {
		super(parent, model);
		// The model is prepared off the UI thread; when that is done, the task rebuilds the rows.
		Timers.shared.schedule(0, new OverviewInitTask(this, model));
	}

	public SyncOverview getOverview() {
		return (SyncOverview) getModel();
	}

	@Override
	protected void buildContent(Composite container, Page model) {
		container.setLayout(new GridLayout(2, false));
		SyncOverview overview = (SyncOverview) model;
		// This list is created before refreshItems runs at the end of this method, which reads and
		// clears it.
		shown = new ArrayList();
		actions = new BackupOverviewActionPane(container, overview.getParentWindow(), true);
		actions.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, true));
		table = new Table(container, SWT.BORDER | SWT.FULL_SELECTION | SWT.SINGLE);
		table.setHeaderVisible(true);
		GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
		data.widthHint = 560;
		data.heightHint = 220;
		table.setLayoutData(data);
		String[] columns = { "name", "path", "state", "lastRun" };
		int[] widths = { 150, 220, 90, 100 };
		for (int i = 0; i < columns.length; i++) {
			TableColumn column = new TableColumn(table, SWT.LEFT);
			column.setText(Messages.getString("OverviewPanel." + columns[i]));
			column.setWidth(widths[i]);
		}
		table.addListener(SWT.Selection, this);
		table.addListener(SWT.DefaultSelection, this);
		refreshItems();
	}

	/** The list of backups changed. */
	public void refreshItems() {
		if (isDisposed()) {
			return;
		}
		// The selected backup is read before the rows are cleared, and its new row is selected
		// again by comparing the node object.
		SyncSource selected = getSelected();
		table.removeAll();
		shown.clear();
		for (Iterator i = getOverview().getItems().iterator(); i.hasNext();) {
			SyncItem item = (SyncItem) i.next();
			// Each item reports its changes to this panel.
			item.setListener(this);
			shown.add(item);
			TableItem row = new TableItem(table, SWT.NONE);
			fill(row, item.getNode());
			if (item.getNode() == selected) {
				table.setSelection(row);
			}
		}
		// This runs even when nothing is selected, so the model and the action pane then get null.
		select();
	}

	private static void fill(TableItem row, SyncSource node) {
		String name;
		try {
			name = node.getConfig().getNameString();
		} catch (StorageException2 e) {
			name = "...";
		}
		// A problem is checked first, then running, then paused. For example, a paused backup that
		// has a problem is shown as failed.
		String state = Messages.getString(node.getProblem() != null ? "OverviewPanel.failed" : node.isSyncing() ? "OverviewPanel.running"
				: node.isPaused() ? "OverviewPanel.paused" : "OverviewPanel.idle");
		java.util.Calendar last = node.getLastRunTime();
		// A backup that has never run shows an empty last-run cell.
		row.setText(new String[] { name, node.getLocalPath(), state, last == null ? "" : NameFormatter.formatDate(last.getTimeInMillis()) });
	}

	private SyncSource getSelected() {
		int index = table.getSelectionIndex();
		// getSelectionIndex gives -1 when no row is selected, which yields null here.
		return index < 0 || index >= shown.size() ? null : ((SyncItem) shown.get(index)).getNode();
	}

	private void select() {
		SyncSource node = getSelected();
		getOverview().setCurrentNode(node);
		actions.setSelection(node);
	}

	/** A backup changed: its row is shown again. */
	@Override
	public void refreshView() {
		if (isDisposed()) {
			return;
		}
		TableItem[] rows = table.getItems();
		// The loop stops at the shorter of the two, so rows and items that do not line up are not
		// read.
		for (int i = 0; i < rows.length && i < shown.size(); i++) {
			fill(rows[i], ((SyncItem) shown.get(i)).getNode());
		}
		actions.updateButtons();
		super.refreshView();
	}

	public void handleEvent(Event event) {
		select();
		// A default selection, such as a double-click or Enter on a row, also opens the settings
		// of that backup.
		if (event.type == SWT.DefaultSelection) {
			actions.runSettings();
		}
	}
}
