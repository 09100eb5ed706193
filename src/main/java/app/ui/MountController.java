package app.ui;

import fuse.Filesystem3;
import fuse.FuseDirFiller;
import fuse.FuseException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The virtual drive as FUSE mounts it: its top folders My Files, My Friends and My Groups hold the
 * items of the logged-in account, and each path is found through the entries of its folders. The
 * back end holds the drive's open state; without it running, the drive answers nothing.
 */
public class MountController implements Filesystem3 {

	private final FileSystemContext backend;
	private final List roots = new ArrayList();

	public MountController(FileSystemContext backend) {
		this.backend = backend;
		for (KeyResolver top : KeyResolver.values()) {
			roots.add(new VirtualFolder(backend, top));
		}
	}

	public FileSystemContext getBackend() {
		return backend;
	}

	/** The entries (FileView) of the folder at the path; "/" holds the top folders. */
	public Collection list(String path) throws IOException {
		Collection entries = roots;
		for (FileExtensionSource name : new FilePath(path).getElements()) {
			FileView found = null;
			for (Object entry : entries) {
				if (((FileView) entry).getName().equals(name)) {
					found = (FileView) entry;
				}
			}
			if (!(found instanceof ChildContainer)) {
				throw new FileNotFoundException(path);
			}
			entries = ((ChildContainer) found).getChildren();
		}
		return entries;
	}

	public int getdir(String path, FuseDirFiller filler) throws FuseException {
		if (!backend.isRunning()) {
			throw new FuseException("not connected");
		}
		try {
			for (Object o : list(path)) {
				FileView entry = (FileView) o;
				filler.add(entry.getName().getName(), 0, entry.isFile() ? TYPE_FILE : TYPE_DIR);
			}
			return 0;
		} catch (IOException e) {
			throw (FuseException) new FuseException(path + ": " + e.getMessage()).initCause(e);
		}
	}
}
