/*
 * Starts a sync of the context's source, offered only when a source exists, is enabled and is not
 * paused; progress is reported to this class's logger.
 */
package app.ui;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs the selected backup now.
 */
public class RunAction extends BackupAction {

	private static final Logger log = LoggerFactory.getLogger(RunAction.class);

	public RunAction(BackupContext context) {
		super(context, "run");
	}

	@Override
	public boolean isAvailable() {
		SyncSource source = getContext().getSource();
		return source != null && source.isEnabled() && !source.isPaused();
	}

	@Override
	protected void run(SyncSource source) {
		source.requestSync(new LoggerProgressReporter(log));
	}
}
