package app.ui;

import java.io.File;
import java.util.Calendar;

/**
 * Sets up a local folder to be backed up into a shared folder on a schedule: it adds the member
 * folder record and lists it among the shared folder's entries.
 */
public class BackupResult extends SyncJob {

	private String localPath;
	private byte kind;
	private Period every;
	private Time starting;
	private Calendar start;
	private Asn1Reader target;

	public BackupResult(Asn1Reader folder, File file, byte kind, Period every, Time starting, Calendar start) {
		super(folder);
		this.localPath = file.getAbsolutePath();
		this.kind = kind;
		this.every = every;
		this.starting = starting;
		this.start = start;
	}

	public BackupResult() {
	}

	@Override
	protected void run(Transaction t) {
		SharedFolder folder = (SharedFolder) t.getTargets()[0];
		SharedFolder entry = new SharedFolder(folder, new File(localPath).getName(), (byte) 30);
		Asn1Reader key = entry.getEntryObject();
		entry.set("localPath", localPath);
		entry.set("kind", Byte.toString(kind));
		entry.set("period", every.name());
		if (starting != null) {
			entry.set("time", starting.toString());
		}
		if (start != null) {
			entry.set("start", Long.toString(start.getTimeInMillis()));
		}
		if (kind == 2) {
			// A sync brings the folder's files into its local folder, which may start out empty.
			entry.set("emptyAllowed", "1");
		}
		t.add(entry);
		folder.addChild(key);
		folder.addEntry(key);
		// The user's list of backups and syncs reads the entries of the top folders: My Files lists
		// those of the folders below.
		if (Capability.of(folder.getParentFolderKey().getElementType()).supports(Capability.SHARING)) {
			((SharedFolder) t.load(QueryDispatcher.getRegistry().getHomeFolder().getEntryObject())).addEntry(key);
		}
		target = key;
	}

	/** The key of the member folder made. */
	public Asn1Reader getTargetKey() {
		return target;
	}

	@Override
	public short getType() {
		return 284;
	}
}
