package app.ui;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes the content of a remote file into a local file, piece by piece, through a ".part" file
 * that takes the place of the target once complete; the target gets the remote modified time.
 */
public class ContentDownload {

	private ContentDownload() {
	}

	public static void writeTo(FileEntry entry, File target, Progress progress) throws IOException {
		ServiceConnection connection = (ServiceConnection) QueryDispatcher.getInstance().getContext();
		File dir = target.getParentFile();
		if (dir != null) {
			dir.mkdirs();
		}
		File part = new File(dir, target.getName() + ".part");
		try (OutputStream out = new FileOutputStream(part)) {
			for (Object piece : entry.getPieces()) {
				byte[] data = connection.getService().getPiece(((NodeSource) piece).getKey());
				if (data == null) {
					throw new IOException("missing content of " + entry.getPath());
				}
				out.write(data);
				if (progress != null) {
					progress.advance(data.length);
				}
			}
		} catch (IOException e) {
			part.delete();
			throw e;
		}
		if (target.exists() && !target.delete()) {
			part.delete();
			throw new IOException("could not replace " + target);
		}
		if (!part.renameTo(target)) {
			part.delete();
			throw new IOException("could not write " + target);
		}
		target.setLastModified(entry.getModifiedTime());
	}
}
