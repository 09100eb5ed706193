/*
 * Wraps the ImageMagick command-line tools through im4java to measure, orient and thumbnail an
 * image. The public constructor copies the source stream into a temp file. Later identify,
 * orientation and thumbnail calls read that file by path using frame [0], and dispose deletes it.
 * getThumbnail keeps its last output and uses it as input when it is large enough. Every command
 * gets its executable search path from configureSearchPath. isMagickAvailable probes the
 * installation by rendering a built-in pattern.
 */
package app.ui;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.im4java.core.ConvertCmd;
import org.im4java.core.IM4JavaException;
import org.im4java.core.IMOperation;
import org.im4java.core.IdentifyCmd;
import org.im4java.core.ImageCommand;
import org.im4java.process.ArrayListOutputConsumer;
import org.im4java.process.Pipe;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class MagickImageConverter implements ImageProcessor {
	private static final Logger log = LoggerFactory.getLogger(MagickImageConverter.class);
	/**
	 * Temp copy of the source, owned by this instance until dispose deletes it.
	 */
	private File origFile;
	/**
	 * Holds the last bytes produced by getThumbnail, whatever their size or output format.
	 */
	private byte[] cachedThumbnail;
	/**
	 * Text after the last dot of the source name; stays null when there is no dot or the name
	 * starts with it.
	 */
	private String extension;

	static boolean isMagickAvailable() {
		// Renders the built-in GRANITE image, resizes it to 32x32 and writes it as JPEG to stdout,
		// then identifies the result. It returns true only when the size comes back exactly 32x32.
		// Any failure gives false, and unexpected Throwables are also logged. It uses the private
		// constructor because identify needs no source file.
		try {
			final MagickImageConverter converter = new MagickImageConverter();
			final ConvertCmd cmd = new ConvertCmd();
			configureSearchPath(cmd);

			final IMOperation mop = new IMOperation();
			mop.addImage("magick:GRANITE");
			mop.autoOrient();
			mop.resize(32, 32);
			mop.addImage("jpg:-");

			final ByteArrayOutputStream os = new ByteArrayOutputStream();
			final Pipe outputPipe = new Pipe(null, os);
			cmd.setOutputConsumer(outputPipe);
			cmd.run(mop);
			final ImageInfo ii = converter.identify(os.toByteArray());
			if (ii.getWidth() == 32 && ii.getHeight() == 32)
				return true;
		} catch (final IM4JavaException e) {
			return false;
		} catch (final IOException e) {
			return false;
		} catch (final InterruptedException e) {
			return false;
		} catch (final ImageException e) {
			return false;
		} catch (final Throwable t) {
			MagickImageConverter.log.error("Error testing for IM4J", t);
			return false;
		}
		return false;
	}

	private MagickImageConverter() {
		// do nothing for now
	}

	public MagickImageConverter(final TransferSource inputSource) throws ImageException {
		try {
			final InputStream origIn = inputSource.openStream();
			try {
				// For example, "photo.JPG" gives "JPG" and "a." gives an empty extension, while
				// ".png" leaves it null because pos is 0.
				final int pos = inputSource.getName().lastIndexOf('.');
				if (pos > 0 && pos < inputSource.getName().length())
					extension = inputSource.getName().substring(pos + 1);

				// SVG keeps its suffix on the temp file; every other type gets the default suffix.
				if ("svg".equalsIgnoreCase(extension))
					origFile = File.createTempFile("imgconvert", ".svg");
				else
					origFile = File.createTempFile("imgconvert", null);
				final FileOutputStream origOut = new FileOutputStream(origFile);
				try {
					StreamUtil.copy(origIn, origOut, null);
				} finally {
					origOut.close();
				}
			} catch (final AppException ex) {
				// On a copy failure the partly written temp file is deleted before the error is
				// wrapped.
				origFile.delete();
				throw new ImageException(ex);
			} finally {
				origIn.close();
			}
		} catch (final IOException e) {
			throw new ImageException(e);
		}
	}

	@Override
	public byte[] getThumbnail(final int maxWidth, final int maxHeight, final int quality, final boolean outputpng, final boolean stretch) throws ImageException {
		boolean cacheIsThumbnail = false;
		if (cachedThumbnail != null) {
			final ImageInfo ii = identify(cachedThumbnail);
			if (ii.getWidth() >= maxWidth && ii.getHeight() >= maxHeight)
				cacheIsThumbnail = true;
		}

		final ConvertCmd cmd = new ConvertCmd();
		configureSearchPath(cmd);

		final IMOperation mop = new IMOperation();
		final ByteArrayInputStream inputStream;
		if (cacheIsThumbnail) {
			mop.addImage("-");
			inputStream = new ByteArrayInputStream(cachedThumbnail);
		} else {
			mop.addImage(origFile.getAbsolutePath() + "[0]");
			inputStream = null;
		}
		// A quality of -1 leaves ImageMagick's default quality in place.
		if (quality != -1)
			mop.quality((double) quality);

		mop.autoOrient();
		// The ">" flag only shrinks images larger than the box and never enlarges them. Unlike
		// resize, thumbnail also strips image profiles.
		if (stretch)
			mop.resize(maxWidth, maxHeight, ">");
		else
			mop.thumbnail(maxWidth, maxHeight, ">");
		if (outputpng)
			mop.addImage("-");
		else
			// output as JPEG
		{
			// Matched case-sensitively. These images are flattened onto white before JPEG output,
			// because JPEG has no alpha channel.
			if ("png".equals(extension) || "gif".equals(extension)) {
				mop.background("white");
				mop.flatten();
			}
			mop.addImage("jpg:-");
		}
		final ByteArrayOutputStream os = new ByteArrayOutputStream();
		// One Pipe is the output consumer every time, and it is also the input provider when the
		// cache is the source.
		final Pipe outputPipe = new Pipe(inputStream, os);
		if (cacheIsThumbnail)
			cmd.setInputProvider(outputPipe);
		cmd.setOutputConsumer(outputPipe);

		try {
			cmd.run(mop);

			final byte[] thumbnail = os.toByteArray();
			// Every successful result replaces the cache, even a smaller one, so a later larger
			// request goes back to the original file.
			cachedThumbnail = thumbnail;
			return thumbnail;
		} catch (final IM4JavaException e) {
			throw new ImageException(e);
		} catch (final IOException e) {
			throw new ImageException(e);
		} catch (final InterruptedException e) {
			throw new ImageException(e);
		}
	}

	public ImageSize identifySource() throws ImageException {
		return identifyFile(origFile);
	}

	@Override
	public void dispose() {
		origFile.delete();
	}

	/**
	 * Feeds the bytes on stdin and prints "%Wx%Hx"; splitting on "x" yields width and height. For
	 * example, output "640x480x" gives 640 and 480. Empty output, fewer than two parts or
	 * non-numeric parts raise ImageException.
	 */
	public ImageSize identify(final byte[] image) throws ImageException {
		final IdentifyCmd identify = new IdentifyCmd();
		configureSearchPath(identify);
		final IMOperation op = new IMOperation();
		op.format("%Wx%Hx");
		op.addImage("-");
		final ArrayListOutputConsumer outputConsumer = new ArrayListOutputConsumer();
		identify.setInputProvider(new Pipe(new ByteArrayInputStream(image), null));
		identify.setOutputConsumer(outputConsumer);
		try {
			identify.run(op);
			final ArrayList cmdOutput = outputConsumer.getOutput();
			if (cmdOutput.size() <= 0)
				throw new ImageException();
			final String[] components = ((String) cmdOutput.get(0)).split("x");
			if (components.length < 2)
				throw new ImageException();
			final String sw = components[0];
			final String sh = components[1];
			try {
				return new ImageSize(Integer.parseInt(sw), Integer.parseInt(sh));
			} catch (final NumberFormatException e) {
				throw new ImageException(e);
			}
		} catch (final IOException ioe) {
			throw new ImageException(ioe);
		} catch (final InterruptedException ie) {
			throw new ImageException(ie);
		} catch (final IM4JavaException me) {
			throw new ImageException(me);
		}
	}

	@Override
	public boolean isSupportedFormat() {
		if ("jpg".equalsIgnoreCase(extension) || "jpeg".equalsIgnoreCase(extension) || "gif".equalsIgnoreCase(extension) || "png".equalsIgnoreCase(extension))
			return true;
		return false;
	}

	private ImageSize identifyFile(final File file) throws ImageException {
		// Same parsing as identify, but reads the first frame of a file by path instead of stdin.
		final IdentifyCmd identify = new IdentifyCmd();
		configureSearchPath(identify);
		final IMOperation op = new IMOperation();
		op.format("%Wx%Hx");
		op.addImage(file.getAbsolutePath() + "[0]");
		final ArrayListOutputConsumer outputConsumer = new ArrayListOutputConsumer();
		identify.setOutputConsumer(outputConsumer);
		try {
			identify.run(op);
			final ArrayList cmdOutput = outputConsumer.getOutput();
			if (cmdOutput.size() <= 0)
				throw new ImageException();
			final String[] components = ((String) cmdOutput.get(0)).split("x");
			if (components.length < 2)
				throw new ImageException();
			final String sw = components[0];
			final String sh = components[1];
			return new ImageSize(Integer.parseInt(sw), Integer.parseInt(sh));
		} catch (final NumberFormatException e) {
			throw new ImageException(e);
		} catch (final IOException e) {
			throw new ImageException(e);
		} catch (final InterruptedException e) {
			throw new ImageException(e);
		} catch (final IM4JavaException e) {
			throw new ImageException(e);
		}
	}

	@Override
	public ImageOrientation getExifOrientation() throws ImageException {
		final IdentifyCmd identify = new IdentifyCmd();
		configureSearchPath(identify);
		final IMOperation op = new IMOperation();
		op.format("%[exif:orientation]");
		op.addImage(origFile.getAbsolutePath() + "[0]");
		final ArrayListOutputConsumer outputConsumer = new ArrayListOutputConsumer();
		identify.setOutputConsumer(outputConsumer);
		try {
			identify.run(op);
			final ArrayList cmdOutput = outputConsumer.getOutput();
			if (cmdOutput.size() <= 0)
				throw new ImageException();

			final String tmp = (String) cmdOutput.get(0);
			if (tmp.length() == 0)
				return ImageOrientation.DEFAULT;

			return ImageOrientation.fromExifValue(Integer.parseInt(tmp));
		} catch (final NumberFormatException e) {
			throw new ImageException(e);
		} catch (final IOException e) {
			throw new ImageException(e);
		} catch (final InterruptedException e) {
			throw new ImageException(e);
		} catch (final IM4JavaException e) {
			throw new ImageException(e);
		}
	}

	private static void configureSearchPath(final ImageCommand cmd) {
		// When the OS name contains "XP" or "2000", the first PATH entry whose lowercased text
		// contains "magick" is used, and the search path is left unset if there is none. On other
		// systems the whole PATH is used with /opt/local/bin appended.
		if (System.getProperty("os.name").contains("XP") || System.getProperty("os.name").contains("2000")) {
			final String envPath = System.getenv("PATH");
			final String[] aPath = envPath.split(File.pathSeparator);

			String imPath = null;
			for (final String element : aPath)
				if (element.toLowerCase().contains("magick")) {
					imPath = element;
					break;
				}

			if (imPath != null)
				cmd.setSearchPath(imPath);
		} else
			// not an xp or 2000 machine
			cmd.setSearchPath(System.getenv("PATH") + File.pathSeparator + "/opt/local/bin");
	}

	@Override
	public ImageInfo getSourceDimensions() throws ImageException {
		return identifySource();
	}

	@Override
	public ImageInfo identifyBytes(final byte[] buffer) throws ImageException {
		return identify(buffer);
	}
}
