package app.ui;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.DirectoryDialog;

/**
 * Exports the selected folders into local folders under a folder the user chooses, each kept in
 * step with its folder of the storage.
 */
public class ExportAction extends ToolItem2 {

	/** The selected folders; null when something else is selected. */
	private List getFolders() {
		List folders = new ArrayList();
		for (Object o : getNode().getSelection()) {
			Object item = o instanceof AbstractNode ? ((AbstractNode) o).getFileNode() : o;
			if (!(item instanceof SharedFolderNode)) {
				return null;
			}
			folders.add(item);
		}
		return folders.isEmpty() ? null : folders;
	}

	@Override
	protected boolean isEnabled() {
		return getFolders() != null;
	}

	@Override
	protected void execute(Node node, int operation) {
		List folders = getFolders();
		DirectoryDialog chooser = new DirectoryDialog(getShell());
		chooser.setMessage(Messages.getString("ExportAction.choose"));
		String base = chooser.open();
		if (base != null) {
			new ExportDialog(getContext(), getShell(), new ExportModel(folders, new File(base)), folders).open();
		}
	}
}
