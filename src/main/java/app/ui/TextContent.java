/*
 * Holds a text as UTF-8 bytes and serves it back as a string, a byte stream or an exported file.
 */
package app.ui;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Content that is a text, stored as UTF-8.
 */
public class TextContent implements ContentSource {

	private final byte[] bytes;

	public TextContent(String text) {
		this.bytes = text.getBytes(StandardCharsets.UTF_8);
	}

	public Object getContent() {
		return new String(bytes, StandardCharsets.UTF_8);
	}

	/**
	 * Counts bytes, not characters: a text of "é" has length 2, since UTF-8 needs two bytes for
	 * it.
	 */
	public long length() {
		return bytes.length;
	}

	public String getMimeType(String hintedType) {
		return "text/plain";
	}

	/**
	 * The file is named by the source inside the target folder; an existing file is returned
	 * untouched unless overwrite is set, and a write failure is rethrown unchecked.
	 */
	public File exportTo(File targetDir, FileExtensionSource source, boolean overwrite, Progress progress) {
		File file = new File(targetDir, source.getName());
		if (file.exists() && !overwrite) {
			return file;
		}
		try {
			Files.write(file.toPath(), bytes);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return file;
	}

	public InputStream getInputStream() throws IOException {
		return new ByteArrayInputStream(bytes);
	}
}
