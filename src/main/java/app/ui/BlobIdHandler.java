package app.ui;

/**
 * Request about one content key; receives the flag its reply carries.
 */
public interface BlobIdHandler {

	void setFlag(boolean flag);
}
