package app.ui;

import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The contents the account is charged for. A content no item holds any more is released from it.
 */
public class ContentStore {

	private static final Logger log = LoggerFactory.getLogger(ContentStore.class);
	private static final ContentStore instance = new ContentStore();

	private final Set released = new HashSet();

	public static ContentStore getInstance() {
		return instance;
	}

	/** The content of the item is no longer held by it. */
	public synchronized void removeEntry(StoredContent content, Ref item) {
		log.info("released content {} of {}", content.getContentId(), item);
		released.add(content);
	}

	public synchronized boolean isReleased(StoredContent content) {
		return released.contains(content);
	}
}
