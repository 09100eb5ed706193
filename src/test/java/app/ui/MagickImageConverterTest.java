/*
 * Stores image and text files in a logged-in user's My Files and checks the thumbnails the
 * Thumbnails view shows. A wide PNG is scaled to 32 px wide, a JPEG with EXIF orientation 6 is
 * turned upright, and a text file gets no thumbnail. The helpers draw test images with ImageIO,
 * splice an EXIF segment into a JPEG, store files through the local storage service and read a
 * row's image back from the file table. A second test gives MagickImageConverter a JPEG directly,
 * then runs this class's main in a child JVM with an empty PATH.
 */
package app.ui;

import static app.ui.MainWindowSupport.fileTable;
import static app.ui.MainWindowSupport.rows;
import static app.ui.MainWindowSupport.showHome;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.TableItem;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import storage.service.ItemRecord;
import storage.service.LocalStorageService;
import storage.service.StorageService;

/**
 * The file view's thumbnails of image files, made by ImageMagick through im4java, as the
 * Thumbnails view of the main window shows them.
 */
class MagickImageConverterTest {
	@TempDir
	Path dir;

	private Main main;

	@AfterEach
	void stop() throws Exception {
		// Disposes any open dialogs, closes the main window and logs out, so each test starts
		// without a session.
		MainWindowSupport.stop(main);
	}

	/** Red on the left half, blue on the right. */
	static byte[] image(String format, int width, int height) throws Exception {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.RED);
		g.fillRect(0, 0, width / 2, height);
		g.setColor(Color.BLUE);
		// Using width - width / 2 covers the right half even for odd widths: for 61, red gets 30
		// px and blue 31.
		g.fillRect(width / 2, 0, width - width / 2, height);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, format, out);
		return out.toByteArray();
	}

	/** The JPEG with an EXIF segment holding only the orientation. */
	static byte[] withOrientation(byte[] jpeg, int orientation) {
		// 36 bytes are the two marker bytes plus the 34 counted by the length field. These are the
		// length itself, the six-byte Exif header, an eight-byte big-endian TIFF header pointing
		// to offset 8, a one-entry directory of 2 + 12 bytes and a four-byte zero next-directory
		// offset.
		ByteBuffer exif = ByteBuffer.allocate(36);
		exif.put(new byte[] { (byte) 0xff, (byte) 0xe1 }).putShort((short) 34).put("Exif\0\0".getBytes(StandardCharsets.US_ASCII));
		exif.put("MM".getBytes(StandardCharsets.US_ASCII)).putShort((short) 42).putInt(8).putShort((short) 1);
		// The orientation entry is one SHORT (type 3), stored in the first two bytes of its
		// four-byte value field with two zero bytes after it; ByteBuffer writes big-endian, which
		// matches "MM".
		exif.putShort((short) 0x0112).putShort((short) 3).putInt(1).putShort((short) orientation).putShort((short) 0).putInt(0);
		ByteBuffer out = ByteBuffer.allocate(jpeg.length + 36);
		// The segment goes right after the first two bytes of the JPEG, its start marker, ahead of
		// all its other segments.
		out.put(jpeg, 0, 2).put(exif.array()).put(jpeg, 2, jpeg.length - 2);
		return out.array();
	}

	/** A file in My Files stored as another client does. */
	static void store(String name, byte[] content) throws Exception {
		StorageService service = LocalStorageService.open();
		String key = FileUploadJob.keyOf(FileUploadJob.queue(new ByteArrayInputStream(content)));
		ItemRecord file = new ItemRecord(StorageService.TYPE_FILE, QueryDispatcher.getSession().getHomeFolder().getId(), name);
		file.size = content.length;
		file.set("pieces", key).set("checksum", Integer.toHexString(java.util.Arrays.hashCode(content)));
		service.create(QueryDispatcher.getSession().getUser().getId(), file);
	}

	static FileNode file(String name) throws Exception {
		return QueryDispatcher.getInstance().executeSync(new FilePath("/My Files/" + name), false);
	}

	/** The image the row of the file list shows, once it is not the 32-px icon any more. */
	static ImageData shown(String name) {
		TableItem row = fileTable().getItem(rows(fileTable()).indexOf(name));
		ImageData image = row.getImage().getImageData();
		// File icons are square, so a square image counts as "no thumbnail yet" and gives null;
		// the 2:1 test images never give square thumbnails.
		return image.width == image.height ? null : image;
	}

	static boolean reddish(ImageData image, int x, int y) {
		RGB rgb = image.palette.getRGB(image.getPixel(x, y));
		// The colour is looked up through the palette, so the check works for direct and indexed
		// image data alike: pure red passes, while pure blue fails on both limits.
		return rgb.red > 200 && rgb.blue < 60;
	}

	@Test
	void theThumbnailsViewShowsImageFilesUprightInTheirSize() throws Exception {
		main = MainWindowSupport.start(dir);
		MainWindowSupport.login("kim");
		store("wide.png", image("png", 60, 30));
		store("turned.jpg", withOrientation(image("jpg", 60, 30), 6));
		store("notes.txt", "no image".getBytes(StandardCharsets.UTF_8));
		showHome("kim");
		FileTableViewTest.chooseMode("Thumbnails");
		// The notes.txt row is also awaited, so its missing thumbnail is checked only once it is
		// listed.
		UiDriver.waitFor(() -> rows(fileTable()).contains("notes.txt") && shown("wide.png") != null && shown("turned.jpg") != null, 30000);

		ImageData small = shown("wide.png");
		// 60×30 scaled to a width of 32 keeps the 2:1 ratio, giving 32×16; pixel (4, 8) lies in
		// the left, red half.
		assertEquals(32, small.width);
		assertEquals(16, small.height);
		assertTrue(reddish(small, 4, 8));
		// orientation 6: turned a quarter clockwise, the left (red) half comes on top
		ImageData upright = shown("turned.jpg");
		assertEquals(16, upright.width);
		assertEquals(32, upright.height);
		// Upright, the 60×30 photo is 30×60 and scales to 16×32; (8, 4) lies in the red top and
		// (8, 28) in the blue bottom.
		assertTrue(reddish(upright, 8, 4));
		assertFalse(reddish(upright, 8, 28));
		assertNull(AppContext.getPlatform().getThumbnails().getThumbnail(file("notes.txt"), 32, null));
	}

	@Test
	void sizeAndOrientationAreReadAndMissingProgramsAreNoticed() throws Exception {
		byte[] jpeg = withOrientation(image("jpg", 60, 30), 6);
		MagickImageConverter converter = new MagickImageConverter(new TransferSource() {
			public String getName() {
				return "photo.JPG";
			}

			public InputStream openStream() {
				return new ByteArrayInputStream(jpeg);
			}
		});
		assertTrue(converter.isSupportedFormat());
		assertEquals(60, converter.getSourceDimensions().getWidth());
		assertEquals(30, converter.getSourceDimensions().getHeight());
		// The converter reports orientation 6 as ROTATE_90.
		assertEquals(ImageOrientation.ROTATE_90, converter.getExifOrientation());
		converter.dispose();
		assertTrue(MagickImageConverter.isMagickAvailable());

		// without the programs on the path (a JVM whose PATH has none of them)
		ProcessBuilder child = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
				System.getProperty("java.class.path"), MagickImageConverterTest.class.getName());
		// The PATH names only the temp folder, which holds no programs.
		child.environment().put("PATH", dir.toString());
		child.redirectErrorStream(true);
		Process process = child.start();
		// The output is read to its end before waitFor, so the child cannot block on a full pipe.
		String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertEquals(0, process.waitFor(), output);
		assertTrue(output.contains("magick available: false"), output);
	}

	/**
	 * Entry point of the child JVM; it prints the converter's answer for the parent to check.
	 */
	public static void main(String[] args) {
		System.out.println("magick available: " + MagickImageConverter.isMagickAvailable());
	}
}
