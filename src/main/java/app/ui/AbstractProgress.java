package app.ui;

/**
 * Base of the progress classes: the Progress calls map onto label, detail, total and completed,
 * which a subclass keeps as it needs.
 */
public abstract class AbstractProgress implements Progress {
	public void setLabel(String label) {
	}

	public void setDetail(String detail) {
	}

	public void addTotal(long amount) {
	}

	public void setCompleted(long completed) {
	}

	public void setTitle(String title) {
		setLabel(title);
	}

	public void setTitleArgs(String format, Object... args) {
		setLabel(String.format(format, args));
	}

	public void setSubtitle(String subtitle) {
		setDetail(subtitle);
	}

	public void setSubtitleArgs(String format, Object... args) {
		setDetail(String.format(format, args));
	}

	public void setTotal(long total) {
		addTotal(total);
	}

	public void setProgress(long progress) {
		setCompleted(progress);
	}
}
