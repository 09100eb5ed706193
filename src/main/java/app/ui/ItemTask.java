/*
 * Holds a task's title, subtitle, total, progress, done flag and error in volatile fields, so
 * another thread reading them sees the latest values. Each setter stores its value and then asks
 * RefreshScheduler for a redraw: progress goes through scheduleRefresh, the other changes through
 * requestRefresh. check turns a thread interrupt into an AppException, and reportError records the
 * failure and queues an error dialog.
 */
package app.ui;

import java.text.MessageFormat;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The progress of a task run for the user: what it is, how far it got, and how it ended. A failure
 * is shown to the user in an error dialog.
 */
public class ItemTask extends RefreshScheduler implements Progress {

	private static final Logger log = LoggerFactory.getLogger(ItemTask.class);

	private volatile String title;
	private volatile String subtitle;
	private volatile long total;
	private volatile long progress;
	private volatile boolean done;
	private volatile Throwable error;

	public ItemTask(String title, String subtitle) {
		this.title = title;
		this.subtitle = subtitle;
	}

	public String getTitle() {
		return title;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public long getTotal() {
		return total;
	}

	public long getProgress() {
		return progress;
	}

	public boolean isDone() {
		return done;
	}

	public Throwable getError() {
		return error;
	}

	public void setTitle(String title) {
		this.title = title;
		requestRefresh();
	}

	public void setTitleArgs(String format, Object... args) {
		setTitle(MessageFormat.format(format, args));
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
		requestRefresh();
	}

	public void setSubtitleArgs(String format, Object... args) {
		setSubtitle(MessageFormat.format(format, args));
	}

	public void setTotal(long total) {
		this.total = total;
		requestRefresh();
	}

	public void setProgress(long progress) {
		this.progress = progress;
		scheduleRefresh();
	}

	public void check() throws AppException {
		// isInterrupted leaves the flag set, so later checks and blocking calls on the same thread
		// still see the cancel.
		if (Thread.currentThread().isInterrupted()) {
			throw new AppException(Messages.getString("ItemTask.cancelled"));
		}
	}

	public void advance(long step) {
		// Adds to the current value; for example, progress 40 advanced by 10 becomes 50.
		setProgress(progress + step);
	}

	public void done() {
		done = true;
		requestRefresh();
	}

	public void fail(Throwable err) {
		error = err;
		log.warn("{} failed", title, err);
		requestRefresh();
	}

	public void reset() {
		// Title, subtitle and total are kept; only the outcome of the run is cleared.
		progress = 0;
		done = false;
		error = null;
		requestRefresh();
	}

	/** The task failed: the user is shown why. */
	public void reportError(ActionException e) {
		fail(e);
		AppContext.asyncExec(new ShowErrorTask(e));
	}
}
