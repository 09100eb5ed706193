package app.ui;

/**
 * One record is damaged, but its length is sound, so reading can go on after it.
 */
public class CorruptReadException extends CorruptionException {
	public CorruptReadException(String message) {
		super(message);
	}
}
