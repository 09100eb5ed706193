package app.ui;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Settings of the file-system integration (the virtual drive) and the checks shown for it: the
 * integration is switched on, its driver is present, the drive is mounted.
 */
public class FsSettings {

	private static final Logger log = LoggerFactory.getLogger(FsSettings.class);

	private final FsDriverType driverType;
	private final File mountPoint;
	private volatile boolean enabled;

	public FsSettings(FsDriverType driverType, File mountPoint, boolean enabled) {
		this.driverType = driverType;
		this.mountPoint = mountPoint;
		this.enabled = enabled;
	}

	public FsDriverType getDriverType() {
		return driverType;
	}

	public File getMountPoint() {
		return mountPoint;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public String[] getLabelNames() {
		return new String[] { Messages.getString("FsSettings.Enabled"),
				Messages.getString("FsSettings.Driver", driverType.getDisplayName()),
				mountPoint == null ? Messages.getString("FsSettings.NoMountPoint") : Messages.getString("FsSettings.Mounted", mountPoint.getPath()) };
	}

	/**
	 * Runs check n of getLabelNames; the driver and mount checks look at the system.
	 */
	public boolean isActive(int n) {
		switch (n) {
		case 0:
			return enabled;
		case 1:
			return isDriverPresent();
		case 2:
			return isMounted();
		default:
			throw new IllegalArgumentException("no check " + n);
		}
	}

	private boolean isDriverPresent() {
		switch (driverType) {
		case JLAN:
			// the SMB server runs inside the client
			return true;
		case LINUXFUSE:
			return new File("/dev/fuse").exists();
		case MACFUSE:
			return new File("/Library/Filesystems/osxfuse.fs").exists();
		default:
			String root = System.getenv("SystemRoot");
			String driver = driverType == FsDriverType.DOKAN ? "dokan1.sys" : "cbfs6.sys";
			return root != null && new File(root, "System32" + File.separator + "drivers" + File.separator + driver).exists();
		}
	}

	/**
	 * True when the drive shows My Files at the mount point (as a drive mounted without a kernel
	 * driver does) or the mount point is listed in the system's mount table.
	 */
	private boolean isMounted() {
		if (mountPoint != null && new File(mountPoint, KeyResolver.MY_FILES.getName().getName()).exists()) {
			return true;
		}
		Path table = Paths.get("/proc/mounts");
		if (mountPoint == null || !Files.isReadable(table)) {
			return false;
		}
		try {
			String target = mountPoint.getCanonicalPath();
			List<String> lines = Files.readAllLines(table);
			for (String line : lines) {
				String[] fields = line.split(" ");
				if (fields.length > 1 && fields[1].replace("\\040", " ").equals(target)) {
					return true;
				}
			}
		} catch (IOException e) {
			log.warn("could not read the mount table", e);
		}
		return false;
	}
}
