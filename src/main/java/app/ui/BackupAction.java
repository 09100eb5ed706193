package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * An action on the backup selected in a pane: a button runs it; an error is shown.
 */
public abstract class BackupAction extends SelectionAdapter {

	private final BackupContext context;
	private final String id;

	protected BackupAction(BackupContext context, String id) {
		this.context = context;
		this.id = id;
	}

	public BackupContext getContext() {
		return context;
	}

	public String getToolTipText() {
		return Messages.getString("BackupAction." + id);
	}

	/** Whether the action can run on what is selected. */
	public boolean isAvailable() {
		return context.getSource() != null;
	}

	protected abstract void run(SyncSource source) throws Exception;

	public void execute() {
		if (!isAvailable()) {
			return;
		}
		try {
			run(context.getSource());
		} catch (ActionException e) {
			new ErrorDialog(context.getShell(), e).open();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		} catch (Exception e) {
			new ErrorDialog(context.getShell(), new ActionException(e)).open();
		}
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		execute();
	}
}
