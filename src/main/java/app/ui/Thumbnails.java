package app.ui;

import java.io.InputStream;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The preview images of files, by file.
 */
public class Thumbnails {
	private static final Logger log = LoggerFactory.getLogger(Thumbnails.class);

	private final Map<Asn1Reader, byte[]> images = new ConcurrentHashMap<Asn1Reader, byte[]>();
	/** The thumbnails the image processor made, by file, content and size; empty when it could not. */
	private final Map<String, byte[]> made = new ConcurrentHashMap<String, byte[]>();
	private final ExecutorService maker = Executors.newSingleThreadExecutor(task -> {
		Thread thread = new Thread(task, "Thumbnails");
		thread.setDaemon(true);
		return thread;
	});
	private Boolean magick;

	/** Keeps the content of the source as the file's preview. */
	public void store(FileSource source, Asn1Reader file) {
		images.put(file, source.getBytes());
	}

	public byte[] get(Asn1Reader file) {
		return images.get(file);
	}

	/**
	 * A thumbnail of an image file (JPEG, GIF or PNG) that fits a size x size square, upright by its
	 * EXIF orientation, as ImageMagick makes it from the file's content. null for other files and
	 * while it is being made in the background; whenMade runs once it is there.
	 */
	public byte[] getThumbnail(final FileNode file, final int size, final Runnable whenMade) {
		String name = file.getNameString().toLowerCase(Locale.ENGLISH);
		if (!(file instanceof FileEntry) || !name.matches(".*\\.(jpe?g|gif|png)")) {
			return null;
		}
		final String key = file.getKey() + "/" + ((FileEntry) file).getContent().get("checksum") + "/" + size;
		byte[] thumbnail = made.get(key);
		if (thumbnail != null) {
			return thumbnail.length == 0 ? null : thumbnail;
		}
		maker.execute(() -> {
			if (made.containsKey(key)) {
				return;
			}
			made.put(key, make((FileEntry) file, size));
			whenMade.run();
		});
		return null;
	}

	private byte[] make(final FileEntry file, int size) {
		if (magick == null) {
			magick = MagickImageConverter.isMagickAvailable();
		}
		if (!magick) {
			return new byte[0];
		}
		ImageProcessor image = null;
		try {
			image = new MagickImageConverter(new TransferSource() {
				public String getName() {
					return file.getNameString();
				}

				public InputStream openStream() {
					return new DownloadInputStream(new FileSource(file), null);
				}
			});
			return image.getThumbnail(size, size, -1, true, false);
		} catch (ImageException e) {
			log.warn("no thumbnail of {}: {}", file, e.getMessage());
			return new byte[0];
		} finally {
			if (image != null) {
				image.dispose();
			}
		}
	}
}
