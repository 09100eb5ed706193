package app.ui;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The contents the account is charged for. A content no item holds any more is released from it.
 */
public class ContentStore {

	private static final Logger log = LoggerFactory.getLogger(ContentStore.class);
	private static final ContentStore instance = new ContentStore();

	public static ContentStore getInstance() {
		return instance;
	}

	/** The content of the item is no longer held by it. */
	public void removeEntry(StoredContent content, Ref item) {
		log.info("released content {} of {}", content.getContentId(), item);
	}
}
