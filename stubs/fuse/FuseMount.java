// Stand-in for FUSE-J's mount, with no FUSE kernel driver: the mounted file system's entries show as plain folders and empty files at the mount point until it stops answering (as after fusermount -u); then they go and the mount ends.
package fuse;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;

public class FuseMount {
	private FuseMount() {
	}

	/** Mounts the file system at the last argument and returns once it is unmounted. */
	public static void mount(String[] args, Filesystem3 filesystem, Logger log) throws Exception {
		File point = new File(args[args.length - 1]);
		List<File> shown = new ArrayList<File>();
		try {
			show(filesystem, "/", point, shown, log);
			log.info("mounted at {}", point);
			while (true) {
				filesystem.getdir("/", (name, inode, mode) -> {
				});
				Thread.sleep(100);
			}
		} catch (FuseException e) {
			log.info("unmounted {}: {}", point, e.getMessage());
		} finally {
			for (int i = shown.size() - 1; i >= 0; i--) {
				shown.get(i).delete();
			}
		}
	}

	private static void show(Filesystem3 filesystem, String path, File dir, List<File> shown, Logger log)
			throws FuseException, IOException {
		Map<String, Integer> entries = new LinkedHashMap<String, Integer>();
		filesystem.getdir(path, (name, inode, mode) -> entries.put(name, mode));
		for (Map.Entry<String, Integer> entry : entries.entrySet()) {
			File file = new File(dir, entry.getKey());
			boolean folder = (entry.getValue() & Filesystem3.TYPE_DIR) != 0;
			if (folder ? file.mkdir() : file.createNewFile()) {
				shown.add(file);
			}
			if (folder) {
				try {
					show(filesystem, path + entry.getKey() + "/", file, shown, log);
				} catch (FuseException e) {
					log.info("{}{} not listed: {}", path, entry.getKey(), e.getMessage());
				}
			}
		}
	}
}
