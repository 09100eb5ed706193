package app.ui;

/**
 * A source that streams from any offset.
 */
public interface SeekableSource {
	void ensureReady() throws SourceException;

	DownloadRequest openAt(Asn1Reader fileRef, long start, boolean asap);

	MimeSource getMimeSource();
}
