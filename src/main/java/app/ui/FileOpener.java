package app.ui;

import org.eclipse.swt.program.Program;

/**
 * Opens a local file with the program the desktop has for its kind.
 */
public class FileOpener {

	private final LocalFile file;

	public FileOpener(LocalFile file) {
		this.file = file;
	}

	/** CancelledException when the file is gone or no program opens it. */
	public void open() throws CancelledException {
		String path = file.getPath();
		int dot = path.lastIndexOf('.');
		Program program = dot < 0 ? null : Program.findProgram(path.substring(dot));
		if (!file.getFile().exists() || program == null || !program.execute(path)) {
			throw new CancelledException("no program opens " + path);
		}
	}
}
