package app.ui;

import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stores settings of a backup or sync folder in its record: its filter, start time and frequency,
 * its local folder, or the outcome of its last run.
 */
public class BackupJob extends SyncJob {
	private final Map<String, String> fields = new LinkedHashMap<String, String>();

	public BackupJob(Asn1Reader folder, Map<String, String> fields) {
		super(folder);
		this.fields.putAll(fields);
	}

	public BackupJob(ChildrenRoot folder, ExclusionRule filter, Calendar start, SyncFrequency frequency) {
		super(folder.getEntryObject());
		fields.put("exclusion", filter == null ? null : filter.getText());
		fields.put("start", start == null ? null : Long.toString(start.getTimeInMillis()));
		fields.put("period", frequency == null ? null : frequency.name());
	}

	public BackupJob() {
	}

	@Override
	protected void run(Transaction t) {
		ChildrenRoot record = t.getTargets()[0];
		for (Map.Entry<String, String> e : fields.entrySet()) {
			record.set(e.getKey(), e.getValue());
		}
	}

	@Override
	public short getType() {
		return 285;
	}
}
