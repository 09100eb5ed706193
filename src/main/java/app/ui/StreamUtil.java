package app.ui;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies streams.
 */
public final class StreamUtil {
	private StreamUtil() {
	}

	/**
	 * Copies in to out until in ends; returns the bytes copied. The progress, when given, counts
	 * them and may end the copy with AppException.
	 */
	public static long copy(InputStream in, OutputStream out, Progress progress) throws IOException, AppException {
		byte[] buffer = new byte[64 * 1024];
		long total = 0;
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
			total += n;
			if (progress != null) {
				progress.advance(n);
				progress.check();
			}
		}
		return total;
	}
}
