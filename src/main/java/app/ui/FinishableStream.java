package app.ui;

/**
 * A stream whose reader tells when it has read all it wanted, with the marker of what it read.
 */
public interface FinishableStream {
	void finish(SignatureMarker marker);
}
