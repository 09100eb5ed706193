package app.ui;

/**
 * Hears the current stamp of a folder tree, and the problems met while asking for it.
 */
public interface StampListener {

	void forwardError(ErrorEvent event);

	void logDebug(InvalidArgumentException e);

	void setStamp(int stamp);
}
