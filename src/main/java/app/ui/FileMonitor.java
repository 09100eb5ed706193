/*
 * One daemon thread takes keys from a shared WatchService; because a registration covers a single
 * directory, every directory under a root is registered and dirs maps each key back to its path.
 * Events become full paths, newly created directories are registered as they appear, and dispatch
 * hands each path to every listener whose root contains it and whose event set has that kind.
 * removeListener cancels only the keys no remaining watch covers; stop closes the service, which
 * ends the thread.
 */
package app.ui;

import static java.nio.file.StandardWatchEventKinds.ENTRY_CREATE;
import static java.nio.file.StandardWatchEventKinds.ENTRY_DELETE;
import static java.nio.file.StandardWatchEventKinds.ENTRY_MODIFY;
import static java.nio.file.StandardWatchEventKinds.OVERFLOW;

import java.io.File;
import java.io.IOException;
import java.nio.file.ClosedWatchServiceException;
import java.nio.file.FileSystems;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Watches local folders, each with its subfolders, through the platform's watch service and tells
 * each folder's listener the relative path of what was created, changed or deleted. A lost event
 * (overflow) is told as a change of the folder itself ("").
 */
public class FileMonitor implements Runnable {
	private static final Logger log = LoggerFactory.getLogger(FileMonitor.class);

	private WatchService watcher;
	private Thread thread;
	/** Watched directory to the watch it belongs to. */
	private final Map<WatchKey, Path> dirs = new ConcurrentHashMap<WatchKey, Path>();
	private final Map<SyncTaskListener, Watch> watches = new ConcurrentHashMap<SyncTaskListener, Watch>();

	private static class Watch {
		final Path root;
		final EnumSet<MonitorEvent> events;

		Watch(Path root, EnumSet<MonitorEvent> events) {
			this.root = root;
			this.events = events;
		}
	}

	public synchronized void start(File root, EnumSet<MonitorEvent> events, SyncTaskListener listener)
			throws IOException {
		// The service and its thread are made on the first start only and shared by later watches.
		if (watcher == null) {
			watcher = FileSystems.getDefault().newWatchService();
			thread = new Thread(this, "File monitor");
			thread.setDaemon(true);
			thread.start();
		}
		// The canonical path keeps the startsWith checks in isWatched and dispatch consistent with
		// the paths events resolve to.
		Path path = root.getCanonicalFile().toPath();
		watches.put(listener, new Watch(path, events));
		registerTree(path);
	}

	public synchronized void removeListener(SyncTaskListener listener) {
		Watch watch = watches.remove(listener);
		if (watch == null) {
			return;
		}
		for (Iterator<Map.Entry<WatchKey, Path>> i = dirs.entrySet().iterator(); i.hasNext();) {
			Map.Entry<WatchKey, Path> e = i.next();
			// Directories that still lie under another watch's root keep their registration.
			if (e.getValue().startsWith(watch.root) && !isWatched(e.getValue())) {
				e.getKey().cancel();
				i.remove();
			}
		}
	}

	public synchronized void stop() {
		watches.clear();
		dirs.clear();
		if (watcher != null) {
			try {
				watcher.close();
			} catch (IOException e) {
				log.debug("closing the watch service", e);
			}
			// With watcher null, run exits after its current key instead of taking another.
			watcher = null;
			thread = null;
		}
	}

	private boolean isWatched(Path dir) {
		for (Watch w : watches.values()) {
			if (dir.startsWith(w.root)) {
				return true;
			}
		}
		return false;
	}

	private void registerTree(Path start) throws IOException {
		final WatchService service = watcher;
		Files.walkFileTree(start, new SimpleFileVisitor<Path>() {
			@Override
			public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs) throws IOException {
				// Each directory needs its own registration; visitFileFailed returning CONTINUE
				// skips unreadable entries instead of failing the walk.
				dirs.put(dir.register(service, ENTRY_CREATE, ENTRY_DELETE, ENTRY_MODIFY), dir);
				return FileVisitResult.CONTINUE;
			}

			@Override
			public FileVisitResult visitFileFailed(Path file, IOException exc) {
				return FileVisitResult.CONTINUE;
			}
		});
	}

	public void run() {
		WatchService service = watcher;
		while (service != null) {
			WatchKey key;
			try {
				// Blocks until a key is signalled; closing the service in stop throws
				// ClosedWatchServiceException here, ending the thread.
				key = service.take();
			} catch (InterruptedException e) {
				return;
			} catch (ClosedWatchServiceException e) {
				return;
			}
			Path dir = dirs.get(key);
			for (WatchEvent<?> event : key.pollEvents()) {
				if (event.kind() == OVERFLOW) {
					if (dir != null) {
						dispatch(MonitorEvent.OVERFLOW, dir);
					}
					continue;
				}
				// A key cancelled by removeListener can still deliver queued events after its path
				// left dirs; those are dropped.
				if (dir == null) {
					continue;
				}
				Path child = dir.resolve((Path) event.context());
				MonitorEvent what = event.kind() == ENTRY_CREATE ? MonitorEvent.CREATED
						: event.kind() == ENTRY_DELETE ? MonitorEvent.DELETED : MonitorEvent.MODIFIED;
				// A new subfolder is registered at once so its own contents are watched; the lock
				// guards against a concurrent stop.
				if (what == MonitorEvent.CREATED && Files.isDirectory(child)) {
					try {
						synchronized (this) {
							if (watcher != null) {
								registerTree(child);
							}
						}
					} catch (IOException e) {
						log.debug("could not watch " + child, e);
					}
				}
				dispatch(what, child);
			}
			// reset fails once the key is invalid, e.g. its directory was deleted, so its mapping
			// is dropped.
			if (!key.reset()) {
				dirs.remove(key);
			}
			service = watcher;
		}
	}

	private void dispatch(MonitorEvent what, Path path) {
		for (Map.Entry<SyncTaskListener, Watch> e : watches.entrySet()) {
			Watch w = e.getValue();
			if (path.startsWith(w.root) && w.events.contains(what)) {
				// For overflow the root is relativized to itself, giving ""; otherwise root /a and
				// path /a/b/c.txt give "b/c.txt".
				String relative = w.root.relativize(what == MonitorEvent.OVERFLOW ? w.root : path).toString()
						.replace(File.separatorChar, '/');
				try {
					e.getKey().onFileChanged(relative);
				} catch (RuntimeException ex) {
					log.warn("file change of " + path + " not handled", ex);
				}
			}
		}
	}
}
