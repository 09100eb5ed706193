package app.ui;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * The previews of files kept on disk, for the view they were made for.
 */
public class PreviewCache {
	private final ViewHost host;
	private final File dir;

	public PreviewCache(ViewHost host, File dir) {
		this.host = host;
		this.dir = dir;
	}

	public ViewHost getHost() {
		return host;
	}

	public void put(String name, PreviewData preview) {
		dir.mkdirs();
		try {
			Files.write(new File(dir, name).toPath(), preview.getData());
		} catch (IOException e) {
			// a preview that cannot be kept is made again next time
		}
	}

	public File getFolder() {
		return dir;
	}
}
