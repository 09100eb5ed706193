package app.ui;

import java.io.File;

import org.slf4j.LoggerFactory;

/**
 * The mount lifecycle of the virtual drive on Linux: FUSE mounts it under a file system name,
 * fusermount unmounts it.
 */
class LinuxFuseLifecycle extends FuseLifecycleThread {

	// set by configure, which runs before the field initialisers
	private String fsName;

	LinuxFuseLifecycle(MountController fileSystem, String fsName, String mountPoint) {
		super(fileSystem, fsName, mountPoint, LoggerFactory.getLogger(LinuxFuseLifecycle.class));
	}

	/** FuseLifecycleThread passes its context (the file system name) first, then the mount point. */
	@Override
	protected void configure(String context, String mountPoint) {
		fsName = context;
		setMountPoint(mountPoint);
	}

	@Override
	protected String[] getUnmountArgs(File dir) {
		return new String[] { "fusermount", "-u", dir.getAbsolutePath() };
	}

	@Override
	protected String[] getMountArgs() {
		return new String[] { "-f", "-s", "-o", "fsname=" + fsName, getMountPoint() };
	}
}
