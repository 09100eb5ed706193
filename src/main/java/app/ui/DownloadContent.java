/*
 * Presents the content behind a URL without fetching it up front: the stream is opened only when
 * the content is read or exported, so the length stays unknown (-1), and the MIME type is judged
 * from the name's extension.
 */
package app.ui;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * The content at a URL, downloaded when it is read.
 */
public class DownloadContent implements ContentSource {

	private final URL url;
	private final String name;

	public DownloadContent(URL url, String name) {
		this.url = url;
		this.name = name;
	}

	public Object getContent() {
		return url;
	}

	/** Unknown until downloaded: -1. */
	public long length() {
		return -1;
	}

	public String getMimeType(String hintedType) {
		// The guess comes only from the name's extension; when that gives nothing, the caller's
		// hint is returned, which may itself be null.
		String type = URLConnection.guessContentTypeFromName(name);
		return type != null ? type : hintedType;
	}

	public File exportTo(File targetDir, FileExtensionSource source, boolean overwrite, Progress progress) {
		File file = new File(targetDir, source.getName());
		// The stream is always closed by try-with-resources, even when the copy fails.
		try (InputStream in = getInputStream()) {
			// Without overwrite, an existing target file makes Files.copy fail, which reaches the
			// caller as an UncheckedIOException.
			Files.copy(in, file.toPath(), overwrite ? new StandardCopyOption[] { StandardCopyOption.REPLACE_EXISTING } : new StandardCopyOption[0]);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return file;
	}

	public InputStream getInputStream() throws IOException {
		return url.openStream();
	}
}
