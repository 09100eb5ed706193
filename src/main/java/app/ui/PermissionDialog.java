/*
 * Loads a shared folder's readers and writers as account names, one per line, and shows them in a
 * modal two-column dialog. The edited text is kept only once OK is pressed. open blocks in its own
 * event loop until PermissionConfirmListener calls confirm and closes the shell. applyChanges,
 * called afterwards, looks up each name with the storage service to get a user reference, then
 * writes the writers and then the readers to the folder.
 */
package app.ui;

import java.util.LinkedHashSet;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Edits the readers and writers of a shared folder by their account names, one per line; the
 * changes are stored by applyChanges when the user confirmed them.
 */
public class PermissionDialog {

	private final Shell parent;
	private final SharedFolder folder;
	private String readers;
	private String writers;
	/**
	 * Only confirm sets this, so a dialog closed any other way leaves it false and applyChanges
	 * stores nothing.
	 */
	private boolean confirmed;

	public PermissionDialog(Shell parent, SharedFolder folder) {
		this.parent = parent;
		this.folder = folder;
		this.readers = names(folder.getReaders());
		this.writers = names(folder.getWriters());
	}

	private static String names(Set users) {
		StringBuilder text = new StringBuilder();
		for (Object user : users) {
			FolderRef ref = (FolderRef) user;
			// Each reference is fetched and waited for to get its display name, and a newline
			// follows each name.
			text.append(((FileNode) QueryDispatcher.getInstance().fetchByTokenPair(ref, ref)).waitUntilLoaded(0).getNameString()).append('\n');
		}
		return text.toString();
	}

	/** Opens the dialog and returns when it is closed. */
	public void open() {
		Shell shell = new Shell(parent, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL | SWT.RESIZE);
		shell.setText(Messages.getString("PermissionDialog.title"));
		shell.setLayout(new GridLayout(2, true));
		new Label(shell, SWT.NONE).setText(Messages.getString("PermissionsPane.Read"));
		new Label(shell, SWT.NONE).setText(Messages.getString("PermissionsPane.Write"));
		Text readerText = new Text(shell, SWT.MULTI | SWT.BORDER | SWT.V_SCROLL);
		readerText.setText(readers);
		readerText.setLayoutData(new GridData(200, 120));
		Text writerText = new Text(shell, SWT.MULTI | SWT.BORDER | SWT.V_SCROLL);
		writerText.setText(writers);
		writerText.setLayoutData(new GridData(200, 120));
		Button ok = new Button(shell, SWT.PUSH);
		ok.setText(Messages.getString("FilePropertiesComposite.2"));
		ok.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false, 2, 1));
		ok.addListener(SWT.Selection, new PermissionConfirmListener(this, readerText, writerText));
		shell.setDefaultButton(ok);
		shell.pack();
		shell.open();
		Display display = shell.getDisplay();
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
	}

	void confirm(String readerNames, String writerNames) {
		readers = readerNames;
		writers = writerNames;
		confirmed = true;
	}

	private static Set users(String names) throws ActionException {
		Set users = new LinkedHashSet();
		// Splitting on runs of whitespace accepts spaces or newlines between names. Text that
		// starts with whitespace gives an empty first token, which is skipped, e.g. " x\ny" gives
		// "", "x" and "y".
		for (String name : names.split("\\s+")) {
			if (name.isEmpty()) {
				continue;
			}
			storage.service.ItemRecord user = QueryDispatcher.getSession().getConnection().getService().findUser(name);
			if (user == null) {
				throw new ActionException(Messages.getString("PermissionDialog.unknownUser", name));
			}
			users.add(new FolderRef((byte) 11, user.id));
		}
		return users;
	}

	/** Stores the readers and writers the user confirmed. */
	public void applyChanges() throws ActionException {
		if (!confirmed) {
			return;
		}
		try {
			// Writers are converted and stored before readers, so an unknown reader name throws
			// after the writers are already set.
			folder.setWriters(users(writers));
			folder.setReaders(users(readers));
		} catch (Failure e) {
			throw new ActionException(e);
		}
	}
}
