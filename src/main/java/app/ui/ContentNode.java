package app.ui;

/**
 * A browsable file whose content can be opened.
 */
public interface ContentNode {
	ContentSource getContentHandle();

	ContentSource getContentAt(long pos);

	boolean contains(ContentSource content);

	boolean isContentOpen();
}
