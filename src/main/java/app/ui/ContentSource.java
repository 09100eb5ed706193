package app.ui;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * The content of a file item: its bytes as a stream, or copied into a local folder.
 */
public interface ContentSource {
	Object getContent();

	long length();

	String getMimeType(String hintedType);

	/**
	 * Writes the content into targetDir under the source's name and returns the written file.
	 */
	File exportTo(File targetDir, FileExtensionSource source, boolean overwrite, Progress progress);

	InputStream getInputStream() throws IOException;
}
