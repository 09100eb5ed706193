package app.ui;

import java.io.File;
import java.net.URI;
import java.util.Locale;

/**
 * A file of the local disk named by a path or a file: URL, and the internal URLs of the places the
 * navigation shows ("app:/myfiles_folder/alice/...").
 */
public class LocalFile {

	private final File file;

	/** The text must name a local file; anything else cancels what the caller meant to do with it. */
	public LocalFile(String pathOrUrl) throws CancelledException {
		if (!isLocalPath(pathOrUrl)) {
			throw new CancelledException(pathOrUrl + " is no local file");
		}
		this.file = pathOrUrl.startsWith("file:") ? new File(URI.create(pathOrUrl)) : new File(pathOrUrl);
	}

	public File getFile() {
		return file;
	}

	public String getPath() {
		return file.getAbsolutePath();
	}

	/** Whether the text is an absolute local path or a file: URL. */
	public static boolean isLocalPath(String text) {
		return text != null && (text.startsWith("file:") || new File(text).isAbsolute());
	}

	/** Whether the text names a local file that exists. */
	public static boolean isValidPath(String text) {
		try {
			return isLocalPath(text) && new LocalFile(text).getFile().exists();
		} catch (CancelledException | IllegalArgumentException e) {
			return false;
		}
	}

	/**
	 * The internal URL of a place: the location, then the user it belongs to (the logged-in user
	 * when none is given, which waits for the user's item). The flags are added when not 0.
	 */
	public static String buildUrl(BrowseLocation location, String user, byte flags) throws InterruptedException {
		if (Thread.interrupted()) {
			throw new InterruptedException();
		}
		if (user == null && QueryDispatcher.getSession().isLoggedIn()) {
			user = QueryDispatcher.getRegistry().waitUntilLoaded(0).getNameString();
		}
		StringBuilder url = new StringBuilder("app:/").append(location.name().toLowerCase(Locale.ENGLISH));
		if (user != null) {
			url.append('/').append(user);
		}
		if (flags != 0) {
			url.append(";").append(flags);
		}
		return url.toString();
	}
}
