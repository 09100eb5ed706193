package app.ui;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

/**
 * Adds a file made of some content to a folder: the content is written to a local file under the
 * file's name, which is then uploaded.
 */
public abstract class AddContentTask {

	private final Progress progress;
	private final NameResolver names;

	protected AddContentTask(Progress progress, NameResolver names) {
		this.progress = progress;
		this.names = names;
	}

	public NameResolver getNames() {
		return names;
	}

	/** The content of the file of that name. */
	protected abstract ContentSource createContent(FileExtensionSource fileName, Object linkIndex) throws IOException;

	public void execute(DirectoryNode target, FileExtensionSource fileName) throws IOException, InterruptedException {
		if (Thread.interrupted()) {
			throw new InterruptedException();
		}
		ContentSource content = createContent(fileName, null);
		File dir = TargetNodes.tempDir();
		try {
			File file = new File(dir, fileName.getName());
			try (InputStream in = content.getInputStream()) {
				Files.copy(in, file.toPath());
			}
			target.createFile(new FileKey(file), null, progress, dir.lastModified(), false);
			target.refresh();
		} finally {
			TargetNodes.delete(dir);
		}
		if (progress != null) {
			progress.done();
		}
	}
}
