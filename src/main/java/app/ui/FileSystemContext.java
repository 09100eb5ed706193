package app.ui;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The back end of the virtual drive: the temp files that hold what is written into a folder of the
 * drive until it is stored, by folder. It answers while it runs; an unmount cleans it up (the temp
 * files go) and a new mount restarts it.
 */
public class FileSystemContext {

	private final File tempFolder;
	private final Map<TempFile, Asn1Reader> folders = new LinkedHashMap<TempFile, Asn1Reader>();
	private final Map<TempFile, FilePath> paths = new LinkedHashMap<TempFile, FilePath>();
	private volatile boolean running = true;

	public FileSystemContext(File tempFolder) {
		this.tempFolder = tempFolder;
	}

	/** A new empty temp file for the entry at path in the folder. */
	public synchronized TempFile createTempFile(Asn1Reader folder, FilePath path) throws IOException {
		tempFolder.mkdirs();
		TempFile file = new TempFile(this, File.createTempFile("drive", null, tempFolder));
		folders.put(file, folder);
		paths.put(file, path);
		return file;
	}

	/** The temp files (TempFile) held for the folder. */
	public synchronized Collection getTempFiles(Asn1Reader folder) {
		Collection files = new ArrayList();
		for (Map.Entry<TempFile, Asn1Reader> entry : folders.entrySet()) {
			if (entry.getValue().equals(folder)) {
				files.add(entry.getKey());
			}
		}
		return files;
	}

	/** The path in the drive of a temp file. */
	public synchronized FilePath pathOf(TempFile file) {
		return paths.get(file);
	}

	/**
	 * The file of the drive at the path: a temp file held for it, else the stored file there;
	 * FileNotFoundException when there is neither.
	 */
	public synchronized WritableFile getFile(FilePath path) throws IOException {
		for (Map.Entry<TempFile, FilePath> entry : paths.entrySet()) {
			if (entry.getValue().equals(path)) {
				return entry.getKey();
			}
		}
		try {
			Item item = QueryDispatcher.getInstance().lookup(KeyResolver.resolve(QueryDispatcher.getSession(), path));
			if (item instanceof FileEntry) {
				return new CloudFileContent(this, (FileEntry) item);
			}
		} catch (NodeMissingException e) {
			// Nothing stored there.
		} catch (StorageException2 e) {
			throw AbstractItemFile.toIoException(e);
		}
		throw new FileNotFoundException(path.toString());
	}

	/**
	 * Makes the copy the drive wrote in place of a deleted file a new version of that file (see
	 * FileMergeJob); the copy goes to the trash of the user or group.
	 */
	public void mergeFiles(Destination destination, SyncFile original, SyncFile copy) throws InterruptedException,
			Failure {
		TrashItem trash = destination.getTrashItem();
		if (trash == null) {
			throw new Failure("no trash in " + destination);
		}
		try {
			new FileMergeJob(original.getFileElement().getSourceRef(), copy.getFileElement().getSourceRef(),
					trash.getKey()).run(SyncAction.COMMIT);
		} catch (MigrationException e) {
			throw new Failure(e.getMessage(), e);
		}
	}

	public boolean isRunning() {
		return running;
	}

	/** Stops answering and lets the temp files go. */
	public synchronized void cleanUp() {
		running = false;
		for (Iterator<TempFile> it = folders.keySet().iterator(); it.hasNext();) {
			it.next().dispose();
		}
		folders.clear();
		paths.clear();
	}

	public void restart() {
		running = true;
	}
}
