package app.ui;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies a stream into another, telling the progress each block.
 */
public class StreamCopier {
	private StreamCopier() {
	}

	public static long copy(InputStream in, OutputStream out, Progress progress) throws IOException {
		byte[] buffer = new byte[65536];
		long total = 0;
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
			total += n;
			if (progress != null) {
				progress.advance(n);
			}
		}
		return total;
	}
}
