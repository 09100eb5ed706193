/*
 * Error event reporting type code 5805.
 */
package app.ui;

public class OutOfStorageError extends ErrorEvent {
	@Override
	public short getType() {
		return 5805;
	}
}
