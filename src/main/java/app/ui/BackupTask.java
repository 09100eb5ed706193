package app.ui;

import java.util.Calendar;

/**
 * A backup the user sets up in the backup dialog: the local folder, how often it runs (option A),
 * from which time of day (option B) and from which date (option C), and the folder it goes into.
 */
public abstract class BackupTask {

	private final byte kind;
	private final DirectoryNode target;
	private String path;
	private Period optionA = Period.DAY;
	private Time optionB;
	private Calendar optionC;

	protected BackupTask(byte kind, DirectoryNode target) {
		this.kind = kind;
		this.target = target;
	}

	public byte getKind() {
		return kind;
	}

	public DirectoryNode getTarget() {
		return target;
	}

	/** What runs the backup: the folder it goes into. */
	public BackupEngine getEngine() {
		return new BackupEngine(target);
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public Period getOptionA() {
		return optionA;
	}

	public void setOptionA(Period every) {
		this.optionA = every;
	}

	public Time getOptionB() {
		return optionB;
	}

	public Calendar getOptionC() {
		return optionC;
	}

	/** The title of the backup dialog. */
	public abstract String getTitle();
}
