/*
 * Shows the transfers of one facade in a modeless SWT window: a table whose columns come from the
 * facade's column specs, rebuilt in full by refreshView, and a button that pauses or resumes them.
 * The view listens to the column headers, the button and the shell close, and is set as the
 * facade's listener. On close it saves size and place under the facade class's simple name, then
 * releases the facade.
 */
package app.ui;

import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * The window of a kind of transfers: a row per transfer with the columns of its facade, and a
 * button that pauses or resumes them. Its size and place are kept for the next time.
 */
public class TransferWindowView implements ListingView, Listener {

	private final Shell shell;
	private final AbstractTransferItemFacade facade;
	private final WindowSettings settings;
	private final Table table;
	private final Button pause;
	/**
	 * Index of the column the rows are sorted by; a header click sets it to the index stored in
	 * that column's data.
	 */
	private int sortColumn = 1;

	public TransferWindowView(Shell parent, AbstractTransferItemFacade facade) {
		this.facade = facade;
		// Settings are keyed by the facade's simple class name, so each kind of transfer window
		// keeps its own size and place.
		this.settings = new WindowSettings(facade.getClass().getSimpleName());
		shell = new Shell(parent, SWT.SHELL_TRIM | SWT.MODELESS);
		shell.setText(facade.getTitle());
		shell.setLayout(new GridLayout());
		shell.setData(this);
		table = new Table(shell, SWT.BORDER | SWT.FULL_SELECTION);
		table.setHeaderVisible(true);
		table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		List columns = facade.getColumns();
		for (int i = 0; i < columns.size(); i++) {
			ColumnSpec spec = (ColumnSpec) columns.get(i);
			TableColumn column = new TableColumn(table, SWT.LEFT);
			column.setText(spec.getName());
			column.setWidth(spec.getWidth());
			// The column index kept as data lets handleEvent map a header click back to the column
			// it sorts by.
			column.setData(Integer.valueOf(i));
			column.addListener(SWT.Selection, this);
		}
		pause = new Button(shell, SWT.PUSH);
		pause.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false));
		pause.addListener(SWT.Selection, this);
		shell.addListener(SWT.Close, this);
		facade.setListener(this);
		// Size and place come from the saved settings through the facade, and both are set before
		// the first fill.
		Point size = facade.getDefaultSize(settings);
		shell.setSize(size);
		shell.setLocation(facade.getSavedLocation(settings));
		refreshView();
	}

	public Shell getShell() {
		return shell;
	}

	public Control getControl() {
		return shell;
	}

	public boolean isDisposed() {
		return shell.isDisposed();
	}

	public void open() {
		shell.open();
	}

	public void grabFocus() {
		if (!shell.isDisposed()) {
			shell.setActive();
		}
	}

	public void close() {
		if (!shell.isDisposed()) {
			shell.close();
		}
	}

	/** Lists the transfers again. */
	public void refreshView() {
		if (isDisposed()) {
			return;
		}
		// Rows are dropped and rebuilt on each refresh, so no row outlives its transfer; each row
		// keeps its item as data.
		table.removeAll();
		for (Iterator i = facade.getSortedItems(sortColumn).iterator(); i.hasNext();) {
			ItemFacade item = (ItemFacade) i.next();
			TableItem row = new TableItem(table, SWT.NONE);
			for (int c = 0; c < table.getColumnCount(); c++) {
				// Each cell takes the item's text for the same column index, starting at 0.
				row.setText(c, item.getColumnText(c));
			}
			row.setData(item);
		}
		// The label names the action a click will take: resume while paused, pause otherwise.
		pause.setText(Messages.getString(facade.isPaused() ? "TransferWindowView.resume" : "TransferWindowView.pause"));
		shell.layout(true);
	}

	public void handleEvent(Event event) {
		// The button is tested first; the shell's close event has neither the button nor a column
		// as its widget, so it falls to the last branch.
		if (event.widget == pause) {
			if (facade.isPaused()) {
				facade.resumeTransfers();
			} else {
				facade.pauseTransfers();
			}
			// Refreshing after the toggle relabels the button and shows the new transfer states.
			refreshView();
		} else if (event.widget instanceof TableColumn) {
			sortColumn = ((Integer) event.widget.getData()).intValue();
			refreshView();
		} else if (event.type == SWT.Close) {
			// Size and place are saved while the shell still exists, before the facade drops its
			// listener and is disposed.
			facade.saveSize(settings, shell.getSize());
			facade.saveLocation(settings, shell.getLocation());
			facade.clearListener();
			facade.dispose();
		}
	}
}
