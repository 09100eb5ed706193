package app.ui;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Folders to export into local folders of the same name under a base folder, each kept in step by
 * a backup task from the storage to the local folder.
 */
public class ExportModel extends Page {

	private final List entries = new ArrayList();

	public ExportModel(List folders, File base) {
		super(new PageParams(Messages.getString("ExportModel.export"), Messages.getString("InputDialog.cancel")));
		for (Iterator i = folders.iterator(); i.hasNext();) {
			SharedFolderNode folder = (SharedFolderNode) i.next();
			entries.add(new ExportEntry(folder, new File(base, folder.getNameString()).getPath()));
		}
	}

	/** The folders, loaded. */
	public List getEntries() throws InterruptedException {
		for (Iterator i = entries.iterator(); i.hasNext();) {
			((ExportEntry) i.next()).getNode().prepare(0);
		}
		return entries;
	}

	@Override
	public String getTitle() {
		return Messages.getString("ExportModel.export");
	}

	@Override
	public PageHeader getHeader() {
		return new PageHeader(getTitle(), Messages.getString("ExportModel.subtitle"));
	}
}
