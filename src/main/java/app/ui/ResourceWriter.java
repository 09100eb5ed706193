package app.ui;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Writes files the client ships in its class path under launcher/ (the loader and the launch
 * scripts). A launch script (.sh) that is not shipped under its own name comes from the generic
 * launcher/launch.sh.
 */
public class ResourceWriter {

	private ResourceWriter() {
	}

	public static void extractResource(String name, File target) throws IOException {
		InputStream in = ResourceWriter.class.getResourceAsStream("/launcher/" + name);
		if (in == null && name.endsWith(".sh")) {
			in = ResourceWriter.class.getResourceAsStream("/launcher/launch.sh");
		}
		if (in == null) {
			throw new IOException("resource not found: " + name);
		}
		try (InputStream source = in; OutputStream out = new FileOutputStream(target)) {
			source.transferTo(out);
		}
	}

	public static void write(byte[] data, OutputStream target) throws IOException {
		target.write(data);
	}
}
