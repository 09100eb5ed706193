/*
 * Acts as one hub for the UI's services. getService maps each requested interface class either to
 * this object or to a helper it creates on first request and then reuses: a binary installer,
 * shortcut key config or program launcher. Any other class gets null. The other methods cover
 * display lifecycle hooks (mostly empty), the main shell from a lazily created ShellView, a
 * mounted file system kept in a static field, and file name and path helpers. getService and the
 * mounted-storage accessors are synchronized on the instance.
 */
package app.ui;

import com.wuala.loader2.service.IApplicationInfo;

import java.io.File;
import java.io.IOException;
import java.nio.BufferOverflowException;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AppServices implements DisplayLifecycle, FileFilter2, ExitHandler, ServiceProvider, DisplayConfig, ExtendedConfig {
	private static final Logger log = LoggerFactory.getLogger(AppServices.class);
	/**
	 * Built for the English locale and used only by isCanonicalMismatch, which compares paths
	 * after lowercasing them.
	 */
	private static final Comparator comparator = LocaleComparators.create(Locale.ENGLISH);
	private ClientBinaryProvider binaryHandler;
	private Config shortcutKeys;
	private BrowserService programLauncher;
	/**
	 * Static, so every instance sees the same mount; each call to createMountedStorage replaces
	 * it.
	 */
	private static FileSystemIntegration mountedStorage;
	private ShellView shellView;

	@Override
	public synchronized Object getService(final Class clazz) {
		if (clazz == ClientBinaryProvider.class) {
			if (binaryHandler == null)
				binaryHandler = new LocalBinaryInstaller();

			return clazz.cast(binaryHandler);
		}
		if (clazz == DisplayConfig.class)
			return clazz.cast(this);

		if (clazz == Config.class) {
			if (shortcutKeys == null)
				shortcutKeys = new ShortcutKeys();

			return clazz.cast(shortcutKeys);
		}
		if (clazz == ExtendedConfig.class)
			return clazz.cast(this);

		if (clazz == BrowserService.class) {
			if (programLauncher == null)
				programLauncher = new ProgramLauncher();
			return clazz.cast(programLauncher);
		}
		if (clazz == DisplayLifecycle.class)
			return clazz.cast(this);

		if (clazz == FileFilter2.class)
			return clazz.cast(this);

		if (clazz == ExitHandler.class)
			return clazz.cast(this);

		return null;
	}

	@Override
	public void initView(final Display display) {
		// Only the first call creates the view; displays passed to later calls are ignored.
		if (shellView == null)
			shellView = new ShellView(display);
	}

	@Override
	public void onDisplayReady(final Display display) {

	}

	@Override
	public Shell getMainShell() {
		// Null until initView has run.
		return shellView == null ? null : shellView.getShell();
	}

	@Override
	public void onDisplayDisposed(final Display display) {

	}

	@Override
	public void onExit() {

	}

	@Override
	public boolean hasNoShells() {
		// Display.getCurrent() is null off an SWT UI thread, so this must be called on one.
		if (Display.getCurrent().getShells().length == 0)
			return true;

		return false;
	}

	@Override
	public void onActivate() {

	}

	@Override
	public void onDeactivate() {

	}

	@Override
	public byte getPriority() {
		return 2;
	}

	@Override
	public boolean supportsOfflineMode() {
		return false;
	}

	@Override
	public boolean supportsSync() {
		return false;
	}

	@Override
	public boolean supportsUpload() {
		return false;
	}

	@Override
	public boolean supportsDownload() {
		return false;
	}

	@Override
	public synchronized FileSystemIntegration createMountedStorage(final IApplicationInfo applicationInfo) {
		// The mount is rooted at the parent of the roaming path, and the "mount" property is cast
		// to String. Each call builds a new instance and overwrites the shared field.
		mountedStorage = new MountedFileSystem(applicationInfo.getRoamingPath().getParent(), (String) applicationInfo.getProperty("mount"));
		return mountedStorage;
	}

	@Override
	public synchronized FileSystemIntegration getMountedStorage() {
		return mountedStorage;
	}

	@Override
	public StorageFolder getRootFolder(final IApplicationInfo applicationInfo) {
		// The application info is ignored; the default folder is always returned.
		return MountedFileSystem.defaultFolder();
	}

	@Override
	public StorageFolder getFolderFor(final FolderView folderView) {
		return MountedFileSystem.defaultFolder();
	}

	@Override
	public StorageFolder findFolder(final IApplicationInfo applicationInfo) {
		return null;
	}

	@Override
	public String normalizeName(final String name) {
		return name;
	}

	/**
	 * Holds only the forward slash, and is shared by isValidName and sanitizeName.
	 */
	public static final char[] invalidNameChars = "/".toCharArray();

	@Override
	public boolean isCanonicalMismatch(final File file) {
		// Returns true only when the canonical and absolute paths still differ after both are
		// lowercased. For example, "/a/Foo" resolving to "/a/foo" gives false, while a link "/a/x"
		// resolving to "/b/y" gives true. An IOException falls through to false; a
		// BufferOverflowException is logged and rethrown as IllegalPerspective.
		try {
			final String canon = file.getCanonicalPath();
			final String path = file.getAbsolutePath();
			if (canon.equals(path))
				return false;

			if (comparator.compare(canon.toLowerCase(Locale.ENGLISH), path.toLowerCase(Locale.ENGLISH)) != 0)
				return true;

			return false;
		} catch (final IOException e) {

		} catch (final BufferOverflowException e) {
			AppServices.log.error("BufferOverflow in getCanonicalPath(): " + file.getPath());
			throw new IllegalPerspective(file.getPath(), e);
		}

		return false;
	}

	@Override
	public FilePath toPath(final String systemPath) {
		// Walks from the leaf up through getParentFile, inserting each name at the head so the
		// array runs root first. The loop stops at the root, whose name is empty. For example,
		// "/home/u/a.txt" gives [home, u, a.txt].
		final List list = new LinkedList();
		File file = new File(systemPath);

		while (file != null && file.getName().length() != 0) {
			list.add(0, new FileExtensionSource(file.getName()));
			file = file.getParentFile();
		}

		final FileExtensionSource[] sources = (FileExtensionSource[]) list.toArray(new FileExtensionSource[list.size()]);
		return new FilePath(sources);
	}

	@Override
	public boolean fileExists(final File file) {
		return file.exists();
	}

	@Override
	public boolean isReadOnly() {
		return false;
	}

	@Override
	public boolean isValidName(final String name) {
		// A name is rejected if it contains any invalid character or is empty: "a/b" and "" both
		// give false.
		for (final char element : AppServices.invalidNameChars)
			if (name.indexOf(element) >= 0)
				return false;

		if (name.length() > 0)
			return true;

		return false;
	}

	@Override
	public String sanitizeName(String str) {
		if (!isValidName(str))
			for (final char element : AppServices.invalidNameChars)
				str = str.replace(element, '_');

		if (str.length() == 0)
			str = "_";

		return str;
	}

	@Override
	public void onFileCreated(final File file) {

	}

	@Override
	public void onFileDeleted(final File file) {

	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onFileModified(final File file) {

	}

	@Override
	public int getPollInterval() {
		return 100;
	}
}
