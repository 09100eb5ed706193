package app.ui;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Objects;

/**
 * Runs operating system programs in a folder, and compares values.
 */
public class PathFormatter {

	private PathFormatter() {
	}

	/** Runs the command in dir and waits for it; returns its exit code. */
	public static int run(File dir, String... command) throws IOException, InterruptedException {
		Process process = new ProcessBuilder(command).directory(dir).redirectErrorStream(true)
				.redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		return process.waitFor();
	}

	/**
	 * Runs the command in dir and returns what it printed. A non-zero exit code throws
	 * IOException with that output.
	 */
	public static String format(File dir, String[] command) throws IOException, InterruptedException {
		Process process = new ProcessBuilder(command).directory(dir).redirectErrorStream(true).start();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (InputStream in = process.getInputStream()) {
			in.transferTo(out);
		}
		String text = out.toString(Charset.defaultCharset());
		int code = process.waitFor();
		if (code != 0) {
			throw new IOException(Arrays.toString(command) + " exited with " + code + ": " + text);
		}
		return text;
	}

	public static boolean equals(Object a, Object b) {
		return Objects.equals(a, b);
	}
}
